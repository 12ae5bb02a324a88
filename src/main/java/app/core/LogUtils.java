package app.core;

/**
 * The {@link Logger} front under the name some classes use.
 */
public class LogUtils extends Logger {
}
