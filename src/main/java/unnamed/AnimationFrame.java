package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.artstudio.candybeautyselfielivecamera.R;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * A frame template: its cells laid out on a frameWidth x frameHeight design canvas, and an
 * optional overlay drawn over the whole frame.
 */
public class AnimationFrame {

    public ArrayList<VectorPath> cells = new ArrayList<>();
    public float frameWidth;
    public float frameHeight;
    /**
     * Drawable resource name of the overlay, or null.
     */
    public String overlay;
    public boolean selected;

    public AnimationFrame(float frameWidth, float frameHeight) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }

    /**
     * The canvas size: the full screen width at the template's aspect, or, when that is too tall
     * for the space left by the status bar, the action bar (56 dp), the template or background
     * list (80 dp) and the tab bar (56 dp), the most that fits.
     */
    public Point getSize(Context context) {
        DisplayHelper displayer = DisplayHelper.getInstance();
        DisplayMetrics metrics = displayer.getDisplayMetrics(context);
        int barsHeight = displayer.dpToPx(context, 56 + 80 + 56);
        float aspectRatio = frameWidth / frameHeight;
        float width = metrics.widthPixels;
        float height = width / aspectRatio;
        float available = metrics.heightPixels - barsHeight - HostActivity.statusBarHeight;
        if (height > available) {
            height = available;
            width = height * aspectRatio;
        }
        return new Point((int) width, (int) height);
    }

    /**
     * Centres the canvas in its parent.
     */
    public void applyLayoutParams(Context context, RelativeLayout.LayoutParams params) {
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
    }

    public Drawable getLayoutDrawable(Resources res) {
        if (overlay == null) {
            return null;
        }
        int id = res.getIdentifier(overlay, "drawable", R.class.getPackage().getName());
        return id == 0 ? null : res.getDrawable(id);
    }

    /**
     * Draws the thumbnail: the template fitted into size x size, each picture cell a plain shape
     * in indigo, decorative cells in grey, on white.
     */
    public void load(ImageView view, Context context, int size) {
        float scale = Math.min(size / frameWidth, size / frameHeight);
        int width = Math.max(1, (int) (frameWidth * scale));
        int height = Math.max(1, (int) (frameHeight * scale));
        Bitmap thumb = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(thumb);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int cellColor = Color.rgb(0x3F, 0x51, 0xB5);
        // A gap of 2 px between cells keeps neighbouring shapes apart.
        float gap = 2f / scale;
        for (int i = 0; i < cells.size(); i++) {
            VectorPath cell = cells.get(i);
            paint.setColor(cell.decorative ? Color.LTGRAY : cellColor);
            Path shape = null;
            if (cell.pathData != null) {
                try {
                    shape = new PathParser().parse(cell.pathData);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if (shape == null) {
                shape = new Path();
                shape.addRect(gap, gap, cell.width - gap, cell.height - gap, Path.Direction.CW);
            }
            Matrix matrix = new Matrix();
            matrix.setRotate(cell.rotation, cell.width / 2f, cell.height / 2f);
            matrix.postTranslate(cell.x, cell.y);
            matrix.postScale(scale, scale);
            shape.transform(matrix);
            canvas.drawPath(shape, paint);
        }
        view.setImageBitmap(thumb);
    }

    /**
     * Cancels the cells' running loads and recycles their bitmaps.
     */
    public void release() {
        for (int i = 0; i < cells.size(); i++) {
            VectorPath cell = cells.get(i);
            if (cell.loadTask != null) {
                cell.loadTask.cancel(true);
                cell.loadTask = null;
            }
            if (cell.bitmap != null && !cell.bitmap.isRecycled()) {
                cell.bitmap.recycle();
            }
            cell.bitmap = null;
        }
    }
}
