/*
 * Contract for objects that can render themselves as a JSON string.
 */
package app.core;

public interface JsonSerializable {
    String toJSONString();
}
