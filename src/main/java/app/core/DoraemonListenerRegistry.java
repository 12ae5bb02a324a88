/*
 * Keeps one process-wide list of DoraemonListener objects and passes each KitResource status
 * change to all of them in the order they were added. The single instance is created lazily with
 * double-checked locking on a volatile field. The list is copy-on-write, so a listener can add or
 * remove itself during notifyListeners without disturbing the loop, which walks a snapshot.
 */
package app.core;

import com.quavivik.doraemon.interf.DoraemonStatus;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DoraemonListenerRegistry {

    private static volatile DoraemonListenerRegistry instance;

    private List<DoraemonListener> listeners = new CopyOnWriteArrayList<>();

    public static DoraemonListenerRegistry getInstance()
    {
        if(instance == null){
            synchronized (DoraemonListenerRegistry.class){
                if(instance == null){
                    instance = new DoraemonListenerRegistry();
                }
            }
        }

        return instance;
    }


    private DoraemonListenerRegistry(){
    }

    public void addListener(DoraemonListener listener){
        // The contains check stops a listener from being registered twice, so it is notified once
        // per event.
        if(listeners != null && !listeners.contains(listener)){
            listeners.add(listener);
        }
    }

    public void removeListener(DoraemonListener listener){
        if(listeners != null){
            listeners.remove(listener);
        }
    }

    public void notifyListeners(KitResource resource,DoraemonStatus status,HashMap<String,Object> ext)
    {
        for(DoraemonListener listener:listeners){
            listener.onStatusChanged(resource,status,ext);
        }
    }

    public void notifyStatus(KitResource resource,DoraemonStatus status)
    {
        // A fresh empty map is passed, so listeners never get null for ext.
        HashMap<String,Object> map = new HashMap<>();
        notifyListeners(resource,status,map);
    }
}
