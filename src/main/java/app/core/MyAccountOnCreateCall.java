/*
 * Holds a captured argument array and, when run, calls MyAccountActivity.onCreate_aroundBody0 with
 * slots 0 to 2 as activity, Bundle and JoinPoint, then returns null.
 */
package app.core;

import android.os.Bundle;

import com.quavivik.account.app.MyAccountActivity;

public class MyAccountOnCreateCall extends AroundClosure {
	public MyAccountOnCreateCall(Object[] state) {
		super(state);
	}
	
	@Override
	public Object run(Object[] s) {
		// Reads the stored state and ignores the argument s.
		Object[] state = this.state;
		
		MyAccountActivity.onCreate_aroundBody0(
				(MyAccountActivity) state[0], 
				(Bundle) state[1], 
				(JoinPoint) state[2]);
		
		return null;
	}
}
