/*
 * Robolectric tests of the crop screen. `open` seeds `HostActivity.sharedState` with a picture,
 * has `MainActivity` request the screen for a result, and builds `SubActivity` from the recorded
 * intent. `crop` then finds the fragment by its class-name tag. `quarters` paints four coloured
 * quarters so that a crop, turn or flip can be read from a few pixels. Each test drives buttons or
 * the action bar, then checks the result code and the bitmap left in `sharedState.bitmap`, which
 * carries the picture both in and out.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.artstudio.candybeautyselfielivecamera.Activitys.MainActivity;
import com.artstudio.candybeautyselfielivecamera.Activitys.SubActivity;
import com.artstudio.candybeautyselfielivecamera.R;
import com.isseiaoki.simplecropview.callback.CropCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CropFragmentTest {

    /** Puts the picture in sharedState and opens the screen as the editor's and collages' buttons do. */
    static SubActivity open(Class<?> screen, Bitmap picture) {
        // The shared `VectorPath` spans the whole picture, and its `bitmap` field is where the
        // screen's result is read back by each test.
        HostActivity.sharedState = new VectorPath(0, 0, picture.getWidth(), picture.getHeight(), false, null);
        HostActivity.sharedState.bitmap = picture;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The shadow only records this start for result, with request code 101, so the next line
        // takes the recorded intent and builds `SubActivity` from it with the extras
        // `MainActivity` put there.
        main.startSubActivityForResult(screen.getName(), null, 101);
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(SubActivity.class, intent).setup().get();
    }

    /** Red, green / blue, white quarters. */
    static Bitmap quarters(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Paint p = new Paint();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.WHITE};
        for (int i = 0; i < 4; i++) {
            p.setColor(colors[i]);
            // `i % 2` picks the left or right half and `i / 2` the top or bottom half. For 40x30
            // and i = 1 (green) this gives the rect 20,0 to 40,15.
            c.drawRect(i % 2 * w / 2, i / 2 * h / 2, (i % 2 + 1) * w / 2, (i / 2 + 1) * h / 2, p);
        }
        return b;
    }

    static CropFragment crop(SubActivity screen) {
        // Present only after the screen has added the fragment under its class name; otherwise the
        // cast receives null.
        return (CropFragment) screen.getSupportFragmentManager().findFragmentByTag(CropFragment.class.getName());
    }

    @Test
    public void squareThenActionBarDoneHandsBackTheCentredSquare() {
        Bitmap picture = quarters(40, 30);
        SubActivity screen = open(CropFragment.class, picture);
        screen.findViewById(R.id.button1_1).performClick();
        shadowOf(screen).clickMenuItem(R.id.action_done);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        Bitmap result = HostActivity.sharedState.bitmap;
        // A 1:1 frame on a 40x30 picture is bounded by the shorter side, so the result is 30x30.
        assertEquals(30, result.getWidth());
        assertEquals(30, result.getHeight());
        // Columns 5..34 of the picture: its red/green edge at x 20 is at 15.
        assertEquals(Color.RED, result.getPixel(14, 0));
        assertEquals(Color.GREEN, result.getPixel(15, 0));
        // Pixel 29,29 maps to picture column 34, row 29, which is in the bottom-right white
        // quarter.
        assertEquals(Color.WHITE, result.getPixel(29, 29));

        // a crop that ends while the retained fragment is detached, as in a rotation
        CropFragment fragment = crop(screen);
        screen.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        // An inner-class callback bound to the detached fragment must still write its bitmap into
        // `sharedState`.
        fragment.new CropResultCallback().onSuccess(picture);
        assertEquals(picture, HostActivity.sharedState.bitmap);
    }

    @Test
    public void eachRatioButtonSetsItsFrame() {
        SubActivity screen = open(CropFragment.class, quarters(150, 100));
        // Expected frames on a 150x100 picture, truncated to whole pixels. Height limits most
        // ratios: 4:3 gives 100*4/3 = 133 and 9:16 gives 56.25 = 56. For 16:9 the width limits
        // instead: 150*9/16 = 84.375 = 84. Free keeps the whole picture.
        int[][] expected = {
                {R.id.button1_1, 100, 100}, {R.id.button3_4, 75, 100}, {R.id.button4_3, 133, 100},
                {R.id.button9_16, 56, 100}, {R.id.button16_9, 150, 84}, {R.id.buttonCustom, 140, 100},
                {R.id.buttonFree, 150, 100}};
        for (int[] button : expected) {
            screen.findViewById(button[0]).performClick();
            // A one-slot array lets the anonymous callback hand its bitmap out. The assertion
            // reads it right after `startCrop`, so it relies on `onSuccess` having run by then.
            final Bitmap[] cropped = new Bitmap[1];
            crop(screen).cropView.startCrop(null, new CropCallback() {
                @Override public void onSuccess(Bitmap bitmap) {
                    cropped[0] = bitmap;
                }

                @Override public void onError() {
                }
            }, null);
            // Compared as "WxH" strings so that a failure shows both sizes at once.
            assertEquals(button[1] + "x" + button[2], cropped[0].getWidth() + "x" + cropped[0].getHeight());
        }
    }

    @Test
    public void rotateButtonsTurnAndFlipButtonsMirrorThePicture() {
        // In 4x2 quarters, red is at 0,0, green at 2,0, blue at 0,1 and white at 2,1. A right turn
        // makes it 2x4 with blue at the top-left. A top-bottom flip of that brings white to the
        // top-left, and a left turn restores the 4-wide original.
        Bitmap picture = quarters(4, 2);
        SubActivity screen = open(CropFragment.class, picture);
        CropFragment fragment = crop(screen);

        screen.findViewById(R.id.buttonRotateRight).performClick();
        Bitmap turned = fragment.cropView.getImageBitmap();
        assertEquals(2, turned.getWidth());
        assertEquals(Color.BLUE, turned.getPixel(0, 0));
        // A flip mirrors the turned picture on screen, and the same flip twice gives it back.
        screen.findViewById(R.id.vflip).performClick();
        assertEquals(2, fragment.cropView.getImageBitmap().getWidth());
        assertEquals(Color.WHITE, fragment.cropView.getImageBitmap().getPixel(0, 0));
        screen.findViewById(R.id.vflip).performClick();
        assertEquals(Color.BLUE, fragment.cropView.getImageBitmap().getPixel(0, 0));
        screen.findViewById(R.id.buttonRotateLeft).performClick();
        assertEquals(4, fragment.cropView.getImageBitmap().getWidth());
        assertEquals(Color.RED, fragment.cropView.getImageBitmap().getPixel(0, 0));

        screen.findViewById(R.id.hflip).performClick();
        assertEquals(Color.GREEN, fragment.cropView.getImageBitmap().getPixel(0, 0));
        screen.findViewById(R.id.vflip).performClick();
        assertEquals(Color.WHITE, fragment.cropView.getImageBitmap().getPixel(0, 0));

        // The done button, like the action bar's, returns `RESULT_OK`, leaving the last flipped
        // picture with white at 0,0.
        screen.findViewById(R.id.buttonDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(Color.WHITE, HostActivity.sharedState.bitmap.getPixel(0, 0));
    }

    @Test
    public void flipBitmapMirrorsByType() {
        Bitmap picture = quarters(2, 2);
        // On 2x2 quarters, type 1 swaps top and bottom so blue lands at 0,0, type 2 swaps left and
        // right giving green, and type 3 returns null.
        assertEquals(Color.BLUE, CropFragment.flipBitmap(picture, 1, 1).getPixel(0, 0));
        assertEquals(Color.GREEN, CropFragment.flipBitmap(picture, 2, 1).getPixel(0, 0));
        assertNull(CropFragment.flipBitmap(picture, 3, 1));
    }
}
