/*
 * AspectJ around closure that calls TaskDetailGradeCommentsActivity.onCreate_aroundBody0 with the
 * activity, Bundle and join point kept in state slots 0, 1 and 2.
 */
package app.core;

import android.os.Bundle;

import com.quavivik.hstaskcomment.TaskDetailGradeCommentsActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TaskDetailGradeCommentsOnCreateAction extends AroundClosure {
    public TaskDetailGradeCommentsOnCreateAction(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The args parameter is unused, since everything comes from the state given at
        // construction, and null is always returned.
        Object[] state = this.state;
        TaskDetailGradeCommentsActivity target = (TaskDetailGradeCommentsActivity) state[0];
        TaskDetailGradeCommentsActivity.onCreate_aroundBody0(target, (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
