/*
 * Abstract base for collage screen tests. open() makes AsyncTasks run inline, writes a red and a
 * blue picture, starts MainActivity, taps a home button, answers the picker and looks the fragment
 * up by a tag equal to its class name. answer() takes the oldest request started for a result and
 * sends RESULT_OK with the given paths. pickInGallery and editTo also check that the request used
 * code 501 or 101. pixel() captures the frame and reads it in template units. open() sets activity
 * and paths, which the helpers and subclasses then use, so it must run first.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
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
import com.artstudio.candybeautyselfielivecamera.R;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Opens a collage screen as the user does: Home's button, the picker's answer. */
public abstract class CollageScreens {
    /**
     * Being public, the rule also applies to every subclass's tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    MainActivity activity;
    /**
     * Paths of the two pictures open() picked, red first.
     */
    ArrayList<String> paths;

    /** PNG pictures of width x 2/3 width, one a colour, their left third white. */
    ArrayList<String> pictures(int width, int... colors) throws Exception {
        ArrayList<String> list = new ArrayList<>();
        for (int color : colors) {
            // Integer division: a width of 90 gives a height of 60.
            int height = width * 2 / 3;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            // One int per pixel of the left third: 30 x 60 = 1800 for a width of 90.
            int[] band = new int[width / 3 * height];
            Arrays.fill(band, Color.WHITE);
            // Stride and width are both width / 3, so the white block fills columns 0 to width / 3
            // - 1 on every row.
            bitmap.setPixels(band, 0, width / 3, 0, 0, width / 3, height);
            // Each picture gets a new file with its own name.
            File file = folder.newFile();
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            list.add(file.getPath());
        }
        return list;
    }

    /** Home's button, a red and a blue picture picked; returns the screen shown. */
    <T> T open(int homeButton, Class<T> screen, int width) throws Exception {
        // Runs every AsyncTask on the calling thread, so picture loads finish inside the click or
        // answer that starts them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        paths = pictures(width, Color.RED, Color.BLUE);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the home screen settle before its button is tapped.
        idle();
        tap(homeButton);
        answer(paths);
        // Class.cast returns null when no fragment has that tag.
        return screen.cast(activity.getSupportFragmentManager().findFragmentByTag(screen.getName()));
    }

    /** Answers the last request with RESULT_OK and "selected_images". */
    ShadowActivity.IntentForResult answer(ArrayList<String> picked) {
        // Removes the request it returns, so each answer goes to the next request in turn.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // editTo passes null, so its answer carries no paths.
        Intent data = new Intent().putStringArrayListExtra("selected_images", picked);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
        idle();
        return request;
    }

    /** Gallery (501) picks a picture of the colour; returns its path. */
    String pickInGallery(int width, int color) throws Exception {
        tap(R.id.bGallery);
        ArrayList<String> picked = pictures(width, color);
        // The gallery button must use request code 501.
        assertEquals(501, answer(picked).requestCode);
        return picked.get(0);
    }

    /** Edit (101): the crop screen hands back a picture of the colour. */
    void editTo(int color, int width, int height) {
        tap(R.id.bEdit);
        Bitmap edited = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        edited.eraseColor(color);
        // The crop screen hands its picture back through shared static state, so it is set before
        // the answer arrives.
        HostActivity.sharedState.bitmap = edited;
        ShadowActivity.IntentForResult crop = answer(null);
        assertEquals(101, crop.requestCode);
        // The crop request opens CropFragment, chosen by the intent's action.
        assertEquals(CropFragment.class.getName(), crop.intent.getAction());
    }

    void tap(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    static void idle() {
        // Moves the looper's clock 500 ms ahead, so messages delayed by up to that long also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** One touch event; xy holds x and y of each finger. */
    static void touch(View view, int action, float... xy) {
        // Pairs of values: {10, 20, 30, 40} gives two fingers, at (10, 20) and at (30, 40).
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids run 0 to n - 1 in the order of the pairs.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[i * 2];
            coords[i].y = xy[i * 2 + 1];
        }
        long time = SystemClock.uptimeMillis();
        // Every finger is at pressure and size 1, with no meta or button state; the source marks
        // it as a touchscreen event.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, n, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    /** The colour drawn at a point of the screen's frame, in the template's units. */
    static int pixel(FrameListFragment screen, float x, float y) {
        Bitmap drawn = FilterManager.getInstance().captureView(screen.frameContainer);
        // Pixels per template unit: a container 1080 px wide and a frame 540 units wide give 2, so
        // (100, 50) reads pixel (200, 100).
        float scale = screen.frameContainer.getWidth() / screen.selectedFrame.frameWidth;
        // The casts drop fractions, so a point maps to the pixel it falls in.
        return drawn.getPixel((int) (x * scale), (int) (y * scale));
    }

    /**
     * Each channel may differ by up to 59: a pixel of (200, 10, 10) counts as RED, since 55, 10
     * and 10 are all below 60.
     */
    static boolean mostly(int color, int pixel) {
        return Math.abs(Color.red(pixel) - Color.red(color)) < 60
                && Math.abs(Color.green(pixel) - Color.green(color)) < 60
                && Math.abs(Color.blue(pixel) - Color.blue(color)) < 60;
    }
}
