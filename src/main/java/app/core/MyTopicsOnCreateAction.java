/*
 * Carries saved AspectJ around-advice state so that run can call the MyTopicsActivity onCreate
 * body.
 */
package app.core;

import android.os.Bundle;

import com.quavivik.league.app.me.MyTopicsActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MyTopicsOnCreateAction extends AroundClosure {

    public MyTopicsOnCreateAction(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // state must hold the activity, its Bundle and the JoinPoint in that order. run returns
        // null because onCreate returns nothing.
        MyTopicsActivity.onCreateAroundBody((MyTopicsActivity) state[0], (Bundle) state[1],
                (JoinPoint) state[2]);
        return null;
    }
}
