/*
 * Closure that AspectJ around-advice runs to continue the original onCreate, by calling
 * ExerciseListeningActivity.onCreate_aroundBody0 with the captured state.
 */
package app.core;

import android.os.Bundle;

import com.quavivik.hssubtask.exercise.ExerciseListeningActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ExerciseListeningOnCreateCall  extends AroundClosure {

    public ExerciseListeningOnCreateCall(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] params) {
        Object[] state = this.state;
        // Expects the activity, Bundle and JoinPoint at indexes 0 to 2, and ignores run's params.
        ExerciseListeningActivity.onCreate_aroundBody0((ExerciseListeningActivity) state[0], (Bundle) state[1],(JoinPoint) state[2]);
        return null;
    }
}
