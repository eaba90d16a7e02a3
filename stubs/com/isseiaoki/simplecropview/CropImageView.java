// Stand-in for com.isseiaoki.simplecropview.CropImageView (SimpleCropView, not served by Maven
// Central): only the members the app calls, written for this project. It shows a picture with a
// fixed crop frame, the largest centred rectangle of the chosen ratio (the whole picture when
// free), and crops to that frame. The frame is not dragged by touch.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.InputStream;

public class CropImageView extends View {

    public enum CropMode {
        FREE(0, 0), SQUARE(1, 1), RATIO_3_4(3, 4), RATIO_4_3(4, 3), RATIO_9_16(9, 16), RATIO_16_9(16, 9);

        final int ratioX;
        final int ratioY;

        CropMode(int ratioX, int ratioY) {
            this.ratioX = ratioX;
            this.ratioY = ratioY;
        }
    }

    public enum RotateDegrees {
        ROTATE_90D(90), ROTATE_M90D(-90);

        final int degrees;

        RotateDegrees(int degrees) {
            this.degrees = degrees;
        }
    }

    private Bitmap bitmap;
    // 0:0 is free: the frame is the whole picture.
    private int ratioX;
    private int ratioY;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    public void setCropMode(CropMode mode) {
        setCustomRatio(mode.ratioX, mode.ratioY);
    }

    public void setCustomRatio(int ratioX, int ratioY) {
        this.ratioX = ratioX;
        this.ratioY = ratioY;
        invalidate();
    }

    public void rotateImage(RotateDegrees degrees) {
        if (bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees.degrees);
            setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
        }
    }

    /** Decodes the picture behind the Uri and shows it. */
    public void startLoad(Uri uri, LoadCallback callback) {
        Bitmap loaded = null;
        try {
            InputStream in = getContext().getContentResolver().openInputStream(uri);
            try {
                loaded = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            loaded = null;
        }
        if (loaded == null) {
            callback.onError();
        } else {
            setImageBitmap(loaded);
            callback.onSuccess();
        }
    }

    /** Hands the part of the picture inside the frame to cropCallback. saveUri and saveCallback are unused. */
    public void startCrop(Uri saveUri, CropCallback cropCallback, SaveCallback saveCallback) {
        if (bitmap == null) {
            cropCallback.onError();
            return;
        }
        Rect frame = getFrame();
        cropCallback.onSuccess(Bitmap.createBitmap(bitmap, frame.left, frame.top, frame.width(), frame.height()));
    }

    /** The largest centred rectangle of the ratio inside the picture, in picture pixels. */
    private Rect getFrame() {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int frameW = w;
        int frameH = h;
        if (ratioX > 0 && ratioY > 0) {
            if ((long) w * ratioY > (long) h * ratioX) {
                frameW = Math.max(1, Math.round((float) h * ratioX / ratioY));
            } else {
                frameH = Math.max(1, Math.round((float) w * ratioY / ratioX));
            }
        }
        int left = (w - frameW) / 2;
        int top = (h - frameH) / 2;
        return new Rect(left, top, left + frameW, top + frameH);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The picture fits the view, centred; the frame is drawn over it, the rest dimmed.
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float left = (getWidth() - bitmap.getWidth() * scale) / 2;
        float top = (getHeight() - bitmap.getHeight() * scale) / 2;
        RectF picture = new RectF(left, top, left + bitmap.getWidth() * scale, top + bitmap.getHeight() * scale);
        canvas.drawBitmap(bitmap, null, picture, paint);
        Rect f = getFrame();
        RectF frame = new RectF(left + f.left * scale, top + f.top * scale, left + f.right * scale, top + f.bottom * scale);
        Paint dim = new Paint();
        dim.setColor(0x99000000);
        canvas.drawRect(picture.left, picture.top, picture.right, frame.top, dim);
        canvas.drawRect(picture.left, frame.bottom, picture.right, picture.bottom, dim);
        canvas.drawRect(picture.left, frame.top, frame.left, frame.bottom, dim);
        canvas.drawRect(frame.right, frame.top, picture.right, frame.bottom, dim);
        Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        border.setColor(Color.WHITE);
        canvas.drawRect(frame, border);
    }
}
