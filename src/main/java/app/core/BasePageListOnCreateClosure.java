/*
 * AspectJ around-closure for a BasePageListActivity onCreate join point: run ignores its args,
 * calls onCreate_aroundBody0 with the activity, Bundle and JoinPoint taken from state slots 0–2 in
 * that order, and returns null.
 */
package app.core;

import android.os.Bundle;

import com.quavivik.hsbase.activity.BasePageListActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BasePageListOnCreateClosure extends AroundClosure {

    public BasePageListOnCreateClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;

        BasePageListActivity.onCreate_aroundBody0((BasePageListActivity)state[0], (Bundle)state[1], (JoinPoint)state[2]);
        return null;
    }
}
