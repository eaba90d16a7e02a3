/*
 * Robolectric tests of the scrapbook screen, where each picture is a `StickerView` placed by its
 * cell. Its centre sits at the cell's centre times the container's pixels per template unit, and
 * it is turned by the cell's rotation. Tests drag, tap and pinch a sticker, replace and edit its
 * picture, switch template and check that each picture fits its cell, then set background pictures
 * and colours and step back out through the open bars.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.artstudio.candybeautyselfielivecamera.R;
import com.rtugeek.android.colorseekbar.ColorSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class PhotoCollageFragmentTest extends CollageScreens {
    private PhotoCollageFragment scrapbook;

    @Before
    public void openScrapbook() throws Exception {
        scrapbook = open(R.id.scrapbook, PhotoCollageFragment.class, 2400);
    }

    private VectorPath cell(int i) {
        return scrapbook.selectedFrame.cells.get(i);
    }

    private static double[] scaleAndAngle(StickerView sticker) {
        float[] m = new float[9];
        sticker.matrix.getValues(m);
        // For a matrix of uniform scale s turned by angle t, entry 0 is s·cos t and entry 3 is
        // s·sin t. `hypot` gives s and `atan2` gives t. For example, 0 and 2 give scale 2 at 90
        // degrees.
        return new double[]{Math.hypot(m[0], m[3]), Math.toDegrees(Math.atan2(m[3], m[0]))};
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void picturesAreStickersPlacedByTheirCellsThatTouchMovesScalesTurnsAndEdits() throws Exception {
        // the page keeps its template's aspect, whole above the list and tab bar
        assertEquals(scrapbook.selectedFrame.frameWidth / scrapbook.selectedFrame.frameHeight,
                scrapbook.frameContainer.getWidth() / (float) scrapbook.frameContainer.getHeight(), 0.01);
        // Container pixels per template unit, used to turn cell coordinates into sticker
        // positions.
        float scale = scrapbook.frameContainer.getWidth() / scrapbook.selectedFrame.frameWidth;
        for (int i = 0; i < 2; i++) {
            StickerView sticker = (StickerView) cell(i).imageView;
            assertEquals(paths.get(i), cell(i).imagePath);
            assertEquals((cell(i).x + cell(i).width / 2) * scale, sticker.getCenter().x, 1);
            assertEquals((cell(i).y + cell(i).height / 2) * scale, sticker.getCenter().y, 1);
            assertEquals(cell(i).rotation, scaleAndAngle(sticker)[1], 0.5);
        }
        // The point in template units 40 screen pixels right of cell 0's centre, where its
        // sticker's centre ends after the drag below.
        float x = cell(0).x + cell(0).width / 2 + 40 / scale;
        float y = cell(0).y + cell(0).height / 2;

        StickerView sticker = (StickerView) cell(0).imageView;
        PointF c = sticker.getCenter();
        touch(sticker, MotionEvent.ACTION_DOWN, c.x, c.y);
        touch(sticker, MotionEvent.ACTION_MOVE, c.x + 20, c.y);
        touch(sticker, MotionEvent.ACTION_MOVE, c.x + 40, c.y);
        touch(sticker, MotionEvent.ACTION_UP, c.x + 40, c.y);
        assertEquals(c.x + 40, sticker.getCenter().x, 0.5);
        assertEquals(View.GONE, visibility(R.id.bottomBarEditImage));
        touch(sticker, MotionEvent.ACTION_DOWN, c.x + 40, c.y);
        touch(sticker, MotionEvent.ACTION_UP, c.x + 40, c.y);
        assertEquals(View.VISIBLE, visibility(R.id.bottomBarEditImage));

        assertEquals(pickInGallery(2400, Color.GREEN), cell(0).imagePath);
        assertTrue(mostly(Color.GREEN, pixel(scrapbook, x, y)));
        editTo(Color.YELLOW, cell(0).bitmap.getWidth(), cell(0).bitmap.getHeight());
        assertTrue(cell(0).edited);
        assertTrue(mostly(Color.YELLOW, pixel(scrapbook, x, y)));

        // spread twentyfold, turned a quarter: scaled no larger than loaded
        c = sticker.getCenter();
        touch(sticker, MotionEvent.ACTION_DOWN, c.x - 10, c.y);
        // Second finger down: pointer index 1 is packed into the action above the shift. The
        // fingers start 20 px apart horizontally.
        touch(sticker, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                c.x - 10, c.y, c.x + 10, c.y);
        // The fingers end 400 px apart vertically: twenty times the spread and a quarter turn. The
        // scale stays at 1, while the angle gains 90 degrees.
        touch(sticker, MotionEvent.ACTION_MOVE, c.x, c.y - 200, c.x, c.y + 200);
        assertEquals(1.0, scaleAndAngle(sticker)[0], 0.01);
        assertEquals(cell(0).rotation + 90, scaleAndAngle(sticker)[1], 0.5);

        // another template places a small picture and the large one: each as wide or as tall as
        // its cell, no larger
        pickInGallery(320, Color.GREEN);
        scrapbook.framesList.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        // Pixels per template unit, from the container's layout width.
        scale = scrapbook.frameContainer.getLayoutParams().width / scrapbook.selectedFrame.frameWidth;
        for (int i = 0; i < 2; i++) {
            // `s` is the sticker's scale in template units. The larger of its width and height
            // ratios to the cell must be 1. For example, a 320x240 picture in a 160x160 cell gets
            // s 0.5, giving ratios 1 and 0.75.
            double s = scaleAndAngle((StickerView) cell(i).imageView)[0] / scale;
            assertEquals(1, Math.max(cell(i).bitmap.getWidth() * s / cell(i).width,
                    cell(i).bitmap.getHeight() * s / cell(i).height), 0.01);
        }
    }

    @Test
    public void backgroundAndColourBarThenBackClosesEditBarThenColourBarThenLeaves() {
        tap(R.id.background);
        // Position 2 picks bg2, whose corner pixel must show at 2,2.
        scrapbook.backgroundList.findViewHolderForAdapterPosition(2).itemView.performClick();
        int bg2 = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bg2).getPixel(0, 0);
        assertEquals(bg2, pixel(scrapbook, 2, 2));
        // the colour bar's call at its first layout is skipped
        tap(R.id.bColorSbOpen);
        assertEquals(bg2, pixel(scrapbook, 2, 2));
        ColorSeekBar bar = (ColorSeekBar) activity.findViewById(R.id.sbBgColor);
        // A touch at 60% of the bar's width sets the background to the bar's current colour.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() * 0.6f, 5);
        assertEquals(bar.getColor(), pixel(scrapbook, 2, 2));

        PointF c = ((StickerView) cell(0).imageView).getCenter();
        // A tap at the sticker's centre opens the edit bar, giving back three layers to close.
        touch(cell(0).imageView, MotionEvent.ACTION_DOWN, c.x, c.y);
        touch(cell(0).imageView, MotionEvent.ACTION_UP, c.x, c.y);
        activity.onBackPressed();
        assertEquals(View.GONE, visibility(R.id.bottomBarEditImage));
        assertEquals(View.VISIBLE, visibility(R.id.contBgColor));
        activity.onBackPressed();
        assertEquals(View.GONE, visibility(R.id.contBgColor));
        activity.onBackPressed();
        idle();
        assertFalse(scrapbook.isAdded());
    }
}
