/*
 * Gaussian blur run through RenderScript. Each call makes its own RenderScript context, blurs a
 * copy of the bitmap and destroys the context, so no state is kept between calls except the
 * radius.
 */
package common;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * Gaussian blur through RenderScript's intrinsic blur; the radius runs from 0 to 25.
 */
public class RenderScriptBlur implements BlurEffect {
    private float radius;

    @Override
    public void setRadius(float radius) {
        this.radius = radius;
    }

    @Override
    public Bitmap blur(Context context, Bitmap bitmap) {
        // The blur works on a mutable ARGB_8888 copy, so the caller's bitmap is left unchanged and
        // the format matches the U8_4 element below.
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        RenderScript rs = RenderScript.create(context);
        Allocation input = Allocation.createFromBitmap(rs, out);
        Allocation output = Allocation.createTyped(rs, input.getType());
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        script.setRadius(radius);
        script.setInput(input);
        script.forEach(output);
        // The result is written back into the copy, which is returned. The input allocation was
        // built from it.
        output.copyTo(out);
        // Destroyed after every call, because no RenderScript context is reused.
        rs.destroy();
        return out;
    }
}
