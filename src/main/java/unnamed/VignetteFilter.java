package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Darkens the picture towards its edges: a pixel loses alpha / 255 of its brightness times the
 * square of its distance from the centre (1 at the corners). Alpha 0 leaves the picture as it is.
 */
public class VignetteFilter {
    private final int alpha;

    public VignetteFilter(Context context, int alpha) {
        this.alpha = alpha;
    }

    /** Returns a new bitmap. */
    public Bitmap apply(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = ImageFilters.pixelsOf(bitmap);
        float cx = w / 2f, cy = h / 2f;
        float strength = alpha / 255f / (cx * cx + cy * cy);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float dx = x + 0.5f - cx, dy = y + 0.5f - cy;
                float keep = 1f - strength * (dx * dx + dy * dy);
                int p = pixels[y * w + x];
                pixels[y * w + x] = ImageFilters.argb(p >>> 24, Math.round(((p >> 16) & 0xff) * keep),
                        Math.round(((p >> 8) & 0xff) * keep), Math.round((p & 0xff) * keep));
            }
        }
        return ImageFilters.bitmapOf(pixels, bitmap);
    }
}
