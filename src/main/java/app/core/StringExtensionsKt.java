package app.core;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;

import org.jetbrains.annotations.NotNull;

@KotlinMetadata(mv = {1, 1, 1}, d2 = {"isNumeric", "", "string", "", "library_release"}, k = 2, d1 = "\0\u000e\n\0\n\u0002\u0010\u000b\n\0\n\u0002\u0010\u000e\n\0\u001a\u000e\u0010\0\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u0003\u00a8\u0006\u0004", bv = {1,
        0, 0})
public final class StringExtensionsKt {
    public static final boolean isNumeric(@NotNull String string) {
        Intrinsics.checkParameterIsNotNull(string, "string");
        CharSequence charSequence = string;
        return new Regex("\\d+").matches(charSequence);
    }
}
