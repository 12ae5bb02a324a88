/*
 * Function taking any number of untyped arguments as an Object array, returning R.
 */
package app.core;

public interface VarargFunction<R> extends Function {

  R apply(Object... args);
}
