package app.core;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import java.util.Arrays;

@Metadata(
        mv = {1, 1, 1},
        bv = {1, 0, 0},
        k = 2,
        d1 = {"\u0000\u001a\n\u0000\n\u0002\u0010\u000e\n\u0000\n\u0002\u0010\b\n\u0000\n\u0002\u0010\u0011\n\u0002\u0010\u0000\n\u0002\b\u0002\u001a\u000e\u0010\u0000\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u0003\u001a'\u0010\u0000\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u00032\u0012\u0010\u0004\u001a\n\u0012\u0006\b\u0001\u0012\u00020\u00060\u0005\"\u00020\u0006\u00a2\u0006\u0002\u0010\u0007\u00a8\u0006\b"},
        d2 = {"getResString", "", "res", "", "params", "", "", "(I[Ljava/lang/Object;)Ljava/lang/String;", "library-compileReleaseKotlin"}
)
public final class ResUtilsKt {
   @NotNull
   public static final String getResString(int res) {
      String string = RunTimeManager.instance().getApplicationContext().getString(res);
      Intrinsics.checkExpressionValueIsNotNull(string, "RunTimeManager.instance(…ionContext.getString(res)");
      return string;
   }

   @NotNull
   public static final String getResString(int res, @NotNull Object... params) {
      Intrinsics.checkParameterIsNotNull(params, "params");
      String string = RunTimeManager.instance().getApplicationContext().getString(res, Arrays.copyOf(params, params.length));
      Intrinsics.checkExpressionValueIsNotNull(string, "RunTimeManager.instance(…t.getString(res, *params)");
      return string;
   }
}
