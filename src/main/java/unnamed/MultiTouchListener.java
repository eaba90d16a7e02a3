/*
 * Lets the user drag, pinch-scale and rotate a view, and reports double taps. Every touch event
 * goes to a TransformGestureDetector. Its TransformListener turns each update into a TransformInfo
 * of deltas, which applyTransform applies: it moves the pivot, translates, scales within
 * minScale..maxScale and rotates the view. When translationEnabled is set, onTouch also follows
 * one active pointer to drag the view while no transform is in progress, and times successive
 * downs to spot double taps. The public flags and scale bounds are read on every update, so
 * changes after construction take effect on the next gesture step.
 */
package unnamed;

import android.annotation.TargetApi;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.artstudio.candybeautyselfielivecamera.component.Vector2D;

@TargetApi(11)
public class MultiTouchListener implements View.OnTouchListener {
    /**
     * Largest gap in milliseconds between two downs that counts as a double tap; set to 200 in the
     * constructor.
     */
    private final long doubleTapInterval;
    private TransformGestureDetector transformDetector;

    /**
     * Deltas for one gesture step, together with the pivot and the scale bounds, passed to
     * applyTransform.
     */
    private class TransformInfo {
        public float deltaX;
        public float deltaY;
        public float deltaScale;
        public float deltaRotation;
        public float pivotX;
        public float pivotY;
        public float minimumScale;
        public float maximumScale;
    }

    class TransformListener extends
            TransformGestureDetector.TransformGestureListener {
        /**
         * These are captured only in onGestureBegin and never updated in onGestureUpdate, so
         * translation and rotation deltas are measured from the gesture's start.
         */
        private Vector2D prevVector = new Vector2D();
        private float prevFocusX;
        private float prevFocusY;

        @Override
        public boolean onGestureBegin(View view,
                                      TransformGestureDetector detector) {
            prevFocusX = detector.getFocusX();
            prevFocusY = detector.getFocusY();
            prevVector.set(detector.getCurrentVector());
            return true;
        }

        @Override
        public boolean onGestureUpdate(View view,
                                       TransformGestureDetector detector) {
            MultiTouchListener.TransformInfo info = new MultiTouchListener.TransformInfo();
            // Each flag gates the delta it names.
            info.deltaScale = scaleEnabled ? detector.getScaleFactor() : 1.0F;
            info.deltaRotation = rotationEnabled ? Vector2D.angleBetween(prevVector, detector.getCurrentVector()) : 0.0F;
            info.deltaX = translationEnabled ? detector.getFocusX() - prevFocusX : 0.0F;
            info.deltaY = translationEnabled ? detector.getFocusY() - prevFocusY : 0.0F;
            // The pivot is the focus point recorded when the gesture began.
            info.pivotX = prevFocusX;
            info.pivotY = prevFocusY;
            info.minimumScale = minScale;
            info.maximumScale = maxScale;
            applyTransform(view, info);
            return false;
        }
    }

    public boolean rotationEnabled;
    public boolean translationEnabled;
    public boolean scaleEnabled;
    public float minScale;
    public float maxScale;
    private float lastX;
    private float lastY;
    /**
     * Time of the last down that did not fire a double tap.
     */
    private long lastTapTime;
    private MultiTouchListener.DoubleTapListener doubleTapListener;
    private String logTag;
    /**
     * Id of the pointer driving the one-finger drag, or INVALID_POINTER_ID when none is down.
     */
    private int activePointerId;

    public MultiTouchListener() {
        this.doubleTapInterval = 200L;
        this.rotationEnabled = true;
        this.translationEnabled = true;
        this.scaleEnabled = true;
        this.maxScale = 3.0F;
        this.minScale = 0.8F;
        this.logTag = "MultiTouchListenerText";
        this.activePointerId = MotionEvent.INVALID_POINTER_ID;
        this.transformDetector = new TransformGestureDetector(new MultiTouchListener.TransformListener());
    }

    /**
     * Shifts by at most one full turn into -180..180, so 190 becomes -170 and -200 becomes 160.
     */
    private static float normalizeAngle(float angle) {
        if(angle > 180.0F) {
            angle -= 360.0F;
        } else if(angle < -180.0F) {
            angle += 360.0F;
        }

        return angle;
    }

    private static void applyTransform(View view, MultiTouchListener.TransformInfo info) {
        // The pivot is moved first so the scale and rotation below turn around the gesture's focus
        // without making the view jump.
        setPivot(view, info.pivotX, info.pivotY);
        translateView(view, info.deltaX, info.deltaY);
        // Only scaleX is read, and the result is written to both axes. For example 2.8 x 1.2 =
        // 3.36 is clamped to 3.0, and 0.9 x 0.8 = 0.72 is raised to 0.8.
        float scale = view.getScaleX() * info.deltaScale;
        scale = Math.max(info.minimumScale, Math.min(info.maximumScale, scale));
        view.setScaleX(scale);
        view.setScaleY(scale);
        float rotation = view.getRotation() + info.deltaRotation;
        rotation = normalizeAngle(rotation);
        view.setRotation(rotation);
    }

    /**
     * mapVectors applies the view's scale and rotation but not its translation, turning a delta in
     * the view's own coordinates into a shift in the parent. At scale 2, a 10 px finger move gives
     * 20 px of translation.
     */
    private static void translateView(View view, float dx, float dy) {
        float[] v = {
                dx, dy
        };
        view.getMatrix().mapVectors(v);
        view.setTranslationX(view.getTranslationX() + v[0]);
        view.setTranslationY(view.getTranslationY() + v[1]);
    }

    /**
     * Changing the pivot of a scaled or rotated view would move it on screen. So the view origin
     * is mapped before and after the change, and the difference is taken off the translation.
     * Nothing is done when the pivot is already in place.
     */
    private static void setPivot(View view, float px, float py) {
        if(view.getPivotX() != px || view.getPivotY() != py) {
            float[] mapPoints = {
                    0.0F, 0.0F
            };
            view.getMatrix().mapPoints(mapPoints);
            view.setPivotX(px);
            view.setPivotY(py);
            float[] mapPointsAfter = {
                    0.0F, 0.0F
            };
            view.getMatrix().mapPoints(mapPointsAfter);
            float changeInX = mapPointsAfter[0] - mapPoints[0];
            float changeInY = mapPointsAfter[1] - mapPoints[1];
            view.setTranslationX(view.getTranslationX() - changeInX);
            view.setTranslationY(view.getTranslationY() - changeInY);
        }

    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        this.transformDetector.onTouchEvent(view, event);
        // The transform detector is always fed; one-finger dragging and double taps only run while
        // translationEnabled is set.
        if(this.translationEnabled) {
            int action = event.getAction();
            switch(event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    this.lastX = event.getX();
                    this.lastY = event.getY();
                    this.activePointerId = event.getPointerId(0);
                    // A down within 200 ms of the last recorded tap fires the listener and leaves
                    // lastTapTime unchanged. With downs at T, T+150 and T+300, the second fires;
                    // the third is 300 ms after T, so it becomes the new reference.
                    long currentTime = System.currentTimeMillis();
                    Log.d(this.logTag, "" + (currentTime - this.lastTapTime));
                    if(currentTime - this.lastTapTime <= this.doubleTapInterval &&
                            this.doubleTapListener != null) {
                        this.doubleTapListener.onDoubleTap(this);
                    } else {
                        this.lastTapTime = currentTime;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    this.activePointerId = MotionEvent.INVALID_POINTER_ID;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // -1 means the tracked pointer is not in this event, and the move is ignored.
                    int pointerIndex = event.findPointerIndex(this.activePointerId);
                    if(pointerIndex != -1) {
                        float x = event.getX(pointerIndex);
                        float y = event.getY(pointerIndex);
                        // Skipped during a transform, so a two-finger gesture is not also dragged
                        // here.
                        if(!this.transformDetector.isInProgress()) {
                            // lastX and lastY stay at the down point. Event coordinates are local
                            // to the view, and the view follows the finger, so the delta is only
                            // the part of the move not yet applied.
                            translateView(view, x - this.lastX, y - this.lastY);
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    this.activePointerId = MotionEvent.INVALID_POINTER_ID;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // Pulls the index of the lifting pointer out of the action bits.
                    int actionIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    if(event.getPointerId(actionIndex) == this.activePointerId) {
                        // If the tracked finger lifts, tracking moves to the other of the first
                        // two pointers, and the last position is reset to it so the drag does not
                        // jump.
                        int newPointerIndex = actionIndex == 0 ? 1 : 0;
                        this.lastX = event.getX(newPointerIndex);
                        this.lastY = event.getY(newPointerIndex);
                        this.activePointerId = event.getPointerId(newPointerIndex);
                    }
                    break;
                default:
                    break;
            }
        }

        // Every event is consumed, so the view keeps getting the rest of each gesture.
        return true;
    }

    public void setOnDoubleTapListener(MultiTouchListener.DoubleTapListener doubleTapListener) {
        this.doubleTapListener = doubleTapListener;
    }

    public interface DoubleTapListener {
        /**
         * The listener instance is passed along, so one handler can serve several views.
         */
        void onDoubleTap(MultiTouchListener listener);
    }
}
