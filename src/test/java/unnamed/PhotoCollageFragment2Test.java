/*
 * Robolectric tests of the two-picture collage screen, opened through the shared base class before
 * each test. Each `cell(i)` is a `VectorPath` of the selected template, holding the cell's image
 * path, bitmap, view and flags. Checks mostly sample colours at points of the frame container. The
 * tests cover choosing templates, a shaped cell clipping its picture, dragging, selecting,
 * swapping, replacing and editing a cell, the margin and radius bars, backgrounds, stickers,
 * saving to the share screen, and back navigation.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.artstudio.candybeautyselfielivecamera.R;
import com.artstudio.candybeautyselfielivecamera.component.TouchImageView;
import com.rtugeek.android.colorseekbar.ColorSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;

@RunWith(RobolectricTestRunner.class)
public class PhotoCollageFragment2Test extends CollageScreens {
    private PhotoCollageFragment2 collage;

    @Before
    public void openCollage() throws Exception {
        collage = open(R.id.collage, PhotoCollageFragment2.class, 90);
    }

    private VectorPath cell(int i) {
        // Reads the currently selected template, so after a template change it returns the new
        // cells.
        return collage.selectedFrame.cells.get(i);
    }

    // the third template for two pictures: a decorative cell and two arches
    private void chooseThirdTemplate() {
        tap(R.id.styles);
        // Position 2 is the third template in the list.
        collage.framesList.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
    }

    private static float translateX(View view) {
        // `getValues` fills all nine matrix entries, and `MTRANS_X` is the horizontal translation.
        float[] values = new float[9];
        ((TouchImageView) view).getImageMatrix().getValues(values);
        return values[Matrix.MTRANS_X];
    }

    @Test
    public void firstTemplateShowsAPictureACellAndStylesRebuildsWithBlurredAndShapedCells() {
        ImageAdapter templates = (ImageAdapter) collage.framesList.getAdapter();
        // The first template is selected at open: the same object as the adapter's first item.
        assertSame(templates.items.get(0), collage.selectedFrame);
        // The first picture is red and the second blue, filling the left and right halves.
        assertTrue(mostly(Color.RED, pixel(collage, 150, 300)));
        assertTrue(mostly(Color.BLUE, pixel(collage, 450, 300)));

        chooseThirdTemplate();
        // the cell beyond the pictures shows the first one
        assertEquals(paths.get(0), cell(2).imagePath);
        assertTrue(mostly(Color.RED, pixel(collage, 435, 350)));
        // outside the arch, in its cell's corner, the fill shows
        assertFalse(mostly(Color.BLUE, pixel(collage, 45, 155)));
        // a blurred copy of the first picture: red mixed with its white band
        assertFalse(cell(0).imageView instanceof TouchImageView);
        int fill = pixel(collage, 300, 60);
        // Red within 30 of 255, while green between 20 and 235 means neither pure red (green 0)
        // nor white (green 255).
        assertEquals(255, Color.red(fill), 30);
        assertTrue(Color.green(fill) > 20 && Color.green(fill) < 235);
    }

    @Test
    public void aShapedCellClipsItsPictureWithoutShiftingIt() {
        // a square shape in a cell twice as wide: centred 50 px in
        ShapeFrameLayout shape = new ShapeFrameLayout(new VectorPath(0, 0, 100, 100, false, "M0 0 H100 V100 H0 Z"), activity);
        View picture = new View(activity);
        picture.setBackgroundColor(Color.RED);
        shape.addView(picture, 100, 100);
        // The 100x100 shape is centred in a 200 px width, so it covers x 50 to 150. The picture
        // stays at x 0 to 100. Only the overlap at 50 to 100 is red: x 25 is outside the shape,
        // and x 125 is inside the shape but beyond the picture.
        shape.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        shape.layout(0, 0, 200, 100);
        Bitmap drawn = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        shape.draw(new Canvas(drawn));
        assertEquals(0, drawn.getPixel(25, 50));
        assertEquals(Color.RED, drawn.getPixel(75, 50));
        assertEquals(0, drawn.getPixel(125, 50));
    }

    @Test
    public void tapSelectsACellWhosePictureIsMovedSwappedReplacedAndEdited() throws Exception {
        View view = cell(1).imageView;
        // Dragging from x 20 to 60 must shift the image translation by 40, within 1. A drag alone
        // leaves the edit bar hidden, and only the tap that follows shows it.
        float before = translateX(view);
        touch(view, MotionEvent.ACTION_DOWN, 20, 100);
        touch(view, MotionEvent.ACTION_MOVE, 40, 100);
        touch(view, MotionEvent.ACTION_MOVE, 60, 100);
        touch(view, MotionEvent.ACTION_UP, 60, 100);
        assertEquals(before + 40, translateX(view), 1);
        assertEquals(View.GONE, visibility(R.id.bottomBarEditImage));
        touch(view, MotionEvent.ACTION_DOWN, 50, 100);
        touch(view, MotionEvent.ACTION_UP, 50, 100);
        assertEquals(View.VISIBLE, visibility(R.id.bottomBarEditImage));
        // red outline just inside the cell's 3 px margin
        float px = collage.selectedFrame.frameWidth / collage.frameContainer.getWidth();
        assertEquals(Color.RED, pixel(collage, 300 + 5 * px, 300));

        Bitmap red = cell(0).bitmap;
        Bitmap blue = cell(1).bitmap;
        // In swap mode, tapping cell 0 exchanges bitmaps with the selected cell 1: the same
        // objects, not copies.
        tap(R.id.bSwap);
        assertEquals(View.VISIBLE, visibility(R.id.txtSwapDialog));
        cell(0).imageView.performClick();
        assertSame(red, cell(1).bitmap);
        assertSame(blue, cell(0).bitmap);

        assertEquals(pickInGallery(90, Color.GREEN), cell(0).imagePath);
        assertTrue(mostly(Color.GREEN, pixel(collage, 150, 300)));
        editTo(Color.YELLOW, 30, 60);
        assertTrue(cell(0).edited);
        assertTrue(mostly(Color.YELLOW, pixel(collage, 150, 300)));
    }

    @Test
    public void effectsBackgroundColourAndStickersChangeTheLook() {
        tap(R.id.effects);
        assertTrue(collage.radiusBar.isEnabled());
        chooseThirdTemplate();
        // every cell is shaped or decorative: no corners to round
        assertFalse(collage.radiusBar.isEnabled());
        collage.marginBar.setProgress(12);
        collage.radiusBar.setProgress(20);
        for (int i = 0; i < 3; i++) {
            ShapeFrameLayout shape = (ShapeFrameLayout) cell(i).imageView.getParent();
            assertEquals(cell(i).decorative ? 0 : 12, ((FrameLayout.LayoutParams) shape.getLayoutParams()).leftMargin);
            assertEquals(cell(i).decorative ? 0 : 20, shape.cornerRadius, 0);
        }

        // a background picture hides the decorative fill; "none" brings it back
        tap(R.id.background);
        // Position 1 is the first background picture, bg1, and position 0 is none.
        collage.bgList.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(View.GONE, cell(0).imageView.getVisibility());
        int bg1 = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bg1).getPixel(0, 0);
        assertEquals(bg1, pixel(collage, 300, 60));
        collage.bgList.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(View.VISIBLE, cell(0).imageView.getVisibility());

        // the colour bar's call at its first layout is skipped
        tap(R.id.bColorSbOpen);
        assertEquals(View.VISIBLE, cell(0).imageView.getVisibility());
        ColorSeekBar bar = (ColorSeekBar) activity.findViewById(R.id.sbBgColor);
        // A touch at 30% of the bar's width picks a colour. It hides the decorative cell and fills
        // the background with that colour.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() * 0.3f, 5);
        assertEquals(View.GONE, cell(0).imageView.getVisibility());
        assertEquals(bar.getColor(), pixel(collage, 300, 60));

        tap(R.id.bSticker);
        collage.framesList.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A new sticker is added as the container's last, topmost child.
        View top = collage.frameContainer.getChildAt(collage.frameContainer.getChildCount() - 1);
        assertTrue(top instanceof StickerView2);
    }

    @Test
    public void doneSavesTheCollageAsDrawnAndOpensTheShareScreen() {
        // Selects cell 1 first, so the save has an outline that must not appear in the picture.
        cell(1).imageView.performClick();
        shadowOf(activity).clickMenuItem(R.id.action_done);
        idle();
        Intent share = shadowOf(activity).getNextStartedActivity();
        // The share screen is started with `ShareFragment`'s class name as its action and the
        // saved file's path in the `frameLayout` extra. That path must also have been passed to
        // the media scanner.
        assertEquals(ShareFragment.class.getName(), share.getAction());
        String saved = share.getStringExtra("frameLayout");
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved));
        Bitmap picture = BitmapFactory.decodeFile(saved);
        int w = picture.getWidth();
        // a square template: saved square, the page whole above the list and tab bar
        assertEquals(w, picture.getHeight(), 1);
        assertTrue(mostly(Color.RED, picture.getPixel(w / 4, w / 2)));
        // blue, without the selected cell's outline
        assertTrue(mostly(Color.BLUE, picture.getPixel(w / 2 + 7, w / 2)));
    }

    @Test
    public void backClosesTheEditBarThenTheColourBarThenReturnsHome() {
        tap(R.id.background);
        tap(R.id.bColorSbOpen);
        // Opens the edit bar on top of the colour bar, so each back press closes one layer.
        cell(0).imageView.performClick();
        activity.onBackPressed();
        assertEquals(View.GONE, visibility(R.id.bottomBarEditImage));
        assertEquals(View.VISIBLE, visibility(R.id.contBgColor));
        activity.onBackPressed();
        assertEquals(View.GONE, visibility(R.id.contBgColor));
        activity.onBackPressed();
        idle();
        assertFalse(collage.isAdded());
        // The last back removes the collage and leaves the home fragment visible.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName()).isVisible());
    }
}
