/*
 * Static helpers build the picker's test world around one static `rows` list that the provider's
 * `query` and `delete` read. `reset` empties that list, makes AsyncTasks run inline and registers
 * the provider, so it belongs before a test adds rows, or rows from a previous test remain.
 * `addPicture` and `addRow` append rows. `start` grants or denies storage permission, launches
 * `GalleryActivity` with picker extras, and waits for its loader thread and the main looper.
 * `grid`, `strip`, `tap` and `title` then read and drive the screen.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.artstudio.candybeautyselfielivecamera.R;
import com.example.gallery.ui.GalleryActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The device's media store for the picker's tests: a provider at MediaStore's authority that
 * answers the columns asked for over the rows the test added, in the sort order asked for.
 */
public class DeviceMediaStore extends ContentProvider {
    /**
     * Each row maps a MediaStore column name to its value. Being static, it is shared by every
     * provider instance and by the helpers.
     */
    private static final List<Map<String, Object>> rows = new ArrayList<>();

    /** Empties the store; pictures load into views at once (the loaders' AsyncTasks run inline). */
    public static void reset() {
        rows.clear();
        // Runs every AsyncTask on the calling thread, so loaded pictures reach their views before
        // the helper returns.
        ShadowPausedAsyncTask.overrideExecutor(new java.util.concurrent.Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        // Registering under `MediaStore.AUTHORITY` routes the app's media queries and deletes to
        // this class.
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
    }

    public static File writePicture(File dir, String name) throws Exception {
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        // A blank 8x8 PNG. PNG is lossless, so the quality value of 100 has no effect.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** Writes a small picture into dir and adds its row; returns its path. */
    public static String addPicture(File dir, String name, long bucketId, String bucketName) throws Exception {
        File file = writePicture(dir, name);
        // The recorded size is the real file length, so the row agrees with the file on disk.
        addRow(file.getPath(), bucketId, bucketName, file.length());
        return file.getPath();
    }

    public static void addRow(String path, long bucketId, String bucketName, long size) {
        Map<String, Object> row = new HashMap<>();
        // IDs count from 1 in order of adding: the first row gets 1, the second 2.
        row.put(MediaStore.Images.ImageColumns._ID, (long) rows.size() + 1);
        row.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, new File(path).getName());
        // Every row has `DATE_TAKEN` 0, so a sort on it leaves rows in the order they were added,
        // since `Collections.sort` is stable.
        row.put(MediaStore.Images.ImageColumns.DATE_TAKEN, 0L);
        row.put(MediaStore.Images.ImageColumns.DATA, path);
        row.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, bucketName);
        row.put(MediaStore.Images.ImageColumns.SIZE, size);
        // Width and height are always stored as 8, whatever file the path names.
        row.put(MediaStore.Images.ImageColumns.WIDTH, 8);
        row.put(MediaStore.Images.ImageColumns.HEIGHT, 8);
        row.put(MediaStore.Images.ImageColumns.BUCKET_ID, bucketId);
        rows.add(row);
    }

    /** Starts the picker with the extras MainActivity and the collage screens send. */
    public static GalleryActivity start(boolean granted, int maxImages, int exactImages) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Lets a test take both the granted and the denied permission branch of the picker.
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        Intent intent = new Intent(app, GalleryActivity.class);
        intent.putExtra("is_multi_select", true);
        intent.putExtra("max_select_images", maxImages);
        intent.putExtra("exact_select_images", exactImages);
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        PhotoPickerFragment picker = (PhotoPickerFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(PhotoPickerFragment.class.getName());
        // The first idle lets the fragment start its loader thread. The join waits up to 10 s for
        // it, and the second idle runs whatever it posted back to the main thread. The picker or
        // its thread may be absent, in which case the join is skipped.
        idle();
        if (picker != null && picker.loaderThread != null) {
            picker.loaderThread.join(10000);
        }
        idle();
        return activity;
    }

    public static void idle() {
        // Runs main-looper tasks due within the next 500 ms, including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    public static RecyclerView grid(GalleryActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.recyclerView);
    }

    public static RecyclerView strip(GalleryActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.recyclerViewSelected);
    }

    public static void tap(RecyclerView list, int position) {
        // Clicks the item's `frame` child, not the item itself. The position must already be laid
        // out, since `findViewHolderForAdapterPosition` returns null otherwise.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.frame).performClick();
        idle();
    }

    public static String title(GalleryActivity activity) {
        return activity.getSupportActionBar().getTitle().toString();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Sorting a copy leaves the store's own order untouched for later queries.
        List<Map<String, Object>> sorted = new ArrayList<>(rows);
        if (sortOrder != null) {
            // The whole `sortOrder` string is used as a column key, and its values are compared as
            // `Long` in ascending order.
            final String column = sortOrder;
            Collections.sort(sorted, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> a, Map<String, Object> b) {
                    return Long.compare((Long) a.get(column), (Long) b.get(column));
                }
            });
        }
        // Columns are exactly the projection, in its order.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map<String, Object> row : sorted) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // A column the row lacks comes back as null.
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // For a selection like `"_id=?"` the column is the text before `=` trimmed, giving
        // `"_id"`. A row matches when its value as a string equals the first argument, e.g. `2L`
        // matches `"2"`.
        String column = selection.substring(0, selection.indexOf('=')).trim();
        int before = rows.size();
        for (Iterator<Map<String, Object>> it = rows.iterator(); it.hasNext(); ) {
            if (selectionArgs[0].equals(String.valueOf(it.next().get(column)))) {
                it.remove();
            }
        }
        // The count of rows removed, taken as the size difference.
        return before - rows.size();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
