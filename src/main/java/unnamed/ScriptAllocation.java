package unnamed;

import android.graphics.Bitmap;
import android.support.v8.renderscript.RenderScript;

import java.nio.ByteBuffer;

/**
 * A copy of an ARGB_8888 bitmap's pixels as the bitmap holds them in memory (four bytes a pixel,
 * rows without padding), which a ScriptBlur reads or writes.
 */
public class ScriptAllocation {
    final int width;
    final int height;
    final byte[] pixels;

    private ScriptAllocation(int width, int height) {
        this.width = width;
        this.height = height;
        this.pixels = new byte[width * height * 4];
    }

    public static ScriptAllocation createFromBitmap(RenderScript rs, Bitmap bitmap) {
        ScriptAllocation allocation = new ScriptAllocation(bitmap.getWidth(), bitmap.getHeight());
        bitmap.copyPixelsToBuffer(ByteBuffer.wrap(allocation.pixels));
        return allocation;
    }

    /**
     * The bitmap must have the allocation's size; it may be immutable.
     */
    public void copyTo(Bitmap bitmap) {
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(pixels));
    }
}
