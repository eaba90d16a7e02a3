/*
 * Robolectric tests of the picture picker, run against DeviceMediaStore's fake media rows written
 * into a temporary folder. Each test adds pictures, starts the gallery through
 * DeviceMediaStore.start, then drives it by taps on the grid and the Done menu item. It checks the
 * outcome by reading the grid's and strip's adapters. In both tapping tests the first tap lands on
 * the bucket list and opens the Camera bucket, so only the later taps choose pictures.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.DeviceMediaStore.addPicture;
import static unnamed.DeviceMediaStore.grid;
import static unnamed.DeviceMediaStore.start;
import static unnamed.DeviceMediaStore.strip;
import static unnamed.DeviceMediaStore.tap;

import android.app.Activity;

import com.artstudio.candybeautyselfielivecamera.R;
import com.example.gallery.ui.GalleryActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerFragmentTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        // The store is cleared before each test so every test starts with only the rows it adds.
        DeviceMediaStore.reset();
    }

    @Test
    public void bucketsAreRunsOfConsecutiveRowsWithTheSameName() throws Exception {
        addPicture(folder.getRoot(), "c1.png", 1, "Camera");
        addPicture(folder.getRoot(), "c2.png", 1, "Camera");
        addPicture(folder.getRoot(), "s1.png", 2, "Shots");
        String last = addPicture(folder.getRoot(), "c3.png", 3, "Camera");
        GalleryActivity activity = start(true, 1, 1);

        // Consecutive rows with the same name form one bucket: c1 and c2 form one run, s1 another
        // and c3 a third, so Camera appears twice. The list holds the runs in reverse of the order
        // they were added, so the lone c3 run comes first and uses c3 as its cover.
        List<Bucket> buckets = ((BucketAdapter) grid(activity).getAdapter()).buckets;
        assertEquals(3, buckets.size());
        assertEquals("Camera", buckets.get(0).name);
        assertEquals(1, buckets.get(0).count);
        assertEquals(last, buckets.get(0).coverPath);
        assertEquals("Shots", buckets.get(1).name);
        assertEquals(1, buckets.get(1).count);
        assertEquals("Camera", buckets.get(2).name);
        assertEquals(2, buckets.get(2).count);
        assertEquals(2, buckets.get(2).files.size());
    }

    @Test
    public void atTheCapAChosenPictureCanStillBeTakenOut() throws Exception {
        for (int i = 0; i < 3; i++) {
            addPicture(folder.getRoot(), "a" + i + ".png", 1, "Camera");
        }
        GalleryActivity activity = start(true, 2, 1);
        // Tap 1 opens the bucket and taps 2 and 3 choose the first two pictures. Tap 4 takes
        // picture 0 out again, the strip drops to one, and picture 2 can then be chosen.
        tap(grid(activity), 0);
        tap(grid(activity), 0);
        tap(grid(activity), 1);
        tap(grid(activity), 0);
        assertEquals(1, strip(activity).getAdapter().getItemCount());
        tap(grid(activity), 2);
        assertEquals(2, strip(activity).getAdapter().getItemCount());
    }

    @Test
    public void doneWaitsForTheMinimumCount() throws Exception {
        for (int i = 0; i < 3; i++) {
            addPicture(folder.getRoot(), "a" + i + ".png", 1, "Camera");
        }
        GalleryActivity activity = start(true, 3, 2);
        // With one picture chosen, Done shows the toast and leaves the screen open. Choosing a
        // second lets Done finish with RESULT_OK and both paths under "selected_images".
        tap(grid(activity), 0);
        tap(grid(activity), 0);
        shadowOf(activity).clickMenuItem(R.id.action_done);
        assertEquals("Select 2 images", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        tap(grid(activity), 1);
        shadowOf(activity).clickMenuItem(R.id.action_done);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(2, shadowOf(activity).getResultIntent().getStringArrayListExtra("selected_images").size());
        assertTrue(activity.isFinishing());
    }
}
