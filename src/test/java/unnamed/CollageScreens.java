package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import com.artstudio.candybeautyselfielivecamera.Activitys.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Executor;

/**
 * Opens the collage screens as the user does: Home's button, the picker's answer handed to
 * MainActivity, loads run to the end.
 */
public class CollageScreens {

    /**
     * Pictures of width x 2/3 width, one a colour, each with a white band over its left third (so
     * a blurred copy shows mixed colours), saved as PNG files in dir.
     */
    public static ArrayList<String> pictures(File dir, int width, int... colors) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < colors.length; i++) {
            int height = width * 2 / 3;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            int[] band = new int[width / 3 * height];
            Arrays.fill(band, Color.WHITE);
            bitmap.setPixels(band, 0, width / 3, 0, 0, width / 3, height);
            File file = new File(dir, "picture" + i + ".png");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            paths.add(file.getPath());
        }
        return paths;
    }

    /** Starts MainActivity, taps Home's button, and answers the picker with the paths. */
    public static MainActivity open(int homeButton, ArrayList<String> paths) {
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        activity.findViewById(homeButton).performClick();
        answer(activity, paths);
        return activity;
    }

    /** Answers the request the activity started last with "selected_images" (RESULT_OK). */
    public static ShadowActivity.IntentForResult answer(Activity activity, ArrayList<String> paths) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        Intent data = new Intent();
        if (paths != null) {
            data.putStringArrayListExtra("selected_images", paths);
        }
        shadow.receiveResult(request.intent, Activity.RESULT_OK, data);
        idle();
        return request;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Dispatches one touch event to the view; xy holds x and y of each finger. */
    public static void touch(View view, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[i * 2];
            coords[i].y = xy[i * 2 + 1];
        }
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    /** Red, green and blue each within 60 of the colour's. */
    public static boolean mostly(int color, int pixel) {
        return Math.abs(Color.red(pixel) - Color.red(color)) < 60
                && Math.abs(Color.green(pixel) - Color.green(color)) < 60
                && Math.abs(Color.blue(pixel) - Color.blue(color)) < 60;
    }

    /** The colour drawn at a point of the screen's frame, in the template's design units. */
    public static int pixel(FrameListFragment screen, float x, float y) {
        Bitmap drawn = FilterManager.getInstance().captureView(screen.frameContainer);
        float scale = screen.frameContainer.getWidth() / screen.selectedFrame.frameWidth;
        return drawn.getPixel((int) (x * scale), (int) (y * scale));
    }
}
