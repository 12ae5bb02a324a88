package app.core;

import rx.Scheduler;

import rx.functions.Action0;

/**
 * 默认策略
 */
public class CommentStrategy {

    /**
     * This one stateless instance is what StrategyRegistry falls back to when no strategy has been
     * registered.
     */
    private static final CommentStrategy INSTANCE = new CommentStrategy();

    /**
     * 获取默认策略实例
     * @return default instance
     */
    public static CommentStrategy getInstance() {
        return INSTANCE;
    }

    /**
     * 默认返回 null
     * @return default
     */
    public Scheduler getDefault() {
        return null;
    }

    /**
     * 默认原样返回传入的动作
     * @param action method
     * @return the given action
     */
    public Action0 wrap(Action0 action) {
        return action;
    }

}
