/*
 * Stand-in for android.support.v8.renderscript.ScriptIntrinsicBlur of the support RenderScript
 * library, which Maven does not serve: the blur BlurUtils asks for, done in plain Java.
 */
package android.support.v8.renderscript;

/**
 * Gaussian blur of an allocation's pixels, done as a horizontal then a vertical pass. The kernel
 * reaches radius pixels to each side (sigma = radius / 2); edge pixels are repeated outward.
 */
public class ScriptIntrinsicBlur {
    private float radius = 5f;
    private Allocation input;

    private ScriptIntrinsicBlur() {
    }

    public static ScriptIntrinsicBlur create(RenderScript rs, Element element) {
        return new ScriptIntrinsicBlur();
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    /**
     * Writes the blurred input into output, which must have the input's size.
     */
    public void forEach(Allocation output) {
        int w = input.width;
        int h = input.height;
        float[] kernel = createKernel();
        byte[] temp = new byte[input.pixels.length];
        blurPass(input.pixels, temp, w, h, kernel, 4, w * 4);
        blurPass(temp, output.pixels, h, w, kernel, w * 4, 4);
    }

    private float[] createKernel() {
        int reach = Math.max(0, (int) Math.ceil(radius));
        float sigma = Math.max(radius / 2f, 0.5f);
        float[] kernel = new float[reach * 2 + 1];
        float sum = 0;
        for (int i = -reach; i <= reach; i++) {
            kernel[i + reach] = (float) Math.exp(-(i * i) / (2 * sigma * sigma));
            sum += kernel[i + reach];
        }
        for (int i = 0; i < kernel.length; i++) {
            kernel[i] /= sum;
        }
        return kernel;
    }

    /**
     * Blurs each of the four channels along lines of the given length; step is the byte distance
     * between neighbours on a line and lineStep the distance between the starts of two lines.
     */
    private void blurPass(byte[] src, byte[] dst, int length, int lines, float[] kernel, int step, int lineStep) {
        int reach = kernel.length / 2;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                for (int channel = 0; channel < 4; channel++) {
                    float sum = 0;
                    for (int k = -reach; k <= reach; k++) {
                        int j = Math.min(length - 1, Math.max(0, i + k));
                        sum += (src[start + j * step + channel] & 0xFF) * kernel[k + reach];
                    }
                    dst[start + i * step + channel] = (byte) Math.min(255, Math.round(sum));
                }
            }
        }
    }
}
