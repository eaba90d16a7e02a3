package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.CollageScreens.answer;
import static unnamed.CollageScreens.idle;
import static unnamed.CollageScreens.mostly;
import static unnamed.CollageScreens.pixel;
import static unnamed.CollageScreens.touch;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.artstudio.candybeautyselfielivecamera.Activitys.MainActivity;
import com.artstudio.candybeautyselfielivecamera.R;
import com.rtugeek.android.colorseekbar.ColorSeekBar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PhotoCollageFragmentTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ArrayList<String> paths;
    private MainActivity activity;
    private PhotoCollageFragment scrapbook;

    /** Home's Scrapbook button, a red and a blue picture picked. */
    @Before
    public void openScrapbook() throws Exception {
        paths = CollageScreens.pictures(folder.getRoot(), 600, Color.RED, Color.BLUE);
        activity = CollageScreens.open(R.id.scrapbook, paths);
        scrapbook = (PhotoCollageFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(PhotoCollageFragment.class.getName());
    }

    private VectorPath cell(int i) {
        return scrapbook.selectedFrame.cells.get(i);
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static float[] values(StickerView sticker) {
        float[] values = new float[9];
        sticker.matrix.getValues(values);
        return values;
    }

    @Test
    public void picturesAreStickersPlacedByTheirCellsThatTouchMovesTurnsAndTheEditBarEdits() throws Exception {
        float scale = scrapbook.frameContainer.getWidth() / scrapbook.selectedFrame.frameWidth;
        for (int i = 0; i < 2; i++) {
            StickerView sticker = (StickerView) cell(i).imageView;
            assertSame(scrapbook.previewContainer, sticker.getParent());
            assertEquals(paths.get(i), cell(i).imagePath);
            PointF centre = sticker.getCenter();
            assertEquals((cell(i).x + cell(i).width / 2) * scale, centre.x, 1);
            assertEquals((cell(i).y + cell(i).height / 2) * scale, centre.y, 1);
            float[] m = values(sticker);
            assertEquals(cell(i).rotation, Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X])), 0.5);
        }
        float cx = cell(0).x + cell(0).width / 2;
        float cy = cell(0).y + cell(0).height / 2;
        assertTrue(mostly(Color.RED, pixel(scrapbook, cx, cy)));

        // a drag moves the first picture
        StickerView sticker = (StickerView) cell(0).imageView;
        PointF start = sticker.getCenter();
        touch(sticker, MotionEvent.ACTION_DOWN, start.x, start.y);
        touch(sticker, MotionEvent.ACTION_MOVE, start.x + 20, start.y);
        touch(sticker, MotionEvent.ACTION_MOVE, start.x + 40, start.y);
        touch(sticker, MotionEvent.ACTION_UP, start.x + 40, start.y);
        assertEquals(start.x + 40, sticker.getCenter().x, 0.5);
        assertEquals(View.GONE, activity.findViewById(R.id.bottomBarEditImage).getVisibility());
        // a tap on it opens the edit bar
        touch(sticker, MotionEvent.ACTION_DOWN, start.x + 40, start.y);
        touch(sticker, MotionEvent.ACTION_UP, start.x + 40, start.y);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottomBarEditImage).getVisibility());

        // Gallery replaces the tapped picture, Edit brings its result back into it
        String green = CollageScreens.pictures(folder.newFolder(), 600, Color.GREEN).get(0);
        tap(R.id.bGallery);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(green);
        assertEquals(501, answer(activity, picked).requestCode);
        assertEquals(green, cell(0).imagePath);
        assertTrue(mostly(Color.GREEN, pixel(scrapbook, cx + 40 / scale, cy)));
        tap(R.id.bEdit);
        assertSame(cell(0), HostActivity.sharedState);
        Bitmap edited = Bitmap.createBitmap(cell(0).bitmap.getWidth(), cell(0).bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        edited.eraseColor(Color.YELLOW);
        HostActivity.sharedState.bitmap = edited;
        assertEquals(101, answer(activity, null).requestCode);
        assertTrue(cell(0).edited);
        assertTrue(mostly(Color.YELLOW, pixel(scrapbook, cx + 40 / scale, cy)));

        // two fingers spreading fourfold while turning a quarter: turned, but scaled no larger than loaded
        PointF c = sticker.getCenter();
        touch(sticker, MotionEvent.ACTION_DOWN, c.x - 10, c.y);
        touch(sticker, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), c.x - 10, c.y, c.x + 10, c.y);
        touch(sticker, MotionEvent.ACTION_MOVE, c.x, c.y - 40, c.x, c.y + 40);
        float[] m = values(sticker);
        assertEquals(1.0, Math.hypot(m[Matrix.MSCALE_X], m[Matrix.MSKEW_Y]), 0.01);
        assertEquals(cell(0).rotation + 90, Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X])), 0.5);
    }

    @Test
    public void stylesBackgroundAndColourBarThenBackClosesEditBarColourBarAndLeaves() {
        tap(R.id.styles);
        ImageAdapter templates = (ImageAdapter) scrapbook.framesList.getAdapter();
        scrapbook.framesList.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertSame(templates.items.get(1), scrapbook.selectedFrame);
        assertEquals(2, scrapbook.previewContainer.getChildCount());
        assertTrue(cell(1).imageView instanceof StickerView);

        tap(R.id.background);
        scrapbook.backgroundList.findViewHolderForAdapterPosition(2).itemView.performClick();
        int bg2 = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bg2).getPixel(0, 0);
        assertEquals(bg2, pixel(scrapbook, 2, 2));
        // the colour bar's first call, at its first layout, is skipped; a touch sets the colour
        tap(R.id.bColorSbOpen);
        assertEquals(bg2, pixel(scrapbook, 2, 2));
        ColorSeekBar bar = (ColorSeekBar) activity.findViewById(R.id.sbBgColor);
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() * 0.6f, 5);
        assertEquals(bar.getColor(), pixel(scrapbook, 2, 2));

        StickerView sticker = (StickerView) cell(0).imageView;
        PointF c = sticker.getCenter();
        touch(sticker, MotionEvent.ACTION_DOWN, c.x, c.y);
        touch(sticker, MotionEvent.ACTION_UP, c.x, c.y);
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.bottomBarEditImage).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.contBgColor).getVisibility());
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.contBgColor).getVisibility());
        assertTrue(scrapbook.isVisible());
        activity.onBackPressed();
        idle();
        assertFalse(scrapbook.isAdded());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName()).isVisible());
    }
}
