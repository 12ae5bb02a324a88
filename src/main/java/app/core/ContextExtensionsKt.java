package app.core;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

@KotlinMetadata(mv = {1, 1, 1}, d2 = {"getResColor", "", "Landroid/content/Context;", "resId", "getResDrawable",
        "Landroid/graphics/drawable/Drawable;", "toast", "", "duration", "text", "", "toastView", "view",
        "Landroid/view/View;", "library_release"}, k = 2, d1 = "\0*\n\0\n\u0002\u0010\b\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\u001a\u0012\u0010\0\u001a\u00020\u0001*\u00020\u00022\u0006\u0010\u0003\u001a\u00020\u0001\u001a\u0012\u0010\u0004\u001a\u00020\u0005*\u00020\u00022\u0006\u0010\u0003\u001a\u00020\u0001\u001a\u001c\u0010\u0006\u001a\u00020\u0007*\u00020\u00022\u0006\u0010\u0003\u001a\u00020\u00012\b\b\u0002\u0010\b\u001a\u00020\u0001\u001a\u001c\u0010\u0006\u001a\u00020\u0007*\u00020\u00022\u0006\u0010\t\u001a\u00020\n2\b\b\u0002\u0010\b\u001a\u00020\u0001\u001a\u001c\u0010\u000b\u001a\u00020\u0007*\u00020\u00022\u0006\u0010\f\u001a\u00020\r2\b\b\u0002\u0010\b\u001a\u00020\u0001\u00a8\u0006\u000e", bv = {1,
        0, 0})
public final class ContextExtensionsKt {
    public static final void toast(@NotNull Context $receiver, int resId, int duration) {
        Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
        Toast.makeText($receiver, resId, duration).show();
    }

    public static void toast$default(Context context, int resId, int duration, int mask, Object obj) {
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: toast");
        }
        if ((mask & 2) != 0) {
            duration = Toast.LENGTH_SHORT;
        }
        toast(context, resId, duration);
    }

    public static final void toast(@NotNull Context $receiver, @NotNull String text, int duration) {
        Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
        Intrinsics.checkParameterIsNotNull(text, "text");
        Toast.makeText($receiver, text, duration).show();
    }

    public static void toast$default(Context context, String text, int duration, int mask, Object obj) {
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: toast");
        }
        if ((mask & 2) != 0) {
            duration = Toast.LENGTH_SHORT;
        }
        toast(context, text, duration);
    }

    public static final void toastView(@NotNull Context $receiver, @NotNull View view, int duration) {
        Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
        Intrinsics.checkParameterIsNotNull(view, "view");
        ToastViewKt.configure(new Toast($receiver), view, Gravity.CENTER, 0, 0, duration).show();
    }

    public static void toastView$default(Context context, View view, int duration, int mask, Object obj) {
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: toastView");
        }
        if ((mask & 2) != 0) {
            duration = Toast.LENGTH_LONG;
        }
        toastView(context, view, duration);
    }

    @NotNull
    public static final Drawable getResDrawable(@NotNull Context $receiver, int resId) {
        Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
        Drawable drawable = $receiver.getResources().getDrawable(resId);
        Intrinsics.checkExpressionValueIsNotNull(drawable, "resources.getDrawable(resId)");
        return drawable;
    }

    public static final int getResColor(@NotNull Context $receiver, int resId) {
        Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
        return $receiver.getResources().getColor(resId);
    }
}
