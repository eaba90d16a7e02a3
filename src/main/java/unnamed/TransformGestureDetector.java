package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.artstudio.candybeautyselfielivecamera.component.Vector2D;

/**
 * Follows the first two pointers on a view and reports their midpoint (focus), how far apart they
 * have moved since the last accepted update (scale factor) and the vector from the first to the
 * second. A gesture runs while two pointers are down.
 */
public class TransformGestureDetector {

    public static abstract class TransformGestureListener {
        // Called when the second pointer goes down; returning false ignores the gesture.
        public abstract boolean onGestureBegin(View view, TransformGestureDetector detector);

        // Called on each move; returning true makes this event the base of the next scale factor.
        public abstract boolean onGestureUpdate(View view, TransformGestureDetector detector);
    }

    private final TransformGestureListener listener;
    private final Vector2D currentVector = new Vector2D();
    private boolean inProgress;
    private float focusX;
    private float focusY;
    private float currentSpan;
    private float previousSpan;

    public TransformGestureDetector(TransformGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(View view, MotionEvent event) {
        int action = event.getActionMasked();
        int count = event.getPointerCount();
        // A lifting pointer no longer counts; the gesture goes on with the others.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                || count - (skip >= 0 ? 1 : 0) < 2) {
            inProgress = false;
            return inProgress;
        }
        if (action == MotionEvent.ACTION_POINTER_DOWN && inProgress) {
            return true;
        }
        int first = skip == 0 ? 1 : 0;
        int second = skip == first + 1 ? first + 2 : first + 1;
        measure(event, first, second);
        if (action == MotionEvent.ACTION_MOVE && inProgress) {
            if (listener.onGestureUpdate(view, this)) {
                previousSpan = currentSpan;
            }
        } else {
            previousSpan = currentSpan;
            inProgress = listener.onGestureBegin(view, this);
        }
        return inProgress;
    }

    private void measure(MotionEvent event, int first, int second) {
        float x0 = event.getX(first);
        float y0 = event.getY(first);
        float x1 = event.getX(second);
        float y1 = event.getY(second);
        focusX = (x0 + x1) / 2;
        focusY = (y0 + y1) / 2;
        currentVector.set(x1 - x0, y1 - y0);
        currentSpan = currentVector.length();
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }

    public float getScaleFactor() {
        return previousSpan > 0 ? currentSpan / previousSpan : 1.0F;
    }

    public Vector2D getCurrentVector() {
        return currentVector;
    }
}
