/*
 * Closure that casts state[0..2] to FullScreenShareActivity, Bundle and JoinPoint, calls
 * onCreate_aroundBody0 with them, ignores run's arguments and returns null.
 */
package app.core;

import android.os.Bundle;

import com.quavivik.share.FullScreenShareActivity;

public class FullScreenShareCall extends AroundClosure {
    @Override
    public Object run(Object[] args) {
        FullScreenShareActivity.onCreate_aroundBody0((FullScreenShareActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }

    public FullScreenShareCall(Object[] args) {
        super(args);
    }
}
