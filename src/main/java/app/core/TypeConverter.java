/*
 * Turns a reflective Type into a value of T.
 */
package app.core;

import java.lang.reflect.Type;

public interface TypeConverter<T> {
   T convert(Type type);
}
