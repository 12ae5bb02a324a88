/*
 * Reads a member's owner, return type, parameter types, and static and varargs flags.
 */
package app.core;

import java.lang.reflect.Type;

public interface TypeInfo {
  Describable getOwner();

  boolean isVarargs();

  ClassModel getReturnType();

  boolean isStatic();

  Type[] getParameterTypes() throws ClassNotFoundException;
}
