package app.core;

/**
 * 分发消息到当前线程
 */
public interface CurrentThreadEventListener extends HSEventBusListener {

}
