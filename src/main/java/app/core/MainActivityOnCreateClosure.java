/*
 * Around-advice closure that runs MainActivity's original onCreate body with the arguments
 * captured at construction.
 */
package app.core;

import android.os.Bundle;

import com.quavivik.normandy.app.main.MainActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MainActivityOnCreateClosure extends AroundClosure {
	public MainActivityOnCreateClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// Expects state to hold the activity, its Bundle and the JoinPoint at indexes 0, 1 and 2.
		MainActivity.onCreate_aroundBody0((MainActivity) state[0], (Bundle)state[1],(JoinPoint) state[2]);
		return null;
	}
}
