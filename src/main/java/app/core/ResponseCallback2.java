/*
 * Callback pair, each given a BufferConfig plus a ByteReader or ByteOutputBase.
 */
package app.core;

public interface ResponseCallback2 {
    void onResponse(BufferConfig bc, ByteReader byteReader);
    void onResponseAlt(BufferConfig bc, ByteOutputBase byteOutputBase);
}
