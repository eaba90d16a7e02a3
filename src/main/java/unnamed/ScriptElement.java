package unnamed;

import android.support.v8.renderscript.RenderScript;

/**
 * The pixel layout of a ScriptAllocation. Only 8-bit RGBA is used: four channels per pixel.
 */
public class ScriptElement {
    public final int channels;

    private ScriptElement(int channels) {
        this.channels = channels;
    }

    public static ScriptElement rgba8888(RenderScript rs) {
        return new ScriptElement(4);
    }
}
