/*
 * Generic function taking two arguments of types A and B, returning R.
 */
package app.core;

public interface Function2<A, B, R> extends Function {

  R apply(A a, B b);
}
