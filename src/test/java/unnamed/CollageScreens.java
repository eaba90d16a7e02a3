package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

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
     * Pictures of 90x60, one a colour, each with a white band over its left third (so a blurred
     * copy shows mixed colours), saved as PNG files in dir.
     */
    public static ArrayList<String> pictures(File dir, int... colors) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < colors.length; i++) {
            Bitmap bitmap = Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            int[] band = new int[30 * 60];
            Arrays.fill(band, Color.WHITE);
            bitmap.setPixels(band, 0, 30, 0, 0, 30, 60);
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

    /** The colour drawn at a point of the screen's frame, in the template's design units. */
    public static int pixel(FrameListFragment screen, float x, float y) {
        Bitmap drawn = FilterManager.getInstance().captureView(screen.frameContainer);
        float scale = screen.frameContainer.getWidth() / screen.selectedFrame.frameWidth;
        return drawn.getPixel((int) (x * scale), (int) (y * scale));
    }
}
