/*
 * Stand-in for android.support.v8.renderscript.Element of the support RenderScript library, which
 * Maven does not serve: only the 8-bit RGBA layout BlurUtils asks for.
 */
package android.support.v8.renderscript;

/**
 * The pixel layout of an Allocation. Only 8-bit RGBA is used: four channels per pixel.
 */
public class Element {
    public final int channels;

    private Element(int channels) {
        this.channels = channels;
    }

    public static Element U8_4(RenderScript rs) {
        return new Element(4);
    }
}
