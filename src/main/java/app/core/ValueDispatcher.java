/*
 * Process-wide singleton that forwards events to Callback listeners through the dispatchEvent
 * override. Action ACTION_SET_VALUE with params (code, value) becomes a call to onValueChanged,
 * and any other action code does nothing.
 */
package app.core;

/**
 * 字段更新分发器
 */
public class ValueDispatcher extends ListenerBroadcaster {
    private static ValueDispatcher instance;
    public static final int ACTION_SET_VALUE = 0;


    private ValueDispatcher() {
    }


    @Override
    public void dispatchEvent(Object listener, int action, Object[] params) {
        invokeCallback((Callback) listener, action, params);
    }

    public static ValueDispatcher getInstance() {
        // The instance is created lazily, and the check is repeated inside the lock so two racing
        // threads do not both construct one.
        if (instance == null) {
            synchronized (ValueDispatcher.class) {
                if (instance == null) {
                    instance = new ValueDispatcher();
                }
            }
        }
        return instance;
    }


    public interface Callback {
        void onValueChanged(String code, float value);
    }

    public void invokeCallback(Callback callback, int action, Object ... params) {
        switch (action) {
            case ACTION_SET_VALUE:
                // params[1] must be a boxed Float; an Integer or Double here throws
                // ClassCastException.
                callback.onValueChanged((String)params[0], (float)params[1]);
                break;
        }
    }
}
