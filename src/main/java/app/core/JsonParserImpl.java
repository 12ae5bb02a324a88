package app.core;

import com.google.gson.Gson;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public final class JsonParserImpl implements IJSONParser {
    private final Gson mGson = new u2bbu1428().ʽ();

    @Override
    @NotNull
    public String toJsonString(@NotNull Object any) {
        u2ccu2b2.ॱॱ(any, "any");
        try {
            String json = this.mGson.ˋ(any);
            u2ccu2b2.ॱ((Object) json, "mGson.toJson(any)");
            return json;
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    @Nullable
    public <T> T fromJson(@NotNull String jsonString, @NotNull Class<T> clazz) {
        u2ccu2b2.ॱॱ(jsonString, "jsonString");
        u2ccu2b2.ॱॱ(clazz, "clazz");
        try {
            return this.mGson.ˊ(jsonString, clazz);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    @Nullable
    public <T> T fromJson(@NotNull String json, @NotNull Type typeOfT) {
        u2ccu2b2.ॱॱ(json, "json");
        u2ccu2b2.ॱॱ(typeOfT, "typeOfT");
        try {
            return this.mGson.ˏ(json, typeOfT);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    @Nullable
    public <T extends Serializable> List<T> jsonToList(@NotNull String jsonStr) {
        u2ccu2b2.ॱॱ(jsonStr, "jsonStr");
        List list = null;
        try {
            list = (List) this.mGson.ˏ(jsonStr, new JsonToListType().getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    @Nullable
    public <T extends Serializable> String listToJson(@NotNull List<? extends T> list) {
        u2ccu2b2.ॱॱ(list, "list");
        String str = null;
        try {
            str = this.mGson.ˋ(list, new ListToJsonType().getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }
}
