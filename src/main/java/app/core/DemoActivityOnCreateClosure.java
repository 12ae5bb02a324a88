/*
 * Same closure pattern for DemoActivity: run passes state slots 0, 1 and 2, which must hold the
 * activity, Bundle and JoinPoint, to onCreate_aroundBody0.
 */
package app.core;

import android.os.Bundle;

import com.quavivik.acionbar.DemoActivity;

public class DemoActivityOnCreateClosure extends AroundClosure {
    public DemoActivityOnCreateClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;

        DemoActivity.onCreate_aroundBody0((DemoActivity)state[0], (Bundle) state[1], (JoinPoint)state[2]);
        return null;
    }
}
