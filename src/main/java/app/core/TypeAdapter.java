package app.core;

import com.google.gson.JsonIOException;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;

/**
 * Base class for converting between a Java type and one JSON value. Subclasses supply write and
 * read; the final helpers run them against strings, readers, writers and trees.
 */
public abstract class TypeAdapter<T> {

/**
 * Writes one JSON value (an array, object, string, number, boolean or null)
 * for {@code value}.
 *
 * @param value the Java object to write. May be null.
 */
public abstract void write(JsonWriter out, T value) throws IOException;

/**
 * Reads one JSON value (an array, object, string, number, boolean or null)
 * and converts it to a Java object.
 *
 * @return the converted Java object. May be null.
 */
public abstract T read(JsonReader in) throws IOException;

/**
 * Returns a wrapper of this adapter that writes a JSON null for a null value
 * and returns null when the next token is a JSON null.
 *
 * @return a null-safe JSON adapter.
 */
public final TypeAdapter<T> nullSafe() {
  // The wrapper hands every non-null value and every non-NULL token to the enclosing adapter, so
  // that adapter never sees a null.
  return new TypeAdapter<T>() {
    @Override public void write(JsonWriter out, T value) throws IOException {
      if (value == null) {
        out.nullValue();
      } else {
        TypeAdapter.this.write(out, value);
      }
    }
    @Override public T read(JsonReader reader) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        // The null token must be consumed here; otherwise it stays in the stream and the next read
        // starts on it.
        reader.nextNull();
        return null;
      }
      return TypeAdapter.this.read(reader);
    }
  };
}

/**
 * Converts {@code value} to a JSON document and writes it to {@code out}.
 *
 * @param value the Java object to write. May be null.
 */
public final void toJson(Writer out, T value) throws IOException {
  // The caller's Writer is neither flushed nor closed here, so the caller still owns it.
  JsonWriter writer = new JsonWriter(out);
  write(writer, value);
}

/**
 * Converts {@code value} to a JSON document string.
 *
 * @param value The actual object to write. May be null.
 * @return The JSON representation of the object as a String.
 */
public final String toJson(T value) {
  StringWriter writer = new StringWriter();
  try {
    toJson(writer, value);
  } catch (IOException e) {
    throw new AssertionError(e); // No IO ops happen
  }
  return writer.toString();
}

/**
 * Converts {@code value} to a JSON tree. An {@link IOException} is rethrown
 * as a {@link JsonIOException}.
 *
 * @param value The actual object to write. May be null.
 * @return The JSON representation of the object as a tree.
 */
public final JsonValue toJsonTree(T value) {
    try {
        JsonTreeWriter jsonTreeWriter = new JsonTreeWriter();
        write(jsonTreeWriter, value);
        return jsonTreeWriter.get();
    } catch (IOException e) {
        // Rethrowing as an unchecked exception lets this method declare no throws clause.
        throw new JsonIOException(e);
    }
}

/**
 * Reads one JSON value from {@code in} and converts it to a Java object.
 *
 * @return the converted Java object. May be null.
 */
public final T fromJson(Reader in) throws IOException {
  // Only one value is read, and anything after it in the input is left unread.
  JsonReader reader = new JsonReader(in);
  return read(reader);
}

/**
 * Converts the JSON document in {@code json} to a Java object.
 *
 * @param json The string containing JSON document to deserialize from
 * @return The object that was deserialized
 */
public final T fromJson(String json) throws IOException {
    return fromJson(new StringReader(json));
}

/**
 * Converts the {@code jsonTree} document to a Java object. An {@link IOException}
 * is rethrown as a {@link JsonIOException}.
 *
 * @param jsonTree the tree to deserialize from
 * @return The object that was deserialized
 */
public final T fromJsonTree(JsonValue jsonTree) {
  try {
    // Reading the tree as a token stream lets the same read method handle both text and trees.
    JsonReader jsonReader = new JsonTreeReader(jsonTree);
    return read(jsonReader);
  } catch (IOException e) {
    throw new JsonIOException(e);
  }
}


}
