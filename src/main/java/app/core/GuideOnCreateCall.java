/*
 * Closure that AspectJ around-advice runs to proceed into GuideActivity.onCreate_aroundBody0 with
 * its captured state.
 */
package app.core;

import android.os.Bundle;

import com.quavivik.normandy.app.guide.GuideActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GuideOnCreateCall  extends AroundClosure {

    public GuideOnCreateCall(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] params) {
        Object[] state = this.state;
        // Slots 0 to 2 must hold the activity, Bundle and JoinPoint, and the result is always
        // null.
        GuideActivity.onCreate_aroundBody0((GuideActivity) state[0], (Bundle) state[1],(JoinPoint) state[2]);
        return null;
    }
}
