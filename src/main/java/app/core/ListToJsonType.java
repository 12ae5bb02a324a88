package app.core;

import com.google.gson.reflect.TypeToken;
// Type token for writing a list as a JSON array.
public final class ListToJsonType extends TypeToken {
    ListToJsonType() {}
}
