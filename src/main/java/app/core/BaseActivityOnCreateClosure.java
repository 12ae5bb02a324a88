/*
 * Replays BaseActivity's onCreate body from saved state, and returns null because onCreate returns
 * nothing.
 */
package app.core;

import android.os.Bundle;

import com.quavivik.account.app.BaseActivity;

public class BaseActivityOnCreateClosure extends AroundClosure {

    public BaseActivityOnCreateClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // 以闭包中保存的参数执行被织入的 onCreate 原方法体
        Object[] state = this.state;
        // Reads the inherited state, not the args parameter. Index 0 must be the activity, 1 the
        // Bundle and 2 the JoinPoint, or the casts fail.
        BaseActivity.onCreate_aroundBody0((BaseActivity)state[0],(Bundle)state[1],(JoinPoint)state[2]);
        return null;
    }
}
