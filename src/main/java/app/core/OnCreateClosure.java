/*
 * run walks from the page's class up through each superclass and takes the first static method
 * whose lower-cased name starts with "oncreate", contains "aroundbody" and has as many parameters
 * as the state holds. It then invokes that method with the state as its arguments, so a page
 * class's own body is found before one it inherits.
 */
package app.core;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * The closure of a page's woven onCreate. Its state is the page, the saved state and the join point;
 * running it calls the page's static onCreate body (onCreate_aroundBody0 or onCreateAroundBody) with
 * them.
 */
public class OnCreateClosure extends AroundClosure {

    public OnCreateClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) throws Throwable {
        for (Class<?> c = state[0].getClass(); c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                String name = method.getName().toLowerCase();
                if (Modifier.isStatic(method.getModifiers()) && name.startsWith("oncreate")
                        && name.contains("aroundbody") && method.getParameterTypes().length == state.length) {
                    // The body methods need not be public, so access is opened before the call.
                    method.setAccessible(true);
                    try {
                        return method.invoke(null, state);
                    } catch (InvocationTargetException e) {
                        // Unwraps the reflection wrapper so that the caller sees the exception the
                        // body itself threw.
                        throw e.getCause();
                    }
                }
            }
        }
        // Reached when no class up the hierarchy has a match, for example a state of three entries
        // against bodies that take two.
        throw new IllegalStateException("no onCreate body in " + state[0].getClass());
    }
}
