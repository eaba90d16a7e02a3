/*
 * Shrinks a bitmap to 40% of its size, blurs it with RenderScript's intrinsic blur at radius 10.5,
 * and returns a new blurred bitmap. When scaling gives a new bitmap, the caller's bitmap is
 * recycled, so callers must not draw it afterwards.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;

public class BlurUtils {

    public static Bitmap blur(Context context, Bitmap image) {
        float BITMAP_SCALE = 0.4f;
        // Math.round rounds each side, so a 1001 px width gives 400 (from 400.4) and a 500 px
        // height gives 200.
        int width = Math.round(image.getWidth() * BITMAP_SCALE);
        int height = Math.round(image.getHeight() * BITMAP_SCALE);
        Bitmap inputBitmap = Bitmap.createScaledBitmap(image, width, height, false);
        if (inputBitmap != image && !image.isRecycled()) {
            image.recycle();
        }
        // The destination is a copy of the scaled bitmap, so it has the same size and config that
        // the output Allocation needs.
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);
        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicBlur scriptBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
        //Set the radius of the blur
        scriptBlur.setRadius(10.5f);
        scriptBlur.setInput(tmpIn);
        scriptBlur.forEach(tmpOut);
        tmpOut.copyTo(outputBitmap);
        // The scaled copy is only needed for the input Allocation, so it is released once the blur
        // has been copied out.
        if (!inputBitmap.isRecycled()) {
            inputBitmap.recycle();
        }
        return outputBitmap;
    }
}
