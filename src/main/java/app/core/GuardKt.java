package app.core;

import org.jetbrains.annotations.NotNull;
import kotlin.Metadata;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.Nullable;

@Metadata(mv = {1, 1, 1}, d2 = {"guard", "", "params", "", "", "([Ljava/lang/Object;)Ljava/lang/Boolean;", "orElse", "R", "block", "Lkotlin/Function0;", "(Lkotlin/jvm/functions/Function0;)Ljava/lang/Object;", "select", "T", "isTrue", "param1", "param2", "(ZLkotlin/jvm/functions/Function0;Lkotlin/jvm/functions/Function0;)Ljava/lang/Object;", "(ZLjava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;", "library_release"}, k = 2, d1 = "\0\u001c\n\0\n\u0002\u0010\u000b\n\0\n\u0002\u0010\u0011\n\u0002\u0010\0\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\t\u001a(\u0010\0\u001a\u0004\u0018\u00010\u00012\u0016\u0010\u0002\u001a\f\u0012\b\b\u0001\u0012\u0004\u0018\u00010\u00040\u0003\"\u0004\u0018\u00010\u0004H\u0086\b\u00a2\u0006\u0002\u0010\u0005\u001a\"\u0010\u0006\u001a\u0002H\u0007\"\u0004\b\0\u0010\u00072\f\u0010\b\u001a\b\u0012\u0004\u0012\u0002H\u00070\tH\u0086\b\u00a2\u0006\u0002\u0010\n\u001a5\u0010\u000b\u001a\u0002H\f\"\u0004\b\0\u0010\f2\u0006\u0010\r\u001a\u00020\u00012\f\u0010\u000e\u001a\b\u0012\u0004\u0012\u0002H\f0\t2\f\u0010\u000f\u001a\b\u0012\u0004\u0012\u0002H\f0\t\u00a2\u0006\u0002\u0010\u0010\u001a)\u0010\u000b\u001a\u0002H\f\"\u0004\b\0\u0010\f2\u0006\u0010\r\u001a\u00020\u00012\u0006\u0010\u000e\u001a\u0002H\f2\u0006\u0010\u000f\u001a\u0002H\f\u00a2\u0006\u0002\u0010\u0011\u00a8\u0006\u0012", bv = {1, 0, 0})
public final class GuardKt {
    public static final <R> R runBlock(@NotNull Function0<? extends R> block) {
        Intrinsics.checkParameterIsNotNull(block, "block");
        return block.invoke();
    }

    @Nullable
    public static final Boolean allNonNull(@NotNull Object... params) {
        boolean allPresent;
        boolean present;
        Intrinsics.checkParameterIsNotNull(params, "params");
        int i = 0;
        while (true) {
            if (i < params.length) {
                if (params[i] != null) {
                    present = true;
                } else {
                    present = false;
                }
                if (!present) {
                    allPresent = false;
                    break;
                }
                i++;
            } else {
                allPresent = true;
                break;
            }
        }
        return allPresent ? true : null;
    }

    public static final <T> T selectLazy(boolean isTrue, @NotNull Function0<? extends T> param1, @NotNull Function0<? extends T> param2) {
        Intrinsics.checkParameterIsNotNull(param1, "param1");
        Intrinsics.checkParameterIsNotNull(param2, "param2");
        if (isTrue) {
            return param1.invoke();
        }
        return param2.invoke();
    }

    public static final <T> T select(boolean isTrue, T param1, T param2) {
        if (isTrue) {
            return param1;
        }
        return param2;
    }
}
