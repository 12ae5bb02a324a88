package app.core;

/**
 * 网络状态监听.
 */
public interface NetworkListener {
}
