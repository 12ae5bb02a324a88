/*
 * Generic eight-argument function, arguments A through H, returning type R.
 */
package app.core;

public interface Function8<A, B, C, D, E, F, G, H, R> extends Function {

  R apply(A a, B b, C c, D d, E e, F f, G g, H h);
}
