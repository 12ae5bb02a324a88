/*
 * Closure whose run ignores its argument and passes the inherited state array, cast to activity,
 * Bundle and JoinPoint, to WelcomeActivity.onCreate_aroundBody0, returning null.
 */
package app.core;

import android.os.Bundle;

import com.quavivik.normandy.WelcomeActivity;

public class WelcomeCreateJoinPoint extends AroundClosure {

	public WelcomeCreateJoinPoint(Object[] args) {
		super(args);
	}
	
	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		WelcomeActivity.onCreate_aroundBody0((WelcomeActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
		return null;
	}
}
