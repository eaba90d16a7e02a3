/*
 * Adds a delete handle and selection callbacks on top of StickerView. The constructor takes the
 * base's operation listener: when the base reports a selection, the view raises itself, then calls
 * onSelected and onBringToFront on the StickerListener given to
 * setOperationListener(StickerListener). setInEdit keeps a local copy of the edit flag, and both
 * onDraw and onTouchEvent check it before touching the handle. The handle's centre is wherever the
 * view's matrix maps the point (0, 0). A down event inside the handle is consumed and reported as
 * onDelete; every other event goes to the base.
 */
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

/**
 * A sticker on a layer (a StickerView: drag, pinch and turn). In edit it also shows a delete
 * handle on the picture's first corner; a touch on the picture selects it and brings it to the
 * front, a touch on the handle deletes it.
 */
public class StickerView2 extends StickerView {
    /**
     * Used for both the drawn circle and the hit test, so the touch area matches exactly what is
     * shown.
     */
    private static final float HANDLE_RADIUS = 14f;

    /**
     * Mirrors the base's edit flag, so drawing and hit testing here can read it.
     */
    private boolean inEdit;
    private StickerListener listener;
    /**
     * One paint for the whole handle; its colour is switched between the circle and the cross on
     * each draw.
     */
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface StickerListener {
        void onDelete();

        void onSelected(StickerView2 stickerView);

        void onBringToFront(StickerView2 stickerView);
    }

    public StickerView2(Context context) {
        super(context);
        handlePaint.setStrokeWidth(3);
        // This claims the base's listener slot, so callers register through the StickerListener
        // overload below. Setting a base listener from outside would replace this one and lose the
        // bring-to-front step.
        super.setOperationListener(new StickerOperationListener() {
            @Override
            public void onStickerSelected(StickerView stickerView) {
                // The view is raised before the listener is told, so the listener already sees it
                // on top; with no listener set, a selection still raises it.
                bringToFront();
                if (listener != null) {
                    listener.onSelected(StickerView2.this);
                    listener.onBringToFront(StickerView2.this);
                }
            }

            // Taps need no handling here; only selection and the delete handle matter.
            @Override
            public void onStickerTapped(StickerView stickerView) {
            }
        });
    }

    /**
     * Decodes the file at full size with default options.
     */
    public void setImagePath(String path) {
        setImageBitmap(BitmapFactory.decodeFile(path));
    }

    public void setOperationListener(StickerListener listener) {
        this.listener = listener;
    }

    @Override
    public void setInEdit(boolean inEdit) {
        // The flag is stored before the base is told, so it is already current if the base redraws
        // during the call.
        this.inEdit = inEdit;
        super.setInEdit(inEdit);
    }

    /**
     * Maps the local origin through the current transform: a matrix that only translates by (50,
     * 80) puts the handle at (50, 80), and rotation or scale move it with the picture's corner.
     */
    private float[] handleCentre() {
        float[] point = {0, 0};
        matrix.mapPoints(point);
        return point;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (inEdit) {
            float[] c = handleCentre();
            // Half the radius is the arm length of the cross: radius 14 gives d = 7, so the cross
            // spans 14 px and stays inside the circle.
            float d = HANDLE_RADIUS / 2;
            handlePaint.setColor(Color.RED);
            // The circle goes first so the white cross lies on top of it.
            canvas.drawCircle(c[0], c[1], HANDLE_RADIUS, handlePaint);
            handlePaint.setColor(Color.WHITE);
            canvas.drawLine(c[0] - d, c[1] - d, c[0] + d, c[1] + d, handlePaint);
            canvas.drawLine(c[0] - d, c[1] + d, c[0] + d, c[1] - d, handlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the down event is tested; later events of the same gesture are not downs, so they
        // reach the base.
        if (inEdit && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float[] c = handleCentre();
            // Straight-line distance to the centre: a touch at (+10, +10) from it is about 14.14
            // away, so with radius 14 it misses.
            if (Math.hypot(event.getX() - c[0], event.getY() - c[1]) <= HANDLE_RADIUS) {
                if (listener != null) {
                    listener.onDelete();
                }
                // Consumed even when no listener is set, so the base never starts a drag from the
                // handle.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
