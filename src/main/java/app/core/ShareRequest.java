/*
 * Describes a request through its name, numeric code, keys, result type and value types.
 */
package app.core;

public interface ShareRequest {
  Identifiable getResultType();

  ClassModel getValueType();

  String getName();

  ClassModel<?>[] getValueTypes();

  int getCode();

  String[] getKeys();
}
