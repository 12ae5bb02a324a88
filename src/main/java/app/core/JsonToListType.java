package app.core;

import com.google.gson.reflect.TypeToken;

import java.util.List;
// Type token for reading a JSON array as a list.
public final class JsonToListType extends TypeToken<List<Object>> {
    JsonToListType() {}
}
