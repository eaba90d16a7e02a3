/*
 * Robolectric tests of the share screen that SubActivity shows for a saved picture. Before each
 * test an 8×8 PNG is written into the FilterManager save directory. openShareScreen starts
 * SubActivity on that file and lets the main looper run. tap clicks a view, idles again and
 * returns the intent the click started, or null if it started none. The tests check the preview,
 * each share button's intent, the done button, the toasts shown when no app can take an intent,
 * and the review prompt.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.artstudio.candybeautyselfielivecamera.Activitys.MainActivity;
import com.artstudio.candybeautyselfielivecamera.Activitys.SubActivity;
import com.artstudio.candybeautyselfielivecamera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The share screen, opened on a saved picture as startSubActivity opens it. */
@RunWith(RobolectricTestRunner.class)
public class WorksShareTest {
    private File file;

    @Before
    public void savedPicture() throws Exception {
        // The picture must exist before openShareScreen, because the preview and every share
        // intent point at this path.
        file = new File(FilterManager.getInstance().getSaveDirectory(), "saved.png");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    private static void idle() {
        // Advances the main looper by 200 ms and runs the tasks that fall due in that time,
        // including posted and briefly delayed work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private SubActivity openShareScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // The action names the fragment class, and the extras carry the fragment's arguments built
        // from the file path.
        Intent intent = new Intent(app, SubActivity.class).setAction(ShareFragment.class.getName())
                .putExtras(ShareFragment.createArguments(file.getPath()));
        // setup() drives the activity through create, start and resume, so its views exist when
        // findViewById is called.
        SubActivity activity = Robolectric.buildActivity(SubActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static Intent tap(SubActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
        // getNextStartedActivity removes the oldest recorded start. Each tap therefore reads only
        // what its own click started, provided earlier starts were consumed.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void assertSends(Intent intent) {
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals(Uri.fromFile(file), intent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(AppConstants.shareText, intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void showsPictureAndSendsItToEachApp() throws Exception {
        SubActivity activity = openShareScreen();
        ImageView preview = (ImageView) activity.findViewById(R.id.imageView);
        // Waits up to 250 rounds of 20 ms (about 5 s) for the preview to get a BitmapDrawable. The
        // real sleep gives work off the main thread time to finish, and idle runs what it posts
        // back.
        for (int i = 0; i < 250 && !(preview.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(preview.getDrawable() instanceof BitmapDrawable);
        assertTrue(activity.homeItem.isVisible());
        assertNull(tap(activity, R.id.cancel));

        // ids and packages are paired by index: the button at ids[i] must send directly to
        // packages[i].
        int[] ids = {R.id.shareInsta, R.id.sharewhatsapp, R.id.shareFacebook, R.id.shareTwitter, R.id.sharemessanger, R.id.shareallo};
        String[] packages = {"com.instagram.android", "com.whatsapp", "com.facebook.katana", "com.twitter.android",
                "com.facebook.orca", "com.google.android.apps.fireball"};
        for (int i = 0; i < ids.length; i++) {
            Intent intent = tap(activity, ids[i]);
            assertSends(intent);
            assertEquals(packages[i], intent.getPackage());
        }
        // Mail and the generic share wrap the send intent in a chooser, so assertSends checks the
        // wrapped EXTRA_INTENT.
        for (int id : new int[]{R.id.shareMail, R.id.share}) {
            Intent chooser = tap(activity, id);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertSends((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT));
        }
        Intent home = tap(activity, R.id.btnDone);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The flag check is a bit test, because other flags may be set as well.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void missingAppOrStoreGivesMessage() {
        // With checkActivities on, starting an intent that no activity resolves throws, as it does
        // on a device without the app. The test expects a toast and no recorded start.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        SubActivity activity = openShareScreen();
        assertNull(tap(activity, R.id.shareInsta));
        assertNotNull(ShadowToast.getTextOfLatestToast());
        // Clears the recorded toasts, so the next check sees the review button's toast and not the
        // Instagram one.
        ShadowToast.reset();
        assertNull(tap(activity, R.id.review));
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reviewPromptMailsFeedbackRatesAndCloses() {
        SubActivity activity = openShareScreen();
        View prompt = activity.findViewById(R.id.reviewlayout);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        Intent chooser = tap(activity, R.id.feedback);
        assertEquals(View.GONE, prompt.getVisibility());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"feedback@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // A fresh screen is opened because the feedback tap hid the prompt.
        activity = openShareScreen();
        Intent store = tap(activity, R.id.review);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()), store.getData());

        activity = openShareScreen();
        // The first back press only hides the review prompt; the second one finishes the activity.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.reviewlayout).getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
