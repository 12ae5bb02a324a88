/*
 * Exposes one process-wide IJSONParser facade: the static block creates the single instance,
 * inject stores a parser in a static field shared by all callers, and each IJSONParser method
 * null-checks its arguments and then forwards them unchanged to that parser. inject must run
 * before any conversion call; until then every delegate method throws Kotlin's
 * UninitializedPropertyAccessException. The deprecated init only forwards to inject.
 */
package app.core;

import org.jetbrains.annotations.NotNull;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

import kotlin.Deprecated;
import kotlin.ReplaceWith;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.Nullable;

/**
 * Singleton that delegates every JSON call to the injected parser.
 */
public final class JSONHammer implements IJSONParser {
    /**
     * Static, so one injected parser serves every caller, and a later inject replaces it for all
     * of them.
     */
    private static IJSONParser jsonParser;
    /**
     * This initializer runs before the static block below because static initializers run in
     * textual order, so the constructor's assignment is the one that remains. Moving the block
     * above this line would leave instance null.
     */
    public static JSONHammer instance = null;

    static {
        new JSONHammer();
    }

    private JSONHammer() {
        instance = this;
    }

    @Deprecated(replaceWith = @ReplaceWith(expression = "inject(jsonParser: IJSONParser)", imports = {}), message = "")
    public final void init(@NotNull IJSONParser jsonParser) {
        Intrinsics.checkParameterIsNotNull(jsonParser, "jsonParser");
        inject(jsonParser);
    }

    public final void inject(@NotNull IJSONParser jsonParser) {
        Intrinsics.checkParameterIsNotNull(jsonParser, "jsonParser");
        JSONHammer.jsonParser = jsonParser;
    }

    @Override
    @Nullable
    public <T extends Serializable> List<T> jsonToList(@NotNull String jsonStr) {
        Intrinsics.checkParameterIsNotNull(jsonStr, "jsonStr");
        // The field is read into a local once, so the null check and the call use the same parser
        // even if inject runs meanwhile.
        IJSONParser jsonParser = JSONHammer.jsonParser;
        if (jsonParser == null) {
            Intrinsics.throwUninitializedPropertyAccessException("");
        }
        return jsonParser.jsonToList(jsonStr);
    }

    @Override
    @Nullable
    public <T extends Serializable> String listToJson(@NotNull List<? extends T> list) {
        Intrinsics.checkParameterIsNotNull(list, "list");
        IJSONParser jsonParser = JSONHammer.jsonParser;
        if (jsonParser == null) {
            Intrinsics.throwUninitializedPropertyAccessException("");
        }
        return jsonParser.listToJson(list);
    }

    @Override
    @Nullable
    public <T> T fromJsonString(@NotNull String jsonString, @NotNull Class<T> clazz) {
        Intrinsics.checkParameterIsNotNull(jsonString, "jsonString");
        Intrinsics.checkParameterIsNotNull(clazz, "clazz");
        IJSONParser jsonParser = JSONHammer.jsonParser;
        if (jsonParser == null) {
            Intrinsics.throwUninitializedPropertyAccessException("");
        }
        return jsonParser.fromJsonString(jsonString, clazz);
    }

    @Override
    @Nullable
    public <T> T fromJsonString(@NotNull String json, @NotNull Type typeOfT) {
        Intrinsics.checkParameterIsNotNull(json, "json");
        Intrinsics.checkParameterIsNotNull(typeOfT, "");
        IJSONParser jsonParser = JSONHammer.jsonParser;
        if (jsonParser == null) {
            Intrinsics.throwUninitializedPropertyAccessException("");
        }
        return jsonParser.fromJsonString(json, typeOfT);
    }

    @Override
    @NotNull
    public String toJsonString(@NotNull Object any) {
        Intrinsics.checkParameterIsNotNull(any, "any");
        IJSONParser jsonParser = JSONHammer.jsonParser;
        if (jsonParser == null) {
            Intrinsics.throwUninitializedPropertyAccessException("");
        }
        return jsonParser.toJsonString(any);
    }
}
