package app.core;

/**
 * The {@link Logger} front under the name some classes use.
 */
public class LogUtil extends Logger {
}
