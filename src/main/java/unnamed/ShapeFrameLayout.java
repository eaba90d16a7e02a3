/*
 * A FrameLayout that clips its drawing to a shape: a parsed vector path scaled to fit the view,
 * or, without one, a rounded rectangle of cornerRadius. setHighlighted toggles a red outline. For
 * the vector path it is drawn as a stroke along the path; for the rounded rectangle it is set as a
 * red-bordered foreground. The path is parsed once in the VectorPath constructor, and onDraw fits
 * it to the current size on every draw.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.text.ParseException;

public class ShapeFrameLayout extends FrameLayout {
    public float cornerRadius = 0;
    public Region clipRegion;
    /**
     * Its width and height are the shape's own coordinate space, which fitShapePath scales into
     * the view.
     */
    private VectorPath shapeData;
    private Path shapePath;
    private Path clipPath;
    private Rect clipBounds;
    private RectF clipRect;
    private boolean highlighted;

    public ShapeFrameLayout(VectorPath shapeInfo, Context context) {
        this(context);
        this.shapeData = shapeInfo;
        // Null pathData or a parse failure leaves shapePath null, so the view falls back to the
        // rounded rectangle.
        if (shapeInfo.pathData != null) {
            PathParser parser = new PathParser();
            try {
                this.shapePath = parser.parse(shapeInfo.pathData);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    public ShapeFrameLayout(Context context) {
        this(context, null);
    }

    public ShapeFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A ViewGroup skips onDraw by default, and the clipping below would never run without
        // this.
        setWillNotDraw(false);
        this.clipBounds = new Rect();
        this.clipPath = new Path();
        this.clipRect = new RectF();
        this.clipRegion = new Region();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(shapePath != null) {
            int color = Color.TRANSPARENT;
            if(highlighted)
                color = Color.RED;
            // A new fitted Path replaces clipPath on every draw, so size changes are picked up.
            clipPath = fitShapePath(canvas, getWidth(), getHeight(), color);
            // Applied before super.onDraw, so anything drawn after it on this canvas is limited to
            // the shape.
            canvas.clipPath(clipPath);
        } else {
            // The rounded rectangle covers the canvas's current clip bounds.
            canvas.getClipBounds(clipBounds);
            clipRect.set(clipBounds);
            clipPath.reset();
            clipPath.addRoundRect(clipRect, cornerRadius, cornerRadius, Path.Direction.CW);
            canvas.clipPath(clipPath);

            if(highlighted)
                setForeground(createBorderDrawable((int) cornerRadius));
            else
                setForeground(null);
        }
        super.onDraw(canvas);
    }

    private Drawable createBorderDrawable(int radius) {
        GradientDrawable borderDrawable = new GradientDrawable();
        borderDrawable.setColor(Color.TRANSPARENT);
        borderDrawable.setShape(GradientDrawable.RECTANGLE);
        borderDrawable.setCornerRadius(radius);
        borderDrawable.setStroke(5, Color.RED);
        return borderDrawable;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        invalidate();
    }

    private Path fitShapePath(Canvas canvas, float width, float height, int color) {
        Path output = new Path(shapePath);
        // Only a highlighted shape gets a 10 px stroke, and the shape is inset by it on every side
        // so the outline fits inside the view.
        int strokeWidth = 0;
        if(color == Color.RED)
            strokeWidth = 10;

        width = width - (strokeWidth * 2);
        height = height - (strokeWidth * 2);
        // Compute the scale for width and height.
        float scaleWidth = width / shapeData.width;
        float scaleHeight = height / shapeData.height;
        float scale;
        if (scaleWidth < scaleHeight)
            scale = scaleWidth;
        else
            scale = scaleHeight;
        // Offset that centers the scaled shape, shifted by the stroke width.
        float dx = ((width - (shapeData.width * scale)) / 2.0f) + 0.0f;
        float dy = ((height - (shapeData.height * scale)) / 2.0f) + 0.0f;
        dx += strokeWidth;
        dy += strokeWidth;
        canvas.save();
        canvas.translate(dx, dy);
        // Scale the matrix.
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.reset();
        scaleMatrix.setTranslate(dx, dy);
        // setScale replaces the translate set just before, so the matrix only scales. The offset
        // comes from canvas.translate for the stroke and from output.offset for the clip.
        scaleMatrix.setScale(scale, scale);

        canvas.save();
        output.transform(scaleMatrix);
        Paint strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(color);
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setStrokeJoin(Paint.Join.MITER);
        // The miter limit grows with the scale of the shape.
        strokePaint.setStrokeMiter(4 * scale);
        strokePaint.setStrokeWidth(strokeWidth);
        // When not highlighted, the colour is transparent, so this stroke draws nothing visible.
        canvas.drawPath(output, strokePaint);
        // Both saves end here; the returned path carries the offset, so the clip falls where the
        // outline was drawn and the children are not shifted.
        canvas.restore();
        canvas.restore();
        output.offset(dx, dy);
        return output;
    }

}
