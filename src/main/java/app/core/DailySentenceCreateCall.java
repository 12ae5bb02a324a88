/*
 * AspectJ around-closure whose run calls DailySentenceActivity.onCreate_aroundBody0 with the
 * activity, Bundle and JoinPoint held in its state array, in that order, and returns null.
 */
package app.core;

import android.os.Bundle;

import com.quavivik.normandy.app.daily.DailySentenceActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DailySentenceCreateCall extends AroundClosure {
    public DailySentenceCreateCall(final Object[] array) {
        super(array);
    }

    public Object run(final Object[] array) {
        DailySentenceActivity.onCreate_aroundBody0((DailySentenceActivity) this.state[0], (Bundle) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
