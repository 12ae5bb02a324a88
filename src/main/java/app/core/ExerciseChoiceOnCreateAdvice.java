/*
 * AspectJ around-closure that runs ExerciseChoiceActivity.onCreateBody. It unpacks the stored
 * state array as activity, bundle and join point, in that order, and ignores the arguments passed
 * to run.
 */
package app.core;

import android.os.Bundle;

import com.quavivik.hssubtask.exercise.ExerciseChoiceActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ExerciseChoiceOnCreateAdvice extends AroundClosure {
    public ExerciseChoiceOnCreateAdvice(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] objects) {
        Object[] state = this.state;
        ExerciseChoiceActivity.onCreateBody((ExerciseChoiceActivity)state[0],(Bundle)state[1],(JoinPoint) state[2]);
        return null;
    }
}
