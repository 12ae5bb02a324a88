/*
 * Around closure that resumes an intercepted MainActivity permission request, taking the activity
 * and join point from state slots 0 and 1 instead of run's own argument, and returning null.
 */
package app.core;

import com.quavivik.normandy.app.main.MainActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PermissionRequestCall extends AroundClosure {
    public PermissionRequestCall(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // runs the original requestPermission body with the captured state
        MainActivity.requestPermission_aroundBody2((MainActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
