/*
 * A single callback that receives the resource, the state it reached and a map of extras whose
 * keys depend on that state.
 */
package app.core;

import com.quavivik.doraemon.interf.DoraemonStatus;

import java.util.HashMap;

/**
 * Hears, through DoraemonListenerRegistry, of each state a kit resource reaches; ext carries the
 * details of the state, such as "force_update_url".
 */
public interface DoraemonListener {

    void onStatusChanged(KitResource resource, DoraemonStatus status, HashMap<String, Object> ext);
}
