/*
 * AspectJ around closure that runs TaskCommentActivity's onCreate body from its stored state. Slot
 * 0 holds the activity, slot 1 the Bundle and slot 2 the join point, and run ignores its own
 * argument.
 */
package app.core;

import android.os.Bundle;

import com.quavivik.hstaskcomment.TaskCommentActivity;

public class TaskCommentOnCreateAction extends AroundClosure {
    public TaskCommentOnCreateAction(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        TaskCommentActivity target = (TaskCommentActivity) state[0];
        TaskCommentActivity.onCreate_aroundBody0(target, (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
