/*
 * Interface for objects that expose their content as a byte array.
 */
package app.core;

public interface BinaryPayload {
    byte[] getBytes();
}
