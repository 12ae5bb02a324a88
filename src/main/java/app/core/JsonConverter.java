package app.core;

import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Json反序列化接口
 */
public interface JsonConverter {
    <T> T fromJson(JsonValue json, Type typeOfT) throws JsonParseException;
}
