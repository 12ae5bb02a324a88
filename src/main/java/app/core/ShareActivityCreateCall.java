/*
 * An AroundClosure that runs WbShareTransActivity's onCreate body from its stored state, which
 * must hold the activity, the Bundle and the JoinPoint in that order.
 */
package app.core;

import android.os.Bundle;

import com.sina.weibo.sdk.share.WbShareTransActivity;

public class ShareActivityCreateCall extends AroundClosure {
    public ShareActivityCreateCall(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        WbShareTransActivity.onCreate_aroundBody0((WbShareTransActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
