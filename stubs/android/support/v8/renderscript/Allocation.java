/*
 * Stand-in for android.support.v8.renderscript.Allocation of the support RenderScript library,
 * which Maven does not serve: a bitmap's pixels in plain Java memory.
 */
package android.support.v8.renderscript;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/**
 * A copy of an ARGB_8888 bitmap's pixels as the bitmap holds them in memory (four bytes a pixel,
 * rows without padding), which a ScriptIntrinsicBlur reads or writes.
 */
public class Allocation {
    final int width;
    final int height;
    final byte[] pixels;

    private Allocation(int width, int height) {
        this.width = width;
        this.height = height;
        this.pixels = new byte[width * height * 4];
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap) {
        Allocation allocation = new Allocation(bitmap.getWidth(), bitmap.getHeight());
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
