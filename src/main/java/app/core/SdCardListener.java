package app.core;

/**
 * SDCard 监听.
 */
public interface SdCardListener {
}
