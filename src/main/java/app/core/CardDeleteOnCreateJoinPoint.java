package app.core;

import android.os.Bundle;

import com.quavivik.hstask.lesson.card.CardDeleteActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;


/**
 * Lets an AspectJ around advice resume CardDeleteActivity's onCreate. run unpacks the closure
 * state as the activity, the Bundle and the join point, calls onCreate_aroundBody0 with them and
 * returns null.
 */
public class CardDeleteOnCreateJoinPoint extends AroundClosure {
    @Override
    public Object run(Object[] objects) {
        Object[] states = this.state;
        CardDeleteActivity.onCreate_aroundBody0((CardDeleteActivity) states[0], (Bundle) states[1], (JoinPoint) states[2]);
        return null;
    }

    public CardDeleteOnCreateJoinPoint(Object[] objects) {
        super(objects);
    }
}
