/*
 * Generic seven-argument function, arguments A through G, returning type R.
 */
package app.core;

public interface Function7<A, B, C, D, E, F, G, R> extends Function {

  R apply(A a, B b, C c, D d, E e, F f, G g);
}
