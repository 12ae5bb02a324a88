/*
 * Adds three more aliases over the shared printer: print logs at info, while logMessage and
 * logMethod log at debug.
 */
package app.core;

/**
 * The {@link Logger} front under the name most app classes use, with its print/logMessage/logMethod forms.
 */
public class Logger5 extends Logger {

    public static void print(String message) {
        info(message);
    }

    public static void logMessage(String message) {
        debug(message);
    }

    public static void logMethod() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        // stack[0] is logMethod itself, so stack[1] is the method that called it.
        debug(stack.length > 1 ? stack[1].getClassName() + "." + stack[1].getMethodName() : "");
    }
}
