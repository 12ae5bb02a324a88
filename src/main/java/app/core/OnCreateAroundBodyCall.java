/*
 * Wraps a deferred call to ExtensiveListeningActivity.onCreate_aroundBody0, passing the activity,
 * Bundle and InterceptionPoint held in state slots 0, 1 and 2; run ignores args and returns null.
 */
package app.core;

import android.os.Bundle;

import com.quavivik.hssubtask.listening.ExtensiveListeningActivity;

public class OnCreateAroundBodyCall extends AdviceClosure {

    public OnCreateAroundBodyCall(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ExtensiveListeningActivity.onCreate_aroundBody0((ExtensiveListeningActivity) state[0], (Bundle) state[1], (InterceptionPoint) state[2]);
        return null;
    }
}
