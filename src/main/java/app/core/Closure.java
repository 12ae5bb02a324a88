package app.core;

/**
 * A join point an around advice can go on from: proceed runs the intercepted body through the closure the woven
 * code attached, proceedWith runs it with other arguments.
 */
public interface Closure extends JoinPoint {
    void setAroundClosure(AroundClosure aroundClosure);

    Object proceed() throws Throwable;

    Object proceedWith(Object[] args) throws Throwable;
}
