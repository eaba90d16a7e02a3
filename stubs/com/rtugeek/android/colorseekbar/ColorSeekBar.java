// Stand-in for com.rtugeek.android.colorseekbar.ColorSeekBar (not served by Maven Central): only
// the members the app calls, written for this project. A bar of colours running through the hues
// to black and white; touching it picks the colour under the finger. The listener hears every
// change of position, and once when the bar is first laid out.
package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorSeekBar extends View {

    public interface OnColorChangeListener {
        // This bar has no alpha bar: alphaBarPosition is always 0.
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }

    private static final int[] COLORS = {
            0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFF000000, 0xFFFFFFFF
    };

    private int maxPosition = 100;
    private int position;
    private boolean laidOut;
    private OnColorChangeListener listener;
    private final Paint barPaint = new Paint();
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorSeekBar(Context context) {
        this(context, null);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxPosition(int maxPosition) {
        this.maxPosition = maxPosition;
        position = Math.min(position, maxPosition);
        invalidate();
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    /** The colour at the current position: the gradient's colours blended at that point. */
    public int getColor() {
        float at = maxPosition > 0 ? (float) position / maxPosition * (COLORS.length - 1) : 0;
        int i = Math.min((int) at, COLORS.length - 2);
        float t = at - i;
        int a = COLORS[i];
        int b = COLORS[i + 1];
        return Color.rgb(blend(Color.red(a), Color.red(b), t), blend(Color.green(a), Color.green(b), t),
                blend(Color.blue(a), Color.blue(b), t));
    }

    private static int blend(int from, int to, float t) {
        return Math.round(from + (to - from) * t);
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onColorChangeListener(position, 0, getColor());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(32 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!laidOut) {
            laidOut = true;
            notifyListener();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        barPaint.setShader(new LinearGradient(0, 0, w, 0, COLORS, null, Shader.TileMode.CLAMP));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() == 0) {
            return false;
        }
        float x = Math.max(0, Math.min(getWidth(), event.getX()));
        int newPosition = Math.round(x / getWidth() * maxPosition);
        if (newPosition != position) {
            position = newPosition;
            invalidate();
            notifyListener();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float third = getHeight() / 3f;
        canvas.drawRect(0, third, getWidth(), 2 * third, barPaint);
        float x = maxPosition > 0 ? (float) position / maxPosition * getWidth() : 0;
        thumbPaint.setColor(getColor());
        canvas.drawCircle(x, getHeight() / 2f, third, thumbPaint);
        thumbPaint.setColor(Color.DKGRAY);
        thumbPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(x, getHeight() / 2f, third, thumbPaint);
        thumbPaint.setStyle(Paint.Style.FILL);
    }
}
