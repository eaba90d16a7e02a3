package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads picture files, or pictures at http(s) addresses, into image views off the main thread:
 * ImageLoader2.with(context).load(pathOrUrl).placeholder(res).resize(w, h).into(view).
 */
public class ImageLoader2 {

    /**
     * The path each view was last bound to; a load that finishes for an older path is dropped.
     * Touched on the main thread only.
     */
    private static final Map<ImageView, String> boundPaths = new WeakHashMap<>();

    private final Context context;
    private String path;
    private int placeholderRes;
    private int width;
    private int height;

    private ImageLoader2(Context context) {
        this.context = context;
    }

    public static ImageLoader2 with(Context context) {
        return new ImageLoader2(context);
    }

    public ImageLoader2 load(String path) {
        this.path = path;
        return this;
    }

    /**
     * A colour or drawable resource shown until the picture arrives.
     */
    public ImageLoader2 placeholder(int colorOrDrawableRes) {
        this.placeholderRes = colorOrDrawableRes;
        return this;
    }

    /**
     * The size to decode at; without it the view's own size is used.
     */
    public ImageLoader2 resize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public void into(final ImageView view) {
        if (placeholderRes != 0) {
            view.setImageResource(placeholderRes);
        } else {
            view.setImageDrawable(null);
        }
        boundPaths.put(view, path);
        int w = width, h = height;
        if (w <= 0 || h <= 0) {
            w = view.getWidth() > 0 ? view.getWidth() : view.getLayoutParams() != null ? view.getLayoutParams().width : 0;
            h = view.getHeight() > 0 ? view.getHeight() : view.getLayoutParams() != null ? view.getLayoutParams().height : 0;
            if (w <= 0 || h <= 0) {
                // Not measured yet: a screen-wide square covers any view.
                w = h = context.getResources().getDisplayMetrics().widthPixels;
            }
        }
        final int decodeWidth = w, decodeHeight = h;
        final String requested = path;
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                return FilterManager.getInstance().decodeBitmap(requested, decodeWidth, decodeHeight);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                String bound = boundPaths.get(view);
                if (bitmap != null && bound != null && bound.equals(requested)) {
                    view.setImageBitmap(bitmap);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
