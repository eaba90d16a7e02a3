/*
 * Turns flings on a view into four swipe callbacks, all empty here and meant to be overridden. A
 * GestureDetector receives every touch. Its listener claims each down so that the fling can be
 * recognized, then classifies the fling by the axis it moved furthest along. Both distance and
 * speed must be above 100.
 */
package unnamed;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SwipeListener implements View.OnTouchListener {

    private final GestureDetector gestureDetector;

    public SwipeListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // The detector's result is returned, so the view consumes only the events the detector
        // handled.
        return gestureDetector.onTouchEvent(event);
    }

    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeUp() {
    }

    public void onSwipeDown() {
    }

    final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * The distance threshold is in pixels; the velocity threshold is in pixels per second.
         */
        private static final int SWIPE_THRESHOLD = 100;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;

        @Override
        public boolean onDown(final MotionEvent event) {
            // Claiming the down makes onTouch return true for it, so the view keeps getting the
            // rest of the gesture.
            return true;
        }

        @Override
        public boolean onFling(final MotionEvent event0, final MotionEvent event1, final float velocityX, final float velocityY) {
            // Any exception is printed and treated as no swipe.
            try {
                final float diffY = event1.getY() - event0.getY();
                final float diffX = event1.getX() - event0.getX();
                // A move of 150 right and 40 down at velocityX 500 counts as horizontal and calls
                // onSwipeRight. Equal movement on both axes goes to the vertical branch.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                        return true;
                    }
                } else {
                    if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffY > 0) {
                            onSwipeDown();
                        } else {
                            onSwipeUp();
                        }
                        return true;
                    }
                }
            } catch (final Exception exception) {
                exception.printStackTrace();
            }

            // Reached when the fling is too short or too slow, which leaves it unhandled.
            return false;
        }
    }
}
