/*
 * Function type that takes nine typed arguments and returns a value of type R.
 */
package app.core;

public interface NineArgFunction<T1, T2, T3, T4, T5, T6, T7, T8, T9, R> extends Function {
  R apply(T1 a1, T2 a2, T3 a3, T4 a4, T5 a5, T6 a6, T7 a7, T8 a8, T9 a9);
}
