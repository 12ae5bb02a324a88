package app.core;

import android.os.Bundle;

import com.quavivik.normandy.app.me.MyFavoritesActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MyFavoritesOnCreateJoinPoint extends AroundClosure {

    public MyFavoritesOnCreateJoinPoint(Object[] state) {
        super(state);
    }

    // runs the original onCreate body with the arguments captured in the closure state
    @Override
    public Object run(Object[] args) {
        // The state array holds activity, bundle and join point in that order; the casts below
        // depend on it.
        Object[] state = this.state;
        MyFavoritesActivity.onCreate_aroundBody0((MyFavoritesActivity) state[0],
                (Bundle) state[1], (JoinPoint) state[2]);
        // Always null because the wrapped onCreate body returns nothing.
        return null;
    }
}
