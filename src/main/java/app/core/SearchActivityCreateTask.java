/*
 * Closure that replays SearchActivity's original onCreate body, taking the activity, Bundle and
 * JoinPoint from the captured state array. The args passed to run are ignored and it returns null.
 */
package app.core;

import android.os.Bundle;

import com.quavivik.hstask.search.SearchActivity;

public class SearchActivityCreateTask extends AroundClosure {

    public SearchActivityCreateTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SearchActivity.onCreate_aroundBody0((SearchActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
