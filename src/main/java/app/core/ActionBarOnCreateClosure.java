/*
 * An AspectJ around closure: when the advice proceeds, run calls the activity's onCreate body with
 * the values stored at construction.
 */
package app.core;

import android.os.Bundle;

import com.quavivik.hsbase.activity.ActionBarActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ActionBarOnCreateClosure extends AroundClosure {
    public ActionBarOnCreateClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // State holds the activity, its Bundle and the join point, in that order.
        Object[] state = this.state;
        ActionBarActivity.onCreate_aroundBody0((ActionBarActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        // onCreate returns nothing, so there is no value to pass back.
        return null;
    }
}
