/*
 * Interface that produces RichTextView2 objects by class, id, KryoOutput or ByteReader, takes a
 * BufferConfig through register, and has a release method.
 */
package app.core;

public interface RequestDispatcher {

    RichTextView2 create(Class clz);

    RichTextView2 create(KryoOutput kryoOutput, Class cls);

    RichTextView2 getById(int id);

    RichTextView2 getInstance(Class clz);

    RichTextView2 getInstance(ByteReader reader);

    void release();

    void register(BufferConfig bufferConfig);

    RichTextView2 attach(RichTextView2 object);
}
