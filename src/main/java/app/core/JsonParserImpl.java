/*
 * Converts between objects and JSON text through one shared Gson instance and turns caught
 * failures into fallback results instead of exceptions. Each method first rejects null arguments
 * through Kotlin's Intrinsics checks and then calls Gson. A caught failure is printed and answered
 * with an empty string or null, so callers must check what they get back.
 */
package app.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class JsonParserImpl implements IJSONParser {
    /**
     * Every method shares this instance, so all conversions use the Alias.NAMING field naming
     * strategy.
     */
    private final Gson mGson = new GsonBuilder().setFieldNamingStrategy(Alias.NAMING).create();

    @Override
    @NotNull
    public String toJsonString(@NotNull Object any) {
        Intrinsics.checkParameterIsNotNull(any, "any");
        try {
            String json = this.mGson.toJson(any);
            Intrinsics.checkExpressionValueIsNotNull((Object) json, "mGson.toJson(any)");
            return json;
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    @Nullable
    public <T> T fromJsonString(@NotNull String jsonString, @NotNull Class<T> clazz) {
        Intrinsics.checkParameterIsNotNull(jsonString, "jsonString");
        Intrinsics.checkParameterIsNotNull(clazz, "clazz");
        try {
            return this.mGson.fromJson(jsonString, clazz);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    @Nullable
    public <T> T fromJsonString(@NotNull String json, @NotNull Type typeOfT) {
        Intrinsics.checkParameterIsNotNull(json, "json");
        Intrinsics.checkParameterIsNotNull(typeOfT, "typeOfT");
        try {
            return this.mGson.fromJson(json, typeOfT);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    @Nullable
    public <T extends Serializable> List<T> jsonToList(@NotNull String jsonStr) {
        Intrinsics.checkParameterIsNotNull(jsonStr, "jsonStr");
        List list = null;
        try {
            // The token is List<Object>, so elements are built as Gson reads untyped values
            // whatever T the caller expects, and a failure leaves the list null.
            list = (List) this.mGson.fromJson(jsonStr, new JsonToListType().getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    @Nullable
    public <T extends Serializable> String listToJson(@NotNull List<? extends T> list) {
        Intrinsics.checkParameterIsNotNull(list, "list");
        String str = null;
        try {
            str = this.mGson.toJson(list, new ListToJsonType().getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }
}
