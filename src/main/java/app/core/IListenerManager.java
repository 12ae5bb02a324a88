package app.core;

import org.jetbrains.annotations.Nullable;

/**
 * 监听器管理，可以去继承{@link AbsListenerManager}
 */
public interface IListenerManager<T> {

    /**
     * 注册监听器
     */
    void registerListener(@Nullable T listener);

    /**
     * 解绑监听器
     */
    void unRegisterListener(@Nullable T listener);

    /**
     * 清楚所有监听器
     */
    void clearAllListener();
}
