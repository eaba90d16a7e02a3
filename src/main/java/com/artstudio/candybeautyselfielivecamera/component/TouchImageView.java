/*
 * baseMatrix centre-crops the drawable into the content area, and zoomMatrix holds the user's
 * pinch and pan in view coordinates. applyMatrix joins base then zoom into drawMatrix, moves the
 * result so the picture covers the view, and writes that move back into zoomMatrix. A new
 * drawable, resource or view size clears the zoom and recomputes the base. The gesture flag, set
 * by any pan, pinch or second finger, decides whether lifting the finger counts as a click.
 */
package com.artstudio.candybeautyselfielivecamera.component;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * ImageView whose picture fills the view (centre crop); a pinch zooms it (1x to 4x) and a drag
 * pans it, never leaving a gap at the view's edges. A tap that neither moved nor zoomed is a click.
 */
public class TouchImageView extends ImageView {
    /**
     * Relative to the centre crop; the floor of 1 stops the picture from shrinking below filling
     * the view.
     */
    private static final float MAX_ZOOM = 4f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /**
     * The distance a single finger must travel from its down point before a move starts panning.
     */
    private final int touchSlop;
    /**
     * Mirrors the scale held in zoomMatrix, so onScale can clamp the product.
     */
    private float zoom = 1f;
    private float lastX, lastY, downX, downY;
    private boolean gesture;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Example: at zoom 3 with factor 1.5 the product 4.5 clamps to 4, so the matrix
                // scales by 4/3 about the focus point, which stays in place.
                float target = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                zoomMatrix.postScale(target / zoom, target / zoom, detector.getFocusX(), detector.getFocusY());
                zoom = target;
                gesture = true;
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetZoom();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        resetZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The base matrix was fitted to the old size, so it is recomputed and the user's zoom is
        // lost.
        resetZoom();
    }

    private void resetZoom() {
        // called from the super constructor before the fields exist
        if (zoomMatrix == null) {
            return;
        }
        zoomMatrix.reset();
        zoom = 1f;
        baseMatrix.reset();
        Drawable drawable = getDrawable();
        // Zero before layout; the base then stays the identity until onSizeChanged runs again.
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && viewWidth > 0 && viewHeight > 0) {
            // The larger ratio fills both sides. Example: a 1000x800 view and a 500x500 image give
            // ratios 2 and 1.6, so the scale is 2, the image becomes 1000x1000, and it is shifted
            // by (0, -100) to centre it.
            float scale = Math.max((float) viewWidth / drawable.getIntrinsicWidth(),
                    (float) viewHeight / drawable.getIntrinsicHeight());
            baseMatrix.setScale(scale, scale);
            baseMatrix.postTranslate((viewWidth - drawable.getIntrinsicWidth() * scale) / 2f,
                    (viewHeight - drawable.getIntrinsicHeight() * scale) / 2f);
        }
        applyMatrix();
    }

    /**
     * Sets base then zoom as the image matrix, first moving the zoom so the picture still covers
     * the view.
     */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            float width = getWidth() - getPaddingLeft() - getPaddingRight();
            float height = getHeight() - getPaddingTop() - getPaddingBottom();
            // A gap on the left edge shifts left by its width, a gap on the right shifts right;
            // with no gap the shift is 0. Example: rect.left = 30 gives dx = -30.
            float dx = rect.left > 0 ? -rect.left : (rect.right < width ? width - rect.right : 0);
            float dy = rect.top > 0 ? -rect.top : (rect.bottom < height ? height - rect.bottom : 0);
            // When the picture is narrower than the view, it is centred instead of pinned to an
            // edge; the same holds for height below.
            if (rect.width() < width) {
                dx = (width - rect.width()) / 2f - rect.left;
            }
            if (rect.height() < height) {
                dy = (height - rect.height()) / 2f - rect.top;
            }
            // Storing the correction in zoomMatrix means the next pan starts from the clamped
            // spot; otherwise drags past an edge would pile up and have to be undone before the
            // picture moved back.
            zoomMatrix.postTranslate(dx, dy);
            drawMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees each event first, so isInProgress below reflects this event.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                gesture = false;
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                gesture = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning runs only with one finger and no pinch in progress, so the picture
                // doesn't jump while two fingers move.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    // Once past the slop, every later move pans by the step since the last event.
                    if (gesture || Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                        gesture = true;
                        zoomMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                        applyMatrix();
                    }
                }
                // Updated even when no pan happens, so the first pan step is the latest small
                // move, not the whole slop distance.
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When the first pointer lifts, tracking switches to index 1, otherwise to index
                // 0, so a pan resumed by the remaining finger doesn't jump.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            case MotionEvent.ACTION_UP:
                if (!gesture) {
                    performClick();
                }
                break;
        }
        // Every event is consumed, so the view keeps receiving the moves and the up that end the
        // gesture.
        return true;
    }
}
