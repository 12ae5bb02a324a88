package app.core;

import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.MalformedJsonException;

import java.io.EOFException;
import java.io.IOException;
import java.io.Writer;

public final class JsonStreams {
  private JsonStreams() {
    throw new UnsupportedOperationException();
  }

  public static JsonValue parse(JsonInput json) throws JsonParseException {
    boolean empty = true;
    try {
      json.peek();
      empty = false;
      return JsonElementAdapters.INSTANCE.read(json);
    } catch (EOFException e) {
      if (!empty) {
        throw new JsonSyntaxException(e);
      }
      // The input is empty
      return SingletonValue.INSTANCE;
    } catch (MalformedJsonException e) {
      throw new JsonSyntaxException(e);
    } catch (IOException e) {
      throw new JsonIOException(e);
    } catch (NumberFormatException e) {
      throw new JsonSyntaxException(e);
    }
  }

  public static void write2(JsonValue value, JsonOutput out) throws IOException {
    JsonElementAdapters.INSTANCE.write(out, value);
  }


  public static Writer asWriter(Appendable target) {
    return target instanceof Writer ? (Writer) target : new AppendableWriter(target);
  }

  static final class AppendableWriter extends Writer {
    private final Appendable target;
    private final CharArraySequence buffer = new CharArraySequence();

    AppendableWriter(Appendable target) {
      this.target = target;
    }

    @Override
    public void write(char[] chars, int offset, int length) throws IOException {
      buffer.chars = chars;
      target.append(buffer, offset, offset + length);
    }

    @Override
    public void write(int c) throws IOException {
      target.append((char) c);
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }

    /** A mutable char sequence. */
    static class CharArraySequence implements CharSequence {
      char[] chars;

      public int length() {
        return chars.length;
      }

      public char charAt(int i) {
        return chars[i];
      }

      public CharSequence subSequence(int start, int end) {
        return new String(chars, start, end - start);
      }
    }
  }
}
