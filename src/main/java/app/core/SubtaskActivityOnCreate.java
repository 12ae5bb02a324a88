/*
 * Closure whose run ignores its arguments and passes the captured activity, saved-state Bundle and
 * join point to BaseSubtaskActivity.onCreate_aroundBody0, then returns null.
 */
package app.core;

import android.os.Bundle;

import com.quavivik.hssubtask.BaseSubtaskActivity;

/**
 * 环绕切面闭包，转调 BaseSubtaskActivity 原始的 onCreate 逻辑
 */
public class SubtaskActivityOnCreate extends AroundClosure {

        /**
         * args must hold those three objects at indexes 0, 1 and 2, the order in which run casts
         * them.
         */
        public SubtaskActivityOnCreate(Object[] args) {
            super(args);
        }

        @Override
        public java.lang.Object run(java.lang.Object[] args) {
            Object[] state = this.state;
            com.quavivik.hssubtask.BaseSubtaskActivity.onCreate_aroundBody0((BaseSubtaskActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
            return null;
        }

}
