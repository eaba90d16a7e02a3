/*
 * Stand-in for MagicFilter's MagicImageView, a GPU (OpenGL) filter renderer that isn't served.
 * A plain ImageView: each filter is one fixed colour matrix of its own (NONE none), and each
 * beauty level lightens the picture one step.
 */
package com.seu.magicfilter.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import unnamed.Callback;
import unnamed.FilterItem;

public class MagicImageView extends ImageView {
    private Bitmap source;
    private volatile FilterItem filter = FilterItem.NONE;
    private volatile int beautyLevel;

    public MagicImageView(Context context) {
        super(context);
    }

    public MagicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        source = bitmap;
        super.setImageBitmap(bitmap);
    }

    public void setFilter(FilterItem filter) {
        this.filter = filter;
    }

    public void setBeautyLevel(int level) {
        beautyLevel = level;
    }

    /** Shows the picture as getBitmap() renders it (main thread). */
    public void requestRender() {
        super.setImageBitmap(getBitmap());
    }

    /** A new bitmap: the set picture through the filter and the beauty level; null without one. */
    public Bitmap getBitmap() {
        if (source == null) {
            return null;
        }
        int i = filter.ordinal();
        ColorMatrix matrix = new ColorMatrix();
        matrix.setScale(1f - 0.1f * (i % 4), 1f - 0.1f * ((i / 4) % 4), 1f - 0.1f * ((i / 16) % 4), 1f);
        float lift = 10f * beautyLevel;
        matrix.postConcat(new ColorMatrix(new float[]{
                1, 0, 0, 0, lift, 0, 1, 0, 0, lift, 0, 0, 1, 0, lift, 0, 0, 0, 1, 0}));
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }

    /** Renders the picture and hands the bitmap to the callback. */
    public void a(Callback callback) {
        callback.onResult(getBitmap());
    }

    /** Drops the picture it holds. */
    public void c() {
        source = null;
        super.setImageDrawable(null);
    }
}
