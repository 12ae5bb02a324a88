/*
 * Closure whose run ignores its argument and calls ZoomImageActivity's onCreate body with the
 * activity, bundle and join point held in its inherited state array.
 */
package app.core;

import android.os.Bundle;

import com.quavivik.hsview.zoom.ZoomImageActivity;

public class ZoomImageOnCreateCall extends AroundClosure {

	public ZoomImageOnCreateCall(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		ZoomImageActivity.onCreate_aroundBody0((ZoomImageActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
		return null;
	}
}
