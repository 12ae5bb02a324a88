/*
 * There are two fromJsonString overloads: a Class for plain types, and a Type for generic ones
 * such as a list of items. jsonToList and listToJson convert between JSON arrays and lists of
 * Serializable items.
 */
package app.core;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

/**
 * Turns JSON text into objects and back; JSONHammer hands every call to the parser injected into it.
 */
public interface IJSONParser {
    <T> T fromJsonString(String jsonString, Class<T> clazz);

    <T> T fromJsonString(String json, Type typeOfT);

    <T extends Serializable> List<T> jsonToList(String jsonStr);

    <T extends Serializable> String listToJson(List<? extends T> list);

    String toJsonString(Object any);
}
