/*
 * Robolectric tests of the screen listing saved works, opened from MainActivity with
 * openScreen("FOLDER") and shown by SubActivity. Each test empties FilterManager's save directory
 * and the fake media store, then writes pictures with chosen modification times. It opens the
 * screen and waits for the off-thread listing to reach the grid or the empty text. Cells come from
 * the grid's view holders, and each cell's tag holds the Gallery entry whose path is checked. Long
 * presses select cells, shown by a visible shading view, and the delete menu item, its confirm
 * dialog and Back are tested against that selection.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.artstudio.candybeautyselfielivecamera.Activitys.MainActivity;
import com.artstudio.candybeautyselfielivecamera.Activitys.SubActivity;
import com.artstudio.candybeautyselfielivecamera.R;
import com.artstudio.candybeautyselfielivecamera.model.Gallery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

/** My works, opened as Home's folder button opens it. */
@RunWith(RobolectricTestRunner.class)
public class WorksGalleryTest {
    private File dir;

    @Before
    public void emptyFolder() {
        DeviceMediaStore.reset();
        // The directory is shared by all tests, so leftovers are deleted first; the listing checks
        // count on it holding only the files each test adds.
        dir = FilterManager.getInstance().getSaveDirectory();
        for (File file : dir.listFiles()) {
            file.delete();
        }
    }

    private String picture(String name, long date) throws Exception {
        String path = DeviceMediaStore.addPicture(dir, name, 1, "works");
        // The tests order pictures by this time: larger values are listed first.
        new File(path).setLastModified(date);
        return path;
    }

    private static void idle() {
        // 200 ms of simulated main-looper time lets posted UI work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private SubActivity openMyWorks() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // openScreen only starts the next activity. The started intent is taken from the shadow
        // and used to build the SubActivity for real.
        main.openScreen("FOLDER");
        SubActivity activity = Robolectric.buildActivity(SubActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The folder is listed off the UI thread.
        for (int i = 0; i < 250 && grid(activity).getAdapter() == null
                && activity.findViewById(R.id.txtEmpty).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            idle();
        }
        idle();
        return activity;
    }

    private static RecyclerView grid(SubActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.recycler_view);
    }

    private static View cell(SubActivity activity, int position) {
        return grid(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String path(SubActivity activity, int position) {
        // Each cell's tag is the Gallery item it shows, which gives the file path.
        return ((Gallery) cell(activity, position).getTag()).getPath();
    }

    /** Presses the middle of the cell, holds it past the long-press timeout, then releases. */
    private static void hold(View cell) {
        // The same down time on both events makes them one gesture. The idle in between runs the
        // long-press check the down event posted, so it fires before the release.
        long down = SystemClock.uptimeMillis();
        float x = cell.getWidth() / 2f, y = cell.getHeight() / 2f;
        cell.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        cell.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static boolean shaded(SubActivity activity, int position) {
        // The shading view over a cell is visible while that cell is selected.
        return cell(activity, position).findViewById(R.id.view_alpha).getVisibility() == View.VISIBLE;
    }

    @Test
    public void listsPicturesNewestFirstInThreeColumns() throws Exception {
        // Modification times of 1, 3 and 2 million ms give the order b, c, a.
        String old = picture("a.png", 1000000L);
        String newest = picture("b.png", 3000000L);
        String middle = picture("c.png", 2000000L);
        SubActivity activity = openMyWorks();
        assertEquals("My Works", activity.getSupportActionBar().getTitle().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.txtEmpty).getVisibility());
        assertEquals(3, ((GridLayoutManager) grid(activity).getLayoutManager()).getSpanCount());
        assertEquals(Arrays.asList(newest, middle, old), Arrays.asList(path(activity, 0), path(activity, 1), path(activity, 2)));
    }

    @Test
    public void emptyFolderShowsEmptyText() throws Exception {
        SubActivity activity = openMyWorks();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtEmpty).getVisibility());
        assertEquals(View.GONE, grid(activity).getVisibility());
        // a listing that ends after the screen is left has nowhere to show and ends quietly
        new GalleryFragment().new LoadGalleryRunnable().run();
    }

    @Test
    public void tapOpensShareScreenOnThatPicture() throws Exception {
        picture("a.png", 1000000L);
        String older = picture("b.png", 500000L);
        SubActivity activity = openMyWorks();
        // Cell 1 is the older b.png, 500000 below 1000000. Its tap starts SubActivity with
        // ShareFragment's name as the action and the path under "frameLayout".
        cell(activity, 1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(ShareFragment.class.getName(), intent.getAction());
        assertEquals(older, intent.getStringExtra("frameLayout"));
    }

    @Test
    public void deleteRemovesSelectedFilesAndTheirRows() throws Exception {
        String kept = picture("a.png", 1000000L);
        String deleted = picture("b.png", 2000000L);
        SubActivity activity = openMyWorks();
        // Newest first puts b.png, the one to delete, in cell 0. A long click selects it and shows
        // the delete item.
        cell(activity, 0).performLongClick();
        assertTrue(shaded(activity, 0));
        assertTrue(activity.deleteItem.isVisible());
        // While something is selected a tap opens nothing.
        cell(activity, 1).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Confirming with the positive button deletes the file and its row, so the grid keeps only
        // a.png and the delete item is hidden again.
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(new File(deleted).exists());
        assertTrue(new File(kept).exists());
        assertEquals(1, grid(activity).getAdapter().getItemCount());
        assertEquals(kept, path(activity, 0));
        assertFalse(activity.deleteItem.isVisible());
        // The media store query must return exactly one row, holding the kept path.
        Cursor rows = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        rows.moveToFirst();
        assertEquals(Arrays.asList(1, kept), Arrays.asList(rows.getCount(), rows.getString(0)));
        rows.close();

        // Deleting the last picture shows the empty text.
        cell(activity, 0).performLongClick();
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtEmpty).getVisibility());
    }

    @Test
    public void cancelKeepsAndBackFirstClearsSelection() throws Exception {
        String kept = picture("a.png", 1000000L);
        SubActivity activity = openMyWorks();
        // A held press selects, a second one unselects; neither release opens the picture.
        hold(cell(activity, 0));
        assertTrue(shaded(activity, 0));
        hold(cell(activity, 0));
        assertFalse(shaded(activity, 0));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The negative button closes the dialog and keeps both the file and its grid row.
        cell(activity, 0).performLongClick();
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(new File(kept).exists());
        assertEquals(1, grid(activity).getAdapter().getItemCount());

        // With a selection, the first Back only clears it and hides the delete item. The second
        // finishes the screen.
        activity.onBackPressed();
        idle();
        assertFalse(shaded(activity, 0));
        assertFalse(activity.deleteItem.isVisible());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
