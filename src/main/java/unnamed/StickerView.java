/*
 * Draws its drawable by concatenating the public matrix onto the canvas, and edits that matrix
 * from touch gestures. onTouchEvent claims a gesture only when the first finger lands inside the
 * picture, found by mapping the point back through the inverse matrix. One finger translates once
 * it passes the touch slop; two fingers scale about their midpoint within minScale..maxScale and
 * rotate by the change in their angle. pointers, lastPoint, lastDistance, lastAngle and moved
 * carry state between the events of one gesture. The listener hears of a selection on each claimed
 * down and of a tap on an up with no movement; inEdit adds a red outline along the mapped corners.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * An ImageView whose picture is drawn through the public matrix (picture pixels to view pixels).
 * A drag on the picture moves it, two fingers scale and turn it; touches outside the picture pass
 * to the views below.
 */
public class StickerView extends ImageView {

    /**
     * Starts as identity, so the picture sits at the top-left at its pixel size until a caller or
     * a gesture changes it.
     */
    public Matrix matrix = new Matrix();

    /**
     * Bounds on currentScale during a pinch; the defaults of 0 and MAX_VALUE leave scaling
     * unbounded.
     */
    private float minScale = 0f;
    private float maxScale = Float.MAX_VALUE;
    private boolean inEdit;
    private StickerOperationListener operationListener;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Distance in pixels one finger must travel before a drag starts; anything shorter still ends
     * as a tap.
     */
    private final int touchSlop;
    private final PointF lastPoint = new PointF();
    private float lastDistance;
    private float lastAngle;
    /**
     * Set once a drag passes the slop or a second finger comes down; ACTION_UP with moved still
     * false counts as a tap.
     */
    private boolean moved;
    /**
     * Fingers down in the current gesture, 0 between gestures.
     */
    private int pointers;

    public interface StickerOperationListener {
        void onStickerSelected(StickerView stickerView);

        void onStickerTapped(StickerView stickerView);
    }

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.RED);
        borderPaint.setStrokeWidth(4);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(StickerOperationListener listener) {
        this.operationListener = listener;
    }

    /**
     * The picture's centre in view pixels, under the current matrix.
     */
    public PointF getCenter() {
        float[] point = {pictureWidth() / 2f, pictureHeight() / 2f};
        matrix.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    private float pictureWidth() {
        Drawable drawable = getDrawable();
        // A BitmapDrawable is measured by its bitmap's pixels, matching onDraw, which draws the
        // bitmap at 0,0 unscaled before the matrix.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap().getWidth();
        }
        return drawable == null ? 0 : drawable.getIntrinsicWidth();
    }

    private float pictureHeight() {
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap().getHeight();
        }
        return drawable == null ? 0 : drawable.getIntrinsicHeight();
    }

    private float currentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // The scale is the length of the transformed x axis, so rotation leaves it unchanged, e.g.
        // scale 2 turned 90 degrees has MSCALE_X 0 and MSKEW_Y 2, giving 2.
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    private float[] pictureCorners() {
        float w = pictureWidth();
        float h = pictureHeight();
        float[] corners = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(corners);
        return corners;
    }

    private boolean isOnPicture(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix that cannot be inverted, such as one scaled to 0, makes every touch miss.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= pictureWidth() && point[1] <= pictureHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        canvas.save();
        canvas.concat(matrix);
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // Canvas will not draw a recycled bitmap, so such a bitmap is skipped instead.
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, 0, 0, ((BitmapDrawable) drawable).getPaint());
            }
        } else {
            // Other drawables get bounds at their intrinsic size, the same picture coordinates the
            // hit test and corners use.
            drawable.setBounds(0, 0, (int) pictureWidth(), (int) pictureHeight());
            drawable.draw(canvas);
        }
        canvas.restore();
        // The outline is drawn after restore, in view coordinates from the mapped corners, so its
        // 4 px stroke does not scale with the picture.
        if (inEdit) {
            float[] c = pictureCorners();
            for (int i = 0; i < 8; i += 2) {
                // (i + 2) % 8 wraps the last corner back to the first, closing the outline.
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], borderPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!isOnPicture(event.getX(), event.getY())) {
                    // Returning false on down means this view gets no more events of the gesture,
                    // so the views below receive it.
                    return false;
                }
                moved = false;
                pointers = 1;
                lastPoint.set(event.getX(), event.getY());
                if (operationListener != null) {
                    operationListener.onStickerSelected(this);
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                pointers = event.getPointerCount();
                moved = true;
                // Baselines are taken only when the second finger arrives; distance and angle
                // always use pointers 0 and 1.
                if (pointers == 2) {
                    lastDistance = distance(event);
                    lastAngle = angle(event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pointers >= 2 && event.getPointerCount() >= 2) {
                    float midX = (event.getX(0) + event.getX(1)) / 2;
                    float midY = (event.getY(0) + event.getY(1)) / 2;
                    float distance = distance(event);
                    // Guards the division when the two fingers started at the same spot.
                    if (lastDistance > 0) {
                        float scale = currentScale();
                        // E.g. at scale 1 with fingers going from 100 to 150 px apart the target
                        // is 1.5 and postScale multiplies by 1.5 about the midpoint; with maxScale
                        // 1.2 the target and the factor become 1.2.
                        float target = Math.max(minScale, Math.min(maxScale, scale * distance / lastDistance));
                        matrix.postScale(target / scale, target / scale, midX, midY);
                    }
                    float angle = angle(event);
                    matrix.postRotate(angle - lastAngle, midX, midY);
                    lastDistance = distance;
                    lastAngle = angle;
                    invalidate();
                } else if (pointers == 1) {
                    float dx = event.getX() - lastPoint.x;
                    float dy = event.getY() - lastPoint.y;
                    if (moved || Math.hypot(dx, dy) > touchSlop) {
                        moved = true;
                        matrix.postTranslate(dx, dy);
                        // lastPoint moves only while dragging, so small moves add up until
                        // together they pass the slop.
                        lastPoint.set(event.getX(), event.getY());
                        invalidate();
                    }
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // getPointerCount still counts the finger being lifted, hence the minus one.
                pointers = event.getPointerCount() - 1;
                if (pointers == 1) {
                    // With two fingers the one left is the other of indices 0 and 1; restarting
                    // lastPoint there lets the one-finger drag go on without a jump.
                    int remaining = event.getActionIndex() == 0 ? 1 : 0;
                    lastPoint.set(event.getX(remaining), event.getY(remaining));
                }
                return true;
            case MotionEvent.ACTION_UP:
                pointers = 0;
                if (!moved && operationListener != null) {
                    operationListener.onStickerTapped(this);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                pointers = 0;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        // Angle of the line from finger 0 to finger 1 in degrees; with y pointing down, a growing
        // angle turns clockwise on screen, as postRotate does.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
