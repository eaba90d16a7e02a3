package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Bitmap decoding, view capture and saving of finished pictures into the app's folder under the
 * public Pictures folder.
 */
public class FilterManager {

    private static FilterManager instance;

    public static synchronized FilterManager getInstance() {
        if (instance == null) {
            instance = new FilterManager();
        }
        return instance;
    }

    /**
     * Decodes the file, or the picture at an http(s) address, sampled down by the largest power of
     * two that still leaves it at least width x height (never up). Null when it can't be read.
     */
    public Bitmap decodeBitmap(String path, float width, float height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return decodeFile(path, options);
    }

    private Bitmap decodeFile(String path, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = path.matches("https?://.*") ? new URL(path).openStream() : new FileInputStream(path);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * decodeBitmap off the main thread; the bitmap, or null, reaches the callback on the main
     * thread unless the returned task is cancelled first.
     */
    public AsyncTask loadBitmapAsync(final Callback callback, final String path, final int width, final int height) {
        return new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                return decodeBitmap(path, width, height);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                callback.onResult(bitmap);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The view as drawn, at its laid-out size; null when it has no size yet.
     */
    public Bitmap captureView(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Saves the bitmap as a JPEG in getSaveDirectory(), under a new unique name when name is null.
     * Returns the saved file's path, or null when it could not be written.
     */
    public String saveBitmap(Bitmap bitmap, String name) {
        File dir = getSaveDirectory();
        File file;
        if (name == null) {
            String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
            file = new File(dir, "IMG_" + stamp + ".jpg");
            for (int i = 1; file.exists(); i++) {
                file = new File(dir, "IMG_" + stamp + "_" + i + ".jpg");
            }
        } else {
            file = new File(dir, name);
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return null;
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Has the media scanner add the file, so it shows in the device's gallery.
     */
    public void addToGallery(Context context, String path) {
        if (path == null) {
            return;
        }
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }

    /**
     * The app's folder under the public Pictures folder, created when missing.
     */
    public File getSaveDirectory() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                AppConstants.appName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public boolean deleteFile(String path) {
        return new File(path).delete();
    }

    /**
     * Deletes the media-store row of the file.
     */
    public int deleteFromMediaStore(ContentResolver resolver, File file) {
        return resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media.DATA + "=?", new String[]{file.getAbsolutePath()});
    }
}
