/*
 * Keeps one shared EventBus, created lazily, that holds a String-keyed map. Its type parameter D
 * is the type of the data passed to dispatch.
 */
package app.core;

import java.util.HashMap;

public class EventBus<D>{

    private HashMap<String, D> listeners;

    /**
     * volatile makes sure other threads see the new instance only after it is fully constructed.
     */
    private static volatile EventBus instance;

    private EventBus() {
        listeners = new HashMap<>();
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * second check stops two threads from both creating it.
     */
    public static EventBus getInstance(){
        if (instance == null){
            synchronized (EventBus.class){
                if (instance == null){
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    public void dispatch(D data){
    }

}
