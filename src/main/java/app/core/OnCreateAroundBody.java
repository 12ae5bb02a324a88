/*
 * Holds the argument array given to the base class. When run, it unpacks the array in order as an
 * activity, a Bundle and a JoinPoint, passes them to HJWebViewActivity.onCreate_aroundBody0 and
 * returns null.
 */
package app.core;

import android.os.Bundle;

import com.quavivik.browser.view.HJWebViewActivity;

import app.core.u141dua4f2;
import org.aspectj.lang.JoinPoint;

public class OnCreateAroundBody extends u141dua4f2 {
    public OnCreateAroundBody(Object[] arguments) {
        super(arguments);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        HJWebViewActivity.onCreate_aroundBody0((HJWebViewActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
