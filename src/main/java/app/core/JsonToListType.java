package app.core;

import com.google.gson.reflect.TypeToken;
// Type token for reading a JSON array as a list.
public final class JsonToListType extends TypeToken {
    JsonToListType() {}
}
