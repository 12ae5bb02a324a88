package app.core;

import java.io.IOException;
import java.io.Writer;

/**
 * Node that can write itself through a serializer.
 *
 */
public interface Printable {

    /**
     * Writes this node to out; writer is the serializer doing the output.
     */
    public void write(XmlWriterBase writer, Writer out) throws IOException;

    public int getIndent();

    public void setIndent(int indent);

    public void setDepth(int depth);

    public int getDepth();

}
