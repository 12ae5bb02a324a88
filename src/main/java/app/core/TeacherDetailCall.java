/*
 * AspectJ AroundClosure that, when run, forwards its stored state (activity, Bundle, JoinPoint) to
 * TeacherDetailActivity.onCreate_aroundBody0, ignoring run's arguments and returning null.
 */
package app.core;

import android.os.Bundle;

import com.quavivik.hstask.teacher.TeacherDetailActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TeacherDetailCall extends AroundClosure {
    @Override
    public Object run(Object[] args) {
        TeacherDetailActivity.onCreate_aroundBody0((TeacherDetailActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }

    public TeacherDetailCall(Object[] args) {
        super(args);
    }
}
