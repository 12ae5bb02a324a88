package app.core;

import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

@u2bbu1d44(ˊ = {1, 1, 5}, ˋ = {"Lcom/quavivik/hsimpl/JSONParserImpl;", "Lcom/quavivik/hsinterface/json/IJSONParser;",
        "()V", "mGson", "Lcom/google/gson/Gson;", "kotlin.jvm.PlatformType", "fromJsonString", "T", "jsonString", "",
        "clazz", "Ljava/lang/Class;", "(Ljava/lang/String;Ljava/lang/Class;)Ljava/lang/Object;", "json", "typeOfT",
        "Ljava/lang/reflect/Type;", "(Ljava/lang/String;Ljava/lang/reflect/Type;)Ljava/lang/Object;", "jsonToList", "",
        "Ljava/io/Serializable;", "jsonStr", "listToJson", "list", "toJsonString", "any", "", "hsimpl_release"}, ˎ = 1, ˏ = "\0<\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010 \n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\0\n\0\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J+\u0010\u0006\u001a\u0004\u0018\u0001H\u0007\"\u0004\b\0\u0010\u00072\u0006\u0010\b\u001a\u00020\t2\f\u0010\n\u001a\b\u0012\u0004\u0012\u0002H\u00070\u000bH\u0016\u00a2\u0006\u0002\u0010\fJ%\u0010\u0006\u001a\u0004\u0018\u0001H\u0007\"\u0004\b\0\u0010\u00072\u0006\u0010\r\u001a\u00020\t2\u0006\u0010\u000e\u001a\u00020\u000fH\u0016\u00a2\u0006\u0002\u0010\u0010J\"\u0010\u0011\u001a\n\u0012\u0004\u0012\u0002H\u0007\u0018\u00010\u0012\"\b\b\0\u0010\u0007*\u00020\u00132\u0006\u0010\u0014\u001a\u00020\tH\u0016J\"\u0010\u0015\u001a\u0004\u0018\u00010\t\"\b\b\0\u0010\u0007*\u00020\u00132\f\u0010\u0016\u001a\b\u0012\u0004\u0012\u0002H\u00070\u0012H\u0016J\u0010\u0010\u0017\u001a\u00020\t2\u0006\u0010\u0018\u001a\u00020\u0019H\u0016R\u0016\u0010\u0003\u001a\n \u0005*\u0004\u0018\u00010\u00040\u0004X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u001a", ॱ = {1,
        0, 1})
public final class JsonParserImpl implements IJSONParser {
    private final u2bbu1427 mGson = new u2bbu1428().ʽ();

    @Override
    @u2091
    public String toJsonString(@u2091 Object any) {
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
    @u2093u2cc
    public <T> T fromJson(@u2091 String jsonString, @u2091 Class<T> clazz) {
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
    @u2093u2cc
    public <T> T fromJson(@u2091 String json, @u2091 Type typeOfT) {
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
    @u2093u2cc
    public <T extends Serializable> List<T> jsonToList(@u2091 String jsonStr) {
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
    @u2093u2cc
    public <T extends Serializable> String listToJson(@u2091 List<? extends T> list) {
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
