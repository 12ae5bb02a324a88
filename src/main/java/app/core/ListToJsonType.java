package app.core;

@u2bbu1d44(ˊ = {1, 1, 5}, ˋ = {"com/quavivik/hsimpl/JSONParserImpl$listToJson$1",
        "Lcom/google/gson/reflect/TypeToken;", "", "()V", "hsimpl_release"}, ˎ = 1, ˏ = "\0\u0011\n\0\n\u0002\u0018\u0002\n\u0002\u0010 \n\u0002\b\u0002*\u0001\0\b\n\u0018\u00002\u000e\u0012\n\u0012\b\u0012\u0004\u0012\u00028\u00000\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0003\u00a8\u0006\u0004", ॱ = {1,
        0, 1})
// Type token for writing a list as a JSON array.
public final class ListToJsonType extends u2bduff9f {
    ListToJsonType() {}
}
