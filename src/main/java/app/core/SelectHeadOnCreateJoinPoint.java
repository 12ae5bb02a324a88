package app.core;

import android.os.Bundle;

import com.quavivik.normandy.app.me.SelectHeadActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SelectHeadOnCreateJoinPoint extends AroundClosure {
	public SelectHeadOnCreateJoinPoint(Object[] state) {
		super(state);
	}

	// runs the original onCreate body with the arguments captured in the closure state
	@Override
	public Object run(Object[] args) {
		// State order is fixed as activity, bundle, join point; reordering makes these casts throw
		// ClassCastException.
		Object[] state = this.state;
		SelectHeadActivity.onCreate_aroundBody0((SelectHeadActivity) state[0],
				(Bundle) state[1], (JoinPoint) state[2]);
		// onCreate returns void, so the closure always yields null.
		return null;
	}
}
