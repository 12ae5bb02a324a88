/*
 * Generic six-argument function, arguments A through F, returning type R.
 */
package app.core;

public interface Function6<A, B, C, D, E, F, R> extends Function {

  R apply(A a, B b, C c, D d, E e, F f);
}
