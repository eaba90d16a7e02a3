/*
 * Reads frames.json from the assets once into a cached JSONObject through readData, then builds
 * new FrameData objects from it on each request. loadFramesOfType starts from loadStickers and
 * appends two frame sets, collage then scrapbook, which readFrameSet and readFrame fill for the
 * given picture count. Sticker names in the asset are turned into drawable resource ids and kept
 * as digit strings in StickerItem. A missing or malformed asset surfaces as IllegalStateException
 * rather than as empty data.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

import com.artstudio.candybeautyselfielivecamera.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads the frame templates and stickers from the asset frames.json. Each call builds fresh
 * objects, so one screen's selection and bitmaps never reach another's.
 */
public class PreframeLoader {

    public static final String DATA_ASSET = "frames.json";

    private static PreframeLoader instance;
    /**
     * The parsed asset, filled by the first readData call and kept for the life of the singleton.
     */
    private JSONObject data;

    public static synchronized PreframeLoader getInstance() {
        if (instance == null) {
            instance = new PreframeLoader();
        }
        return instance;
    }

    /**
     * frameSets.get(0) holds the collage templates and frameSets.get(1) the scrapbook templates
     * for imageCount pictures (both empty for a count the data has none for);
     * categories.get(0) holds the stickers.
     */
    public FrameData loadFramesOfType(Context context, int imageCount) {
        // loadStickers also calls readData; the cache means the asset is still parsed only once.
        FrameData frameData = loadStickers(context);
        try {
            JSONObject json = readData(context);
            // Order matters: callers index frameSets with 0 for collage and 1 for scrapbook.
            frameData.frameSets.add(readFrameSet(json.getJSONObject("collage"), "collage", imageCount));
            frameData.frameSets.add(readFrameSet(json.getJSONObject("scrapbook"), "scrapbook", imageCount));
        } catch (JSONException e) {
            // getJSONObject throws when "collage" or "scrapbook" is absent, so data without either
            // key fails here.
            throw new IllegalStateException("Bad " + DATA_ASSET, e);
        }
        return frameData;
    }

    /**
     * The sticker categories alone.
     */
    public FrameData loadStickers(Context context) {
        FrameData frameData = new FrameData();
        try {
            JSONArray categories = readData(context).getJSONArray("stickers");
            Resources res = context.getResources();
            for (int i = 0; i < categories.length(); i++) {
                JSONObject item = categories.getJSONObject(i);
                FrameData.Category category = new FrameData.Category(item.getString("name"));
                JSONArray names = item.getJSONArray("drawables");
                for (int j = 0; j < names.length(); j++) {
                    // Names are looked up in the package of R, not the context's package; a name
                    // with no matching drawable gives 0. The id is stored as a digit string, the
                    // form StickerItem.load tells apart from a path with isDigitsOnly.
                    int id = res.getIdentifier(names.getString(j), "drawable", R.class.getPackage().getName());
                    category.stickers.add(new StickerItem(String.valueOf(id)));
                }
                frameData.categories.add(category);
            }
        } catch (JSONException e) {
            throw new IllegalStateException("Bad " + DATA_ASSET, e);
        }
        return frameData;
    }

    /**
     * Asset paths of the fonts the text editor offers, AppConstants.fontPath first.
     */
    public ArrayList<String> getFontPaths() {
        ArrayList<String> paths = new ArrayList<>();
        // The default font goes first, as callers expect AppConstants.fontPath at index 0.
        paths.add(AppConstants.fontPath);
        paths.add("fonts/Courgette-Regular.TTF");
        return paths;
    }

    private FrameData.FrameSet readFrameSet(JSONObject byCount, String name, int imageCount) throws JSONException {
        FrameData.FrameSet set = new FrameData.FrameSet(name);
        // Templates are keyed by the picture count as text, e.g. 3 becomes "3"; optJSONArray gives
        // null for an absent key, so an unsupported count yields an empty set instead of an
        // exception.
        JSONArray templates = byCount.optJSONArray(String.valueOf(imageCount));
        if (templates == null) {
            return set;
        }
        for (int i = 0; i < templates.length(); i++) {
            set.frames.add(readFrame(templates.getJSONObject(i)));
        }
        return set;
    }

    private AnimationFrame readFrame(JSONObject json) throws JSONException {
        // w, h and cells are required, since the get methods throw when they are missing; overlay,
        // decorative, path, rotation and placeholder fall back to null, false, null, 0 and null.
        AnimationFrame frame = new AnimationFrame((float) json.getDouble("w"), (float) json.getDouble("h"));
        frame.overlay = json.optString("overlay", null);
        JSONArray cells = json.getJSONArray("cells");
        for (int i = 0; i < cells.length(); i++) {
            JSONObject c = cells.getJSONObject(i);
            VectorPath cell = new VectorPath((float) c.getDouble("x"), (float) c.getDouble("y"),
                    (float) c.getDouble("w"), (float) c.getDouble("h"),
                    c.optBoolean("decorative", false), c.optString("path", null));
            cell.rotation = (float) c.optDouble("rotation", 0);
            cell.placeholder = c.optString("placeholder", null);
            frame.cells.add(cell);
        }
        return frame;
    }

    /**
     * synchronized so that threads arriving together at first use parse the asset once and share
     * the same object.
     */
    private synchronized JSONObject readData(Context context) throws JSONException {
        if (data == null) {
            try {
                InputStream in = context.getAssets().open(DATA_ASSET);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                in.close();
                // All bytes are collected before decoding as UTF-8, so a multibyte character split
                // across two buffer reads still decodes correctly.
                data = new JSONObject(out.toString("UTF-8"));
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + DATA_ASSET, e);
            }
        }
        return data;
    }
}
