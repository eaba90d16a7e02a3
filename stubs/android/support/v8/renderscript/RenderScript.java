/*
 * Stand-in for android.support.v8.renderscript.RenderScript of the support RenderScript library,
 * which Maven does not serve. It only carries the Context that BlurUtils hands to
 * ScriptIntrinsicBlur, Element and Allocation; those do the blur in plain Java.
 */
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {
    private final Context context;

    private RenderScript(Context context) {
        this.context = context;
    }

    public static RenderScript create(Context context) {
        return new RenderScript(context);
    }
}
