package app.core;

import android.os.Bundle;

import com.quavivik.framework.app.AbsActionBarActivity;

/**
 * Runs the woven onCreate body of AbsActionBarActivity with the captured state.
 */
public class ActionBarOnCreateCall extends AroundClosure
{
	public ActionBarOnCreateCall(Object[] stateVars)
	{
		super(stateVars);
	}
	
	@Override
	public Object run(Object[] xlatVars)
	{
		Object[] state = this.state;
		AbsActionBarActivity.onCreate_aroundBody0(
				(AbsActionBarActivity)state[0],
				(Bundle)state[1],
				(JoinPoint)state[2]);
		return null;
	}
}
