/*
 * Holds one process-wide CommentStrategy in an AtomicReference. getStrategy installs
 * CommentStrategy's default instance when the slot is empty, setStrategy succeeds only while the
 * slot is empty, and reset clears it so tests can register again.
 */
package app.core;

import android.support.annotation.VisibleForTesting;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 管理全局注册的策略
 */
public final class StrategyRegistry {

    private static final StrategyRegistry INSTANCE = new StrategyRegistry();

    private final AtomicReference<CommentStrategy> strategy = new AtomicReference<CommentStrategy>();

    /**
     * 获取实例
     * @return registry
     */
    public static StrategyRegistry getInstance() {
        return INSTANCE;
    }

    StrategyRegistry() {
    }

    @VisibleForTesting
    public void reset() {
        strategy.set(null);
    }

    /**
     * 获取注册的策略,未注册时使用默认策略
     * @return strategy
     */
    public CommentStrategy getStrategy() {
        if (strategy.get() == null) {
            // compareAndSet keeps a strategy stored by another thread in the meantime instead of
            // overwriting it.
            strategy.compareAndSet(null, CommentStrategy.getInstance());
        }
        return strategy.get();
    }

    /**
     * 全局设置一个策略
     * @param s 策略
     */
    public void setStrategy(CommentStrategy s) {
        // Once getStrategy has filled the slot, a later setStrategy throws.
        if (!strategy.compareAndSet(null, s)) {
            throw new IllegalStateException("Another strategy was already registered: " +
                    strategy.get());
        }
    }
}
