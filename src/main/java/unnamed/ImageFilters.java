package unnamed;

import android.graphics.Bitmap;

/**
 * The scene panel's adjustments. Each returns a new bitmap computed from the pixels of the one it
 * is given; at its neutral value (brightness 0, contrast 1, saturation 1, depth 0) the pixels stay
 * as they are. Alpha is kept.
 */
public class ImageFilters {

    /** Adds value to each colour channel. */
    public static Bitmap adjustBrightness(int value, Bitmap bitmap) {
        int[] pixels = pixelsOf(bitmap);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = argb(p >>> 24, ((p >> 16) & 0xff) + value, ((p >> 8) & 0xff) + value, (p & 0xff) + value);
        }
        return bitmapOf(pixels, bitmap);
    }

    /** Scales each channel's distance from mid grey (128) by contrast. */
    public static Bitmap adjustContrast(float contrast, Bitmap bitmap) {
        int[] pixels = pixelsOf(bitmap);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = argb(p >>> 24, Math.round((((p >> 16) & 0xff) - 128) * contrast + 128),
                    Math.round((((p >> 8) & 0xff) - 128) * contrast + 128), Math.round(((p & 0xff) - 128) * contrast + 128));
        }
        return bitmapOf(pixels, bitmap);
    }

    /** Scales each channel's distance from the pixel's grey (its luminance) by saturation. */
    public static Bitmap adjustSaturation(Bitmap bitmap, int saturation) {
        int[] pixels = pixelsOf(bitmap);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
            float grey = 0.299f * r + 0.587f * g + 0.114f * b;
            pixels[i] = argb(p >>> 24, Math.round(grey + (r - grey) * saturation),
                    Math.round(grey + (g - grey) * saturation), Math.round(grey + (b - grey) * saturation));
        }
        return bitmapOf(pixels, bitmap);
    }

    /**
     * Lays the colour (red, green, blue, each 0..1) over the picture with the opacity depth / 255
     * (depth 0..255).
     */
    public static Bitmap applyPortrait(int depth, float red, float green, float blue, Bitmap bitmap) {
        int[] pixels = pixelsOf(bitmap);
        float a = depth / 255f;
        float r0 = red * 255, g0 = green * 255, b0 = blue * 255;
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
            pixels[i] = argb(p >>> 24, Math.round(r + (r0 - r) * a), Math.round(g + (g0 - g) * a), Math.round(b + (b0 - b) * a));
        }
        return bitmapOf(pixels, bitmap);
    }

    static int[] pixelsOf(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    static Bitmap bitmapOf(int[] pixels, Bitmap like) {
        Bitmap result = Bitmap.createBitmap(like.getWidth(), like.getHeight(), Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, like.getWidth(), 0, 0, like.getWidth(), like.getHeight());
        return result;
    }

    /** Each channel clamped to 0..255. */
    static int argb(int a, int r, int g, int b) {
        return (a << 24) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
    }

    private static int clamp(int c) {
        return c < 0 ? 0 : (c > 255 ? 255 : c);
    }
}
