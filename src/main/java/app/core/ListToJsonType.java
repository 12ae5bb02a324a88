package app.core;

import com.google.gson.reflect.TypeToken;

import java.util.List;

// Type token for writing a list as a JSON array.
public final class ListToJsonType extends TypeToken<List<Object>> {
    ListToJsonType() {}
}
