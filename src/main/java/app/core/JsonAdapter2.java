package app.core;

import java.io.IOException;

public abstract class JsonAdapter2 {
    public static JsonAdapter2 instance;

    public abstract void read(JsonInput jsonInput) throws IOException;
}
