/*
 * Robolectric tests of the picture editor, opened as SubActivity hosting ProEditFragment on one
 * 80×60 picture filled with ORIGINAL. open builds the intent as the home screen does, runs the
 * activity through setup, lets the main looper settle and keeps the fragment found by its
 * class-name tag. Helpers press buttons, release sliders, lay out lists and send touches, and most
 * idle the paused main looper afterwards so posted work runs. release also waits for rendering
 * done off the UI thread. Colours are read from the bitmap in the main image view, mostly at its
 * centre (40, 30), and compared per channel within one step.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.artstudio.candybeautyselfielivecamera.Activitys.SubActivity;
import com.artstudio.candybeautyselfielivecamera.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/** The editor as Home's Edit button opens it: SubActivity on ProEditFragment with one picture. */
@RunWith(RobolectricTestRunner.class)
public class ProEditFragmentTest {
    /**
     * Mid-range colour, so a brightness step of 50 stays inside 0..255 in every channel: (150,
     * 170, 190).
     */
    private static final int ORIGINAL = Color.rgb(100, 120, 140);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ActivityController<SubActivity> controller;
    private SubActivity activity;
    private ProEditFragment editor;

    @Before
    public void open() throws Exception {
        // The picture is written to a real PNG in the temporary folder because the editor is
        // handed a file path under "selected_images", not a bitmap.
        Bitmap picture = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        picture.eraseColor(ORIGINAL);
        File file = folder.newFile("pick.png");
        FileOutputStream out = new FileOutputStream(file);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ArrayList<String> selected = new ArrayList<>();
        selected.add(file.getPath());
        // What MainActivity sends once the picker returns: the fragment's name as the action.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubActivity.class)
                .setAction(ProEditFragment.class.getName()).putStringArrayListExtra("selected_images", selected);
        // setup runs create, start and resume. Idling afterwards lets work posted during start-up
        // run before the fragment is looked up by its tag.
        controller = Robolectric.buildActivity(SubActivity.class, intent).setup();
        activity = controller.get();
        idle();
        editor = (ProEditFragment) activity.getSupportFragmentManager().findFragmentByTag(ProEditFragment.class.getName());
    }

    private void idle() {
        // Robolectric's paused main looper runs posted messages only when told; this advances 100
        // ms of simulated time so posted and briefly delayed messages run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private Bitmap shown() {
        ImageView view = activity.findViewById(R.id.mainimageview);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private int shownPixel(int x, int y) {
        return shown().getPixel(x, y);
    }

    /**
     * Lets go of a slider at the given value and waits for its render: the scene's task hides its
     * progress bar when done, the beauty thread changes the picture. Returns the new centre colour.
     */
    private int release(int seekBarId, int progress) throws InterruptedException {
        SeekBar bar = activity.findViewById(seekBarId);
        int before = shownPixel(40, 30);
        bar.setProgress(progress);
        // setProgress alone does not end a drag, so the listener's stop-tracking callback is
        // called directly, as a finger lifting off would.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        View busy = activity.findViewById(R.id.progressBar);
        // Waits at most 500 × 10 ms, about five seconds, while the progress bar is shown. For the
        // beauty slider it also waits until the centre pixel differs from the one read before the
        // release.
        for (int i = 0; i < 500 && (busy.getVisibility() == View.VISIBLE
                || seekBarId == R.id.fragment_beauty_skin_seekbar && shownPixel(40, 30) == before); i++) {
            Thread.sleep(10);
            idle();
        }
        return shownPixel(40, 30);
    }

    private void done() {
        shadowOf(activity).clickMenuItem(R.id.action_done);
        idle();
    }

    private View row(int recyclerId, int position) {
        RecyclerView list = activity.findViewById(recyclerId);
        // A list has no children until measured and laid out. 2000 wide and at most 200 high gives
        // room for the rows these tests reach; without it findViewHolderForAdapterPosition finds
        // no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 2000, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void assertColour(int expected, int actual) {
        // Shifts 0, 8, 16 and 24 pick blue, green, red and alpha. Each may differ by one, so
        // expected red 150 accepts 149 to 151.
        for (int shift = 0; shift < 32; shift += 8) {
            assertEquals(Integer.toHexString(actual), (expected >>> shift) & 0xff, (actual >>> shift) & 0xff, 1);
        }
    }

    @Test
    public void opensThePictureFittedWithDoneAndReset() {
        assertColour(ORIGINAL, shownPixel(40, 30));
        // The layout holding the picture is sized to the fitted preview, and fitting 80×60 keeps
        // its 4:3 shape within 0.02.
        Point fitted = editor.computePreviewSize(activity, 80, 60);
        ViewGroup.LayoutParams params = activity.findViewById(R.id.mainlayout).getLayoutParams();
        assertEquals(fitted.x, params.width);
        assertEquals(fitted.y, params.height);
        assertEquals(4 / 3f, fitted.x / (float) fitted.y, 0.02f);
        // A fresh menu is filled by calling onCreateOptionsMenu directly so the test can read the
        // items' visibility.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.action_done).isVisible());
        assertTrue(menu.findItem(R.id.action_reset).isVisible());
    }

    @Test
    public void sceneSliderRendersBackDropsDoneCommits() throws Exception {
        click(R.id.scene);
        click(R.id.brightness);
        // Brightness 50 raises each channel of (100, 120, 140) by 50. The two presses of Back that
        // follow drop the uncommitted preview.
        assertColour(Color.rgb(150, 170, 190), release(R.id.seekbarScene, 50));
        activity.onBackPressed();
        activity.onBackPressed();
        assertColour(ORIGINAL, shownPixel(40, 30));
        click(R.id.scene);
        click(R.id.brightness);
        release(R.id.seekbarScene, 50);
        // Done closes the scene panel and keeps the brightened picture as the committed one.
        done();
        assertEquals(View.GONE, activity.findViewById(R.id.scenelayout).getVisibility());
        assertColour(Color.rgb(150, 170, 190), shownPixel(40, 30));
        // The committed brightness is not applied a second time by the next adjustment.
        click(R.id.scene);
        click(R.id.contrast);
        // Contrast 1 changes nothing on its own, so the expected colour is exactly the committed
        // one. A second brightness pass would give (200, 220, 240).
        assertColour(Color.rgb(150, 170, 190), release(R.id.seekbarScene, 1));
    }

    /** Every stage starts from the committed picture and reads the other sliders' stored values. */
    @Test
    public void adjustmentChainRebuildsFromTheCommittedPicture() throws Exception {
        click(R.id.scene);
        click(R.id.brightness);
        release(R.id.seekbarScene, 50);
        // The second release at 20 gives (120, 140, 160), 20 above ORIGINAL rather than 70, so the
        // earlier 50 is replaced, not added.
        assertColour(Color.rgb(120, 140, 160), release(R.id.seekbarScene, 20));
        click(R.id.contrast);
        // Contrast 2 works on top of the stored brightness 20: each channel's distance from 128
        // doubles, 120→112, 140→152, 160→192.
        assertColour(Color.rgb(112, 152, 192), release(R.id.seekbarScene, 2));
        click(R.id.saturation);
        assertColour(Color.rgb(112, 152, 192), release(R.id.seekbarScene, 1));
        click(R.id.portrait);
        release(R.id.seekbar1, 10);
        // With portrait stored at 10, the scene slider at 255 turns the centre pure red. Vignette
        // at 255 then keeps that centre while the corner (0, 0) falls below red 100.
        assertColour(Color.rgb(255, 0, 0), release(R.id.seekbarScene, 255));
        click(R.id.vignette);
        release(R.id.seekbarScene, 255);
        assertColour(Color.rgb(255, 0, 0), shownPixel(40, 30));
        assertTrue(Color.red(shownPixel(0, 0)) < 100);
    }

    @Test
    public void contrastZeroIsBumpedToOne() throws Exception {
        click(R.id.scene);
        click(R.id.contrast);
        // A release at 0 renders as contrast 1, leaving ORIGINAL, and moves the slider itself to
        // 1.
        assertColour(ORIGINAL, release(R.id.seekbarScene, 0));
        assertEquals(1, ((SeekBar) activity.findViewById(R.id.seekbarScene)).getProgress());
    }

    @Test
    public void filterTapRendersItAndDoneCommits() throws Exception {
        click(R.id.filter);
        RecyclerView list = activity.findViewById(R.id.rvFilters);
        // The list has one row per entry of FilterResources.FILTERS, and row 0 is named Original.
        // Tapping row 2 previews its filter at once, and Done must keep that colour.
        assertEquals(FilterResources.FILTERS.length, list.getAdapter().getItemCount());
        assertEquals("Original", ((TextView) row(R.id.rvFilters, 0).findViewById(R.id.filter_thumb_name)).getText().toString());
        row(R.id.rvFilters, 2).findViewById(R.id.filter_root).performClick();
        idle();
        assertNotEquals(ORIGINAL, shownPixel(40, 30));
        int sunrise = shownPixel(40, 30);
        done();
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(sunrise, shownPixel(40, 30));
    }

    @Test
    public void filterBackRestoresThePictureAndTheSelection() throws Exception {
        click(R.id.filter);
        // Row 2's filter is committed first so the later preview of row 5 has a committed picture
        // and filter to fall back to.
        row(R.id.rvFilters, 2).findViewById(R.id.filter_root).performClick();
        idle();
        done();
        int committed = shownPixel(40, 30);
        click(R.id.filter);
        row(R.id.rvFilters, 5).findViewById(R.id.filter_root).performClick();
        idle();
        assertNotEquals(committed, shownPixel(40, 30));
        // Back drops the row-5 preview and restores both the committed picture and the session's
        // current filter, FILTERS[2].
        activity.onBackPressed();
        idle();
        assertEquals(committed, shownPixel(40, 30));
        assertEquals(FilterResources.FILTERS[2], FilterSession.getCurrentFilter());
        // Done on an untouched Frame or Scene panel keeps the dropped preview out.
        click(R.id.frame);
        done();
        assertEquals(committed, shownPixel(40, 30));
        click(R.id.filter);
        // Reopening the list marks only the committed row.
        assertEquals(View.VISIBLE, row(R.id.rvFilters, 2).findViewById(R.id.filter_thumb_selected).getVisibility());
        assertEquals(View.GONE, row(R.id.rvFilters, 5).findViewById(R.id.filter_thumb_selected).getVisibility());
        // A second dropped preview, followed by Done on an untouched scene panel, must again leave
        // the committed picture.
        row(R.id.rvFilters, 5).findViewById(R.id.filter_root).performClick();
        idle();
        activity.onBackPressed();
        click(R.id.scene);
        done();
        assertEquals(committed, shownPixel(40, 30));
    }

    @Test
    public void beautySliderRendersTheLevelAndDoneCommits() throws Exception {
        click(R.id.beauty);
        SeekBar bar = activity.findViewById(R.id.fragment_beauty_skin_seekbar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Beauty level 50 gives the same +50 per channel as brightness 50. Done hides the slider
        // and keeps that colour.
        assertColour(Color.rgb(150, 170, 190), release(R.id.fragment_beauty_skin_seekbar, 50));
        done();
        assertEquals(View.GONE, bar.getVisibility());
        assertColour(Color.rgb(150, 170, 190), shownPixel(40, 30));
    }

    private int frameColour() {
        // The frame image's top-left pixel, read straight from resources, is the colour expected
        // at the picture's corner once the frame is laid over it.
        return BitmapFactory.decodeResource(activity.getResources(), R.drawable.frame_big1).getPixel(0, 0);
    }

    @Test
    public void frameTapLaysTheFrameOverThePicture() {
        click(R.id.frame);
        // After frame row 0 is committed, the corner takes the frame's colour while the centre
        // keeps ORIGINAL.
        row(R.id.framelayout, 0).performClick();
        idle();
        done();
        assertEquals(View.GONE, activity.findViewById(R.id.framelayout).getVisibility());
        assertColour(frameColour(), shownPixel(0, 0));
        assertColour(ORIGINAL, shownPixel(40, 30));
    }

    private void touch(View view, int action, float x, float y) {
        // Builds a single-pointer event in the view's own coordinates with down time equal to
        // event time. It is recycled after dispatch because obtain takes it from a pool.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void stickersAreAddedMovedDeletedAndDrawnIn() {
        click(R.id.stickers);
        ViewGroup layer = activity.findViewById(R.id.stickertext);
        // Each tap on row 0 of the sticker list adds one sticker view to the layer.
        row(R.id.rvFrames, 0).performClick();
        row(R.id.rvFrames, 0).performClick();
        assertEquals(2, layer.getChildCount());
        // Touching the sticker added first brings it to the front and makes it the one in edit.
        StickerView2 first = (StickerView2) layer.getChildAt(0);
        touch(first, MotionEvent.ACTION_DOWN, first.getCenter().x, first.getCenter().y);
        touch(first, MotionEvent.ACTION_UP, first.getCenter().x, first.getCenter().y);
        assertEquals(first, layer.getChildAt(1));
        // A press at (1, 1), the top-left corner of the front sticker, removes it and leaves one
        // sticker.
        touch(first, MotionEvent.ACTION_DOWN, 1, 1);
        assertEquals(1, layer.getChildCount());
        StickerView2 sticker = (StickerView2) layer.getChildAt(0);
        float x = sticker.getCenter().x, y = sticker.getCenter().y;
        // Dragging from the centre by (30, 20) moves the centre by the same amount, checked on x
        // within half a pixel.
        touch(sticker, MotionEvent.ACTION_DOWN, x, y);
        touch(sticker, MotionEvent.ACTION_MOVE, x + 30, y + 20);
        touch(sticker, MotionEvent.ACTION_UP, x + 30, y + 20);
        assertEquals(x + 30, sticker.getCenter().x, 0.5f);
        idle();
        // Done takes the sticker views off the layer and draws the sticker into the picture. The
        // pixel at the moved centre is then mostly red.
        done();
        assertEquals(0, layer.getChildCount());
        int drawn = shownPixel((int) x + 30, (int) y + 20);
        assertTrue(Integer.toHexString(drawn), Color.red(drawn) > 200 && Color.green(drawn) < 60);
    }

    @Test
    public void compareShowsTheOriginalWhileHeld() {
        click(R.id.frame);
        row(R.id.framelayout, 0).performClick();
        done();
        View compare = activity.findViewById(R.id.imgCompare);
        // Holding the compare view shows ORIGINAL at the corner, and releasing it brings the frame
        // colour back.
        touch(compare, MotionEvent.ACTION_DOWN, 1, 1);
        assertColour(ORIGINAL, shownPixel(0, 0));
        touch(compare, MotionEvent.ACTION_UP, 1, 1);
        assertColour(frameColour(), shownPixel(0, 0));
    }

    @Test
    public void editAndTextOpenTheirScreensAndTheResultReplacesThePicture() {
        click(R.id.edit);
        // Edit starts the crop screen for a result with request code 101 and CropFragment's class
        // name as the action.
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropFragment.class.getName(), crop.intent.getAction());
        assertEquals(101, crop.requestCode);
        Bitmap result = Bitmap.createBitmap(30, 60, Bitmap.Config.ARGB_8888);
        result.eraseColor(Color.GREEN);
        // The crop result travels through HostActivity.sharedState.bitmap, so the test places a
        // 30×60 green bitmap there before delivering RESULT_OK with an empty intent. It then
        // checks the picture after a pause–resume cycle and an idle.
        HostActivity.sharedState.bitmap = result;
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        controller.pause().resume();
        idle();
        assertEquals(Color.GREEN, shownPixel(10, 10));
        click(R.id.text);
        assertEquals(TextEditFragment.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void resetAsksThenReturnsToTheOriginalAndClearsSettings() throws Exception {
        click(R.id.filter);
        row(R.id.rvFilters, 2).findViewById(R.id.filter_root).performClick();
        idle();
        done();
        // Reset asks first. The dialog's positive button brings back ORIGINAL, sets the current
        // filter to FilterItem.NONE and marks row 0 again.
        shadowOf(activity).clickMenuItem(R.id.action_reset);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertColour(ORIGINAL, shownPixel(40, 30));
        assertEquals(FilterItem.NONE, FilterSession.getCurrentFilter());
        click(R.id.filter);
        assertEquals(View.VISIBLE, row(R.id.rvFilters, 0).findViewById(R.id.filter_thumb_selected).getVisibility());
    }

    @Test
    public void doneWithNoPanelSavesAndOpensTheShareScreen() {
        // With no panel open, Done saves the picture and opens the share screen with the saved
        // path under "frameLayout". That file is non-empty and was handed to the media scanner.
        done();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareFragment.class.getName(), share.getAction());
        String saved = share.getStringExtra("frameLayout");
        assertTrue(new File(saved).length() > 0);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved));
    }
}
