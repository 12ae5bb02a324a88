/*
 * Empty marker supertype extended by every fixed-arity and vararg function interface here.
 */
package app.core;

public interface Function {
  
}
