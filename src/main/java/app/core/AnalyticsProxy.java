/*
 * Wraps an object in a dynamic proxy for one of its interfaces. Each call on the proxy goes
 * through ProxyHandler, which logs the call and then forwards it by reflection to the wrapped
 * object. wrap returns null when the object's class does not implement the given interface.
 */
package app.core;

import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class AnalyticsProxy {

    public static final String BI_HANDLER_CLASS = "com.quavivik.framework.bi.BIHandler";

    /**
     * 实现代理
     */
    public static <I, T extends I> I wrap(T domain, Class<I> interfaceClass) {
        try {
            // asSubclass throws ClassCastException when the object's class is not assignable to
            // the interface, so control goes to the catch and the method returns null.
            if (domain.getClass().asSubclass(interfaceClass) != null) {
                return (I) Proxy.newProxyInstance(interfaceClass.getClassLoader(), new Class<?>[]{interfaceClass},
                        new AnalyticsProxy.ProxyHandler<T>(domain));
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return null;
    }

    static class ProxyHandler<T> implements InvocationHandler {
        private T target;

        private ProxyHandler(T target) {
            this.target = target;
        }

        @Override
        public Object invoke(Object o, Method method, Object[] args) throws Throwable {
            // Every call through the proxy logs this line at error level before it is forwarded.
            Log.e("AnalyticsProxy", "preview invoke");
            try {
                return method.invoke(target, args);
            } catch (InvocationTargetException e) {
                // Rethrows the target's own exception so callers see what the target threw rather
                // than the reflection wrapper.
                throw e.getCause();
            }
        }
    }
}
