/*
 * Contract for objects that stream their JSON form to a Writer.
 */
package app.core;

import java.io.IOException;
import java.io.Writer;

public interface JsonWritable {
    void writeJSONString(Writer out) throws IOException;
}
