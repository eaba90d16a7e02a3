/*
 * Robolectric tests of the text screen, opened on a 40×30 grey picture through
 * CropFragmentTest.open. typeAndClose types into the edit field, closes it with Done or Cancel,
 * and returns what the styled text view then shows. Gesture tests send multi-pointer events to the
 * picture frame and read the text layout's translation, scale and rotation. Done hands the drawn
 * picture back through HostActivity.sharedState.bitmap, while Back closes an open panel before it
 * finishes the screen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.artstudio.candybeautyselfielivecamera.Activitys.SubActivity;
import com.artstudio.candybeautyselfielivecamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextEditFragmentTest {
    /**
     * Opaque mid grey, so any drawn text pixel differs from it.
     */
    private static final int GREY = 0xFF808080;

    private static SubActivity open() {
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(GREY);
        return CropFragmentTest.open(TextEditFragment.class, picture);
    }

    private static String typeAndClose(SubActivity screen, String typed, int closeButton) {
        screen.findViewById(R.id.text).performClick();
        ((EditText) screen.findViewById(R.id.textSelected)).setText(typed);
        screen.findViewById(closeButton).performClick();
        // Closing either way must hide the edit field and show the bottom bar again.
        assertEquals(View.GONE, screen.findViewById(R.id.textSelected).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bottomlayout).getVisibility());
        return ((TextView) screen.findViewById(R.id.styeltext)).getText().toString();
    }

    @Test
    public void typedTextIsDrawnIntoThePictureHandedBack() {
        SubActivity screen = open();
        assertEquals(screen.getString(R.string.app_name), ((TextView) screen.findViewById(R.id.styeltext)).getText().toString());
        // The text starts as the app name, and "  Hello " is shown trimmed as "Hello".
        assertEquals("Hello", typeAndClose(screen, "  Hello ", R.id.done));

        shadowOf(screen).clickMenuItem(R.id.action_done);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        Bitmap result = HostActivity.sharedState.bitmap;
        View frame = screen.findViewById(R.id.mainlayout);
        // The result is as wide as the frame view, and its corner stays grey. At least one pixel
        // between one third and two thirds of the height must not be grey, which shows the text
        // was drawn there.
        assertEquals(frame.getWidth(), result.getWidth());
        assertEquals(GREY, result.getPixel(0, 0));
        boolean text = false;
        for (int y = result.getHeight() / 3; y < result.getHeight() * 2 / 3; y++) {
            for (int x = 0; x < result.getWidth(); x++) {
                text |= result.getPixel(x, y) != GREY;
            }
        }
        assertTrue(text);
    }

    @Test
    public void doneSetsTheTypedTextCancelDropsItBackClosesAPanelFirst() {
        SubActivity screen = open();
        assertEquals("Hi", typeAndClose(screen, " Hi ", R.id.done));
        // Cancel drops "Gone" and keeps the text set by the earlier Done.
        assertEquals("Hi", typeAndClose(screen, "Gone", R.id.cancel));

        screen.findViewById(R.id.shadow).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sbShadow).getVisibility());
        // The first Back only hides the shadow slider. The second finishes the screen with
        // RESULT_CANCELED.
        screen.onBackPressed();
        assertEquals(View.GONE, screen.findViewById(R.id.sbShadow).getVisibility());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void fingersDragPinchAndTurnTheText() {
        SubActivity screen = open();
        ViewGroup frame = (ViewGroup) screen.findViewById(R.id.mainlayout);
        View text = screen.findViewById(R.id.textlayout);
        // Centre of the text view in the frame's coordinates, so events sent to the frame land on
        // the text.
        float x = text.getLeft() + text.getWidth() / 2f;
        float y = text.getTop() + text.getHeight() / 2f;

        // One finger, in two steps: the text follows it without running ahead.
        touch(frame, MotionEvent.ACTION_DOWN, x, y);
        touch(frame, MotionEvent.ACTION_MOVE, x + 10, y);
        touch(frame, MotionEvent.ACTION_MOVE, x + 20, y + 5);
        touch(frame, MotionEvent.ACTION_UP, x + 20, y + 5);
        // Moves to +10 and then +20 from the down point end at a translation of 20, not 30, since
        // each move applies only the step since the last one.
        assertEquals(20, text.getTranslationX(), 0.5);
        assertEquals(5, text.getTranslationY(), 0.5);

        // Two fingers 20 apart, side by side, end 40 apart one above the other: twice the size,
        // a quarter turn clockwise.
        x += 20;
        y += 5;
        touch(frame, MotionEvent.ACTION_DOWN, x - 10, y);
        // ACTION_POINTER_DOWN with index 1 in the pointer-index bits puts a second finger down
        // while the first stays.
        touch(frame, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x - 10, y, x + 10, y);
        touch(frame, MotionEvent.ACTION_MOVE, x - 10, y - 10, x + 10, y + 10);
        // Around the centre the fingers go from (±10, 0) to (±10, ±10) and then (0, ±20). Their
        // gap grows 20 → about 28 → 40 and its angle turns 0° → 45° → 90°, clockwise on screen
        // since y grows downward.
        touch(frame, MotionEvent.ACTION_MOVE, x, y - 20, x, y + 20);
        assertEquals(2, text.getScaleX(), 0.05);
        assertEquals(90, text.getRotation(), 1);
    }

    @Test
    public void withScalingOffOneFingerStillDragsAndTwoDoNotResize() {
        SubActivity screen = open();
        ViewGroup frame = (ViewGroup) screen.findViewById(R.id.mainlayout);
        View text = screen.findViewById(R.id.textlayout);
        // A fresh listener with scaleEnabled off replaces the text view's own listener.
        MultiTouchListener listener = new MultiTouchListener();
        listener.scaleEnabled = false;
        text.setOnTouchListener(listener);
        float x = text.getLeft() + text.getWidth() / 2f;
        float y = text.getTop() + text.getHeight() / 2f;

        touch(frame, MotionEvent.ACTION_DOWN, x, y);
        touch(frame, MotionEvent.ACTION_MOVE, x + 10, y);
        touch(frame, MotionEvent.ACTION_UP, x + 10, y);
        assertEquals(10, text.getTranslationX(), 0.5);
        x += 10;
        touch(frame, MotionEvent.ACTION_DOWN, x - 10, y);
        touch(frame, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x - 10, y, x + 10, y);
        // The fingers spread from 20 to 40 apart, yet with scaling off the scale stays 1.
        touch(frame, MotionEvent.ACTION_MOVE, x - 20, y, x + 20, y);
        assertEquals(1, text.getScaleX(), 0.01);
    }

    private static void touch(ViewGroup parent, int action, float... xy) {
        // Coordinates come in x, y pairs, one per pointer. Pointer ids run from 0 to count − 1,
        // matching the index used with ACTION_POINTER_DOWN.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Meta and button state, device, edge flags, source and flags are 0 and both precisions 1.
        // Dispatching to the parent lets the frame route the event as a real touch.
        MotionEvent event = MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        parent.dispatchTouchEvent(event);
        event.recycle();
    }
}
