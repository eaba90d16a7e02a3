package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.CollageScreens.answer;
import static unnamed.CollageScreens.idle;
import static unnamed.CollageScreens.mostly;
import static unnamed.CollageScreens.pixel;
import static unnamed.CollageScreens.touch;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.artstudio.candybeautyselfielivecamera.Activitys.MainActivity;
import com.artstudio.candybeautyselfielivecamera.R;
import com.artstudio.candybeautyselfielivecamera.component.TouchImageView;
import com.rtugeek.android.colorseekbar.ColorSeekBar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PhotoCollageFragment2Test {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ArrayList<String> paths;
    private MainActivity activity;
    private PhotoCollageFragment2 collage;

    /** Home's Collage button, a red and a blue picture picked. */
    @Before
    public void openCollage() throws Exception {
        paths = CollageScreens.pictures(folder.getRoot(), 90, Color.RED, Color.BLUE);
        activity = CollageScreens.open(R.id.collage, paths);
        collage = (PhotoCollageFragment2) activity.getSupportFragmentManager()
                .findFragmentByTag(PhotoCollageFragment2.class.getName());
    }

    private VectorPath cell(int i) {
        return collage.selectedFrame.cells.get(i);
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private void chooseTemplate(int index) {
        tap(R.id.styles);
        collage.framesList.findViewHolderForAdapterPosition(index).itemView.performClick();
        idle();
    }

    @Test
    public void firstTemplateShowsOnePictureACellAndStylesRebuildsWithBlurredAndShapedCells() {
        ImageAdapter templates = (ImageAdapter) collage.framesList.getAdapter();
        assertSame(templates.items.get(0), collage.selectedFrame);
        assertEquals(2, collage.selectedFrame.cells.size());
        for (int i = 0; i < 2; i++) {
            assertEquals(paths.get(i), cell(i).imagePath);
            assertTrue(cell(i).imageView instanceof TouchImageView);
        }
        assertTrue(mostly(Color.RED, pixel(collage, 150, 300)));
        assertTrue(mostly(Color.BLUE, pixel(collage, 450, 300)));

        // third template for two pictures: a decorative cell and two arch-shaped cells
        chooseTemplate(2);
        assertSame(templates.items.get(2), collage.selectedFrame);
        assertEquals(3, collage.selectedFrame.cells.size());
        // the cell beyond the pictures shows the first one
        assertEquals(paths.get(0), cell(2).imagePath);
        assertTrue(mostly(Color.RED, pixel(collage, 435, 350)));
        assertTrue(mostly(Color.BLUE, pixel(collage, 165, 350)));
        // the shaped cell's top corner lies outside its arch: the decorative fill shows there
        assertFalse(mostly(Color.BLUE, pixel(collage, 45, 155)));
        // the decorative fill is a blurred copy of the first picture: red mixed with its white band
        assertFalse(cell(0).imageView instanceof TouchImageView);
        int fill = pixel(collage, 300, 60);
        assertEquals(255, Color.red(fill), 30);
        assertTrue(Color.green(fill) > 20 && Color.green(fill) < 235);
    }

    @Test
    public void tapSelectsCellAndItsPictureIsMovedSwappedReplacedAndEdited() throws Exception {
        // a drag moves the picture inside its cell and selects nothing; a tap selects the cell
        TouchImageView view = (TouchImageView) cell(1).imageView;
        float before = translateX(view);
        touch(view, MotionEvent.ACTION_DOWN, 20, 100);
        touch(view, MotionEvent.ACTION_MOVE, 40, 100);
        touch(view, MotionEvent.ACTION_MOVE, 60, 100);
        touch(view, MotionEvent.ACTION_UP, 60, 100);
        assertEquals(before + 40, translateX(view), 1);
        assertEquals(View.GONE, activity.findViewById(R.id.bottomBarEditImage).getVisibility());
        touch(view, MotionEvent.ACTION_DOWN, 50, 100);
        touch(view, MotionEvent.ACTION_UP, 50, 100);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottomBarEditImage).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.contBottomBar).getVisibility());
        // red outline just inside the blue cell's 3 px margin
        float px = collage.selectedFrame.frameWidth / collage.frameContainer.getWidth();
        assertEquals(Color.RED, pixel(collage, 300 + 5 * px, 300));

        Bitmap red = cell(0).bitmap;
        Bitmap blue = cell(1).bitmap;
        tap(R.id.bSwap);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtSwapDialog).getVisibility());
        cell(0).imageView.performClick();
        assertSame(red, cell(1).bitmap);
        assertSame(blue, cell(0).bitmap);
        assertTrue(mostly(Color.BLUE, pixel(collage, 150, 300)));
        assertTrue(mostly(Color.RED, pixel(collage, 450, 300)));
        assertEquals(View.GONE, activity.findViewById(R.id.txtSwapDialog).getVisibility());

        // Gallery replaces the selected (now first) cell's picture
        String green = CollageScreens.pictures(folder.newFolder(), 90, Color.GREEN).get(0);
        tap(R.id.bGallery);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(green);
        assertEquals(501, answer(activity, picked).requestCode);
        assertEquals(green, cell(0).imagePath);
        assertTrue(mostly(Color.GREEN, pixel(collage, 150, 300)));

        // Edit opens the crop screen on the cell, whose result comes back into it
        tap(R.id.bEdit);
        assertSame(cell(0), HostActivity.sharedState);
        Bitmap edited = Bitmap.createBitmap(30, 60, Bitmap.Config.ARGB_8888);
        edited.eraseColor(Color.YELLOW);
        HostActivity.sharedState.bitmap = edited;
        ShadowActivity.IntentForResult request = answer(activity, null);
        assertEquals(101, request.requestCode);
        assertEquals(CropFragment.class.getName(), request.intent.getAction());
        assertTrue(cell(0).edited);
        assertTrue(mostly(Color.YELLOW, pixel(collage, 150, 300)));
    }

    private static float translateX(ImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[Matrix.MTRANS_X];
    }

    @Test
    public void effectsBackgroundColourAndStickersChangeTheLookOfNonDecorativeCells() {
        tap(R.id.effects);
        assertTrue(collage.radiusBar.isEnabled());
        chooseTemplate(2);
        // every cell is shaped or decorative: no corners to round
        assertFalse(collage.radiusBar.isEnabled());
        collage.marginBar.setProgress(12);
        collage.radiusBar.setProgress(20);
        for (int i = 0; i < 3; i++) {
            ShapeFrameLayout shape = (ShapeFrameLayout) cell(i).imageView.getParent();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) shape.getLayoutParams();
            assertEquals(cell(i).decorative ? 0 : 12, params.leftMargin);
            assertEquals(cell(i).decorative ? 0 : 20, shape.cornerRadius, 0);
        }

        // a background picture hides the decorative fill; "none" brings it back on white
        tap(R.id.background);
        collage.bgList.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(View.GONE, cell(0).imageView.getVisibility());
        int bg1 = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bg1).getPixel(0, 0);
        assertEquals(bg1, pixel(collage, 300, 60));
        collage.bgList.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(View.VISIBLE, cell(0).imageView.getVisibility());

        // the colour bar's first call, at its first layout, is skipped; a touch sets the colour
        tap(R.id.bColorSbOpen);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.contBgColor).getVisibility());
        assertEquals(View.VISIBLE, cell(0).imageView.getVisibility());
        View bar = activity.findViewById(R.id.sbBgColor);
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() * 0.3f, 5);
        assertEquals(View.GONE, cell(0).imageView.getVisibility());
        int chosen = ((ColorSeekBar) bar).getColor();
        assertEquals(chosen, pixel(collage, 300, 60));

        // a sticker from the list lands over the collage
        tap(R.id.bSticker);
        assertTrue(collage.framesList.getAdapter() instanceof StickerAdapter);
        collage.framesList.findViewHolderForAdapterPosition(0).itemView.performClick();
        View top = collage.frameContainer.getChildAt(collage.frameContainer.getChildCount() - 1);
        assertTrue(top instanceof StickerView2);
    }

    @Test
    public void doneSavesTheCollageAsDrawnAndOpensTheShareScreen() {
        cell(1).imageView.performClick();
        shadowOf(activity).clickMenuItem(R.id.action_done);
        idle();
        Intent share = shadowOf(activity).getNextStartedActivity();
        while (!ShareFragment.class.getName().equals(share.getAction())) {
            share = shadowOf(activity).getNextStartedActivity();
        }
        String saved = share.getStringExtra("frameLayout");
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved));
        Bitmap picture = BitmapFactory.decodeFile(saved);
        assertEquals(collage.frameContainer.getWidth(), picture.getWidth());
        int middle = picture.getHeight() / 2;
        assertTrue(mostly(Color.RED, picture.getPixel(picture.getWidth() / 4, middle)));
        assertTrue(mostly(Color.BLUE, picture.getPixel(picture.getWidth() * 3 / 4, middle)));
        // the selected cell's red outline is cleared before the capture
        assertTrue(mostly(Color.BLUE, picture.getPixel(picture.getWidth() / 2 + 7, middle)));
        assertTrue(new File(saved).delete());
    }

    @Test
    public void backClosesTheEditBarThenTheColourBarThenReturnsHome() {
        tap(R.id.background);
        tap(R.id.bColorSbOpen);
        cell(0).imageView.performClick();
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.bottomBarEditImage).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.contBgColor).getVisibility());
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.contBgColor).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.contBg).getVisibility());
        assertTrue(collage.isVisible());
        activity.onBackPressed();
        idle();
        assertFalse(collage.isAdded());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName()).isVisible());
    }
}
