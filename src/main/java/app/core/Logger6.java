/*
 * Static leveled logger. A message is printed only when its level is at or above the current
 * threshold. setLevel recomputes the five public enabled flags, and every logging method checks
 * its flag before handing the event to the one shared LogPrinter. The printer formats a single
 * line and passes it to write, which subclasses can redirect. The enable helpers and
 * disableLogging are shortcuts to setLevel. Callers can also read the flags to skip building
 * costly messages.
 */
package app.core;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

/**
 * 日志工具类，为方便使用自定义了日志等级，便于在不同环境下灵活使用。
 * 
 * <h3>日志等级介绍</h3>
 * 
 * 分为5个日志等级，level数越大，等级越高。不同日志等级有不同的作用范围，可按需要自行配置。
 * 
 * <ul>
 * <li>LEVEL_TRACE : 用于跟踪代码流程，一般不会使用</li>
 * <li>LEVEL_DEBUG : 用于调试阶段，帮助找BUG</li>
 * <li>LEVEL_INFO : 用于正式环境，记录有用的信息</li>
 * <li>LEVEL_WARN : 用于正式环境，记录一些警告信息</li>
 * <li>LEVEL_ERROR : 用于正式环境，记录运行时的错误信息</li>
 * </ul>
 * 
 * 默认情况下，日志等级为<i>LEVEL_INFO</i>。
 * 
 * <h3>自定义输出</h3> 可自己实现 <i>LogPrinter</i> 或替换默认的
 * <i>LogPrinter</i>
 * ，例如在<i>write(String)</i>方法中写入文件。
 * 
 * @see LogPrinter
 */
public class Logger6 {

    /** 日志等级：TRACE, 0x01 */
    public static final int LEVEL_TRACE = 0x01;

    /** 日志等级：DEBUG, 0x02 */
    public static final int LEVEL_DEBUG = 0x02;

    /** 日志等级：INFO, 0x03 */
    public static final int LEVEL_INFO = 0x03;

    /** 日志等级：WARN, 0x04 */
    public static final int LEVEL_WARN = 0x04;

    /** 日志等级：ERROR, 0x05 */
    public static final int LEVEL_ERROR = 0x05;

    /** 日志等级：OFF, 0x06 */
    public static final int LEVEL_OFF = 0x06;

    /**
     * 日志输出器的封装。
     * 
     * <p>
     * 默认情况下，日志的处理包括：
     * <ul>
     * <li>自动加上自输出器创建起经过的时间（分:秒）</li>
     * <li>如果指定了日志标签，则在日志中加上标签</li>
     * <li>自动打印异常的堆栈信息</li>
     * <li>输出到console</li>
     * </ul>
     * <p>
     * 如希望改变日志的输出方式，比如写入文件，
     * 则只要扩展 <i>LogPrinter</i> 类并重写 <i>write(String)</i>，再将其设置为默认 printer 即可。
     */
    public static class LogPrinter {

        /**
         * 截获日志事件。
         * 
         * <p>
         * 在事件内部避免耗时的操作，否则日志操作会影响主进程。
         * 
         * @param logLevel 日志等级
         * @param tag 日志的标签
         * @param message 日志内容
         * @param t 异常，若为异常日志
         */
        public void print(int logLevel, String tag, String message, Throwable t) {
            // 输出的格式是：{mm:ss} {等级}: [{标签}] {日志内容}
            StringBuilder logBuffer = new StringBuilder(256);
            // Elapsed time is measured from this printer's own startTime, so installing a new
            // printer through setPrinter restarts the clock.
            Date now = new Date();
            long duration = (now.getTime() - startTime);
            // Example: a duration of 754000 ms gives 12 minutes and 34 seconds, printed as
            // "12:34". Minutes do not wrap at 60, so after an hour the field simply grows, for
            // example "75:05".
            long minutes = duration / (60 * 1000);
            long seconds = ((duration / 1000) % 60);
            // Pads single-digit minutes to two characters, so 3 minutes prints as "03".
            if (minutes <= 9) {// 补一个0
                logBuffer.append('0');
            }
            logBuffer.append(minutes).append(':');
            // After the modulo, seconds is always 0 to 59, so this padding keeps the field at
            // exactly two digits.
            if (seconds <= 9) {
                logBuffer.append('0');
            }
            logBuffer.append(seconds);
            // Each label is padded to the same width so that messages line up. A level outside
            // TRACE to ERROR, such as LEVEL_OFF, adds no label, and the message then follows the
            // seconds with no space.
            switch (logLevel) {
                case LEVEL_ERROR:
                    logBuffer.append(" ERROR: ");
                    break;
                case LEVEL_WARN:
                    logBuffer.append("  WARN: ");
                    break;
                case LEVEL_INFO:
                    logBuffer.append("  INFO: ");
                    break;
                case LEVEL_DEBUG:
                    logBuffer.append(" DEBUG: ");
                    break;
                case LEVEL_TRACE:
                    logBuffer.append(" TRACE: ");
                    break;
            }
            // A null tag leaves out the bracket block entirely rather than printing "[null]".
            if (tag != null) {
                logBuffer.append('[');
                logBuffer.append(tag);
                logBuffer.append("] ");
            }
            // A null message is appended by StringBuilder as the text "null".
            logBuffer.append(message);
            if (t != null) {
                // The stack trace is rendered into a string so it goes out in the same write call.
                // trim drops the trailing newline that printStackTrace leaves.
                StringWriter writer = new StringWriter(256);
                PrintWriter printWriter = new PrintWriter(writer);
                t.printStackTrace(printWriter);
                logBuffer.append('\n').append(writer.toString().trim());
            }
            // There is exactly one write per log event, so an overriding write receives the whole
            // line, including any stack trace.
            write(logBuffer.toString());
        }

        /**
         * 输出日志内容，默认输出到 console，可重写实现写入到文件。
         * 
         * @param text 需要输出的内容。
         */
        protected void write(String text) {
            // Default output. Subclasses override only this method to redirect output while
            // keeping the formatting done in print.
            System.out.println(text);
        }
        
        //日志的起始时间
        private long startTime = new Date().getTime();
    }


    /** 当前设置的日志等级 */
    private static int currentLevel = LEVEL_INFO;

    /** 是否可以打LevelError等级级别日志 */
    public static boolean errorEnabled = currentLevel <= LEVEL_ERROR;

    /** 是否可以打LevelWarn等级级别日志 */
    public static boolean warnEnabled = currentLevel <= LEVEL_WARN;

    /** 是否可以打LevelInfo等级级别日志 */
    public static boolean infoEnabled = currentLevel <= LEVEL_INFO;

    /** 是否可以打LevelDebug等级级别日志 */
    public static boolean debugEnabled = currentLevel <= LEVEL_DEBUG;

    /** 是否可以打LevelTrace等级级别日志 */
    public static boolean traceEnabled = currentLevel <= LEVEL_TRACE;

    /** 负责日志输出的封装 */
    private static LogPrinter printer = new LogPrinter();

    /**
     * 设置日志等级。
     * 
     * <p>
     * 可以通过调用此方法来使日志的打印和记录随环境不同而不同。
     * 可以在某些特殊情况下设置为更低的level，以便出现问题捉BUG。
     * 
     * @param level 日志等级
     */
    public static void setLevel(int level) {
        // currentLevel only feeds these flags, and the logging methods read only the flags. Any
        // int is accepted: 0 or below turns everything on, and 6 or above turns everything off.
        // Example: LEVEL_WARN (4) leaves errorEnabled and warnEnabled true and the other three
        // false.
        currentLevel = level;
        errorEnabled = currentLevel <= LEVEL_ERROR;
        warnEnabled = currentLevel <= LEVEL_WARN;
        infoEnabled = currentLevel <= LEVEL_INFO;
        debugEnabled = currentLevel <= LEVEL_DEBUG;
        traceEnabled = currentLevel <= LEVEL_TRACE;
    }

    /**
     * 关闭日志。
     */
    public static void disableLogging() {
        // LEVEL_OFF is above LEVEL_ERROR, so all five flags become false.
        setLevel(LEVEL_OFF);
    }

    /**
     * 打开 Error 类别的日志。
     */
    public static void enableErrorLevel() {
        // Sets the threshold rather than adding one category: ERROR also turns off WARN, INFO,
        // DEBUG and TRACE.
        setLevel(LEVEL_ERROR);
    }

    /**
     * 打开 Warn 类别的日志。
     */
    public static void enableWarnLevel() {
        setLevel(LEVEL_WARN);
    }

    /**
     * 打开 Info 类别的日志。
     */
    public static void enableInfoLevel() {
        setLevel(LEVEL_INFO);
    }

    /**
     * 打开 Debug 类别的日志。
     */
    public static void enableDebugLevel() {
        // Turns on DEBUG together with INFO, WARN and ERROR, but leaves TRACE off.
        setLevel(LEVEL_DEBUG);
    }

    /**
     * 打开 Trace 类别的日志。
     */
    public static void enableTraceLevel() {
        // TRACE is the lowest level, so this turns on all five kinds of output.
        setLevel(LEVEL_TRACE);
    }

    /**
     * 设置日志输出器。
     * 
     * <p>
     * 日志输出器的默认实现是在 console 中打印日志文本，开发者可以重写实现。
     * 
     * @param printer 日志输出器
     */
    public static void setPrinter(LogPrinter printer) {
        // Applies from the next log call onward. The replacement's elapsed-time clock starts when
        // that printer object was created.
        Logger6.printer = printer;
    }

    /**
     * 重载方法，参见：{@link #error(String, String, Throwable)}。
     */
    public static void error(String message, Throwable t) {
        // The flag is checked first, so formatting and writing happen only for enabled levels. The
        // caller still builds the message argument either way.
        if (errorEnabled) {
            // The overloads without a tag pass a null tag, so the line gets no bracket block.
            Logger6.printer.print(LEVEL_ERROR, null, message, t);
        }
    }

    /**
     * 记录错误。
     * 
     * <p>
     * 可根据设置的日志等级，使日志在非需要的环境下不执行。
     * 例如，切换到 <i>LEVEL_OFF</i> 后，日志就不会被打印出来。
     * 
     * @see #setLevel(int)
     * @see #disableLogging()
     * 
     * @param tag 日志的标签
     * @param message 日志内容
     * @param t 异常
     */
    public static void error(String tag, String message, Throwable t) {
        if (errorEnabled) {
            Logger6.printer.print(LEVEL_ERROR, tag, message, t);
        }
    }

    /**
     * 重载方法，功能请参见：{@link #error(String, String, Throwable)}。
     */
    public static void error(String message) {
        // Passes a null throwable as well, so no stack trace follows the message.
        if (errorEnabled) {
            Logger6.printer.print(LEVEL_ERROR, null, message, null);
        }
    }

    /**
     * 重载方法，功能请参见：{@link #error(String, String, Throwable)}。
     */
    public static void error(String tag, String message) {
        if (errorEnabled) {
            Logger6.printer.print(LEVEL_ERROR, tag, message, null);
        }
    }

    /**
     * 重载方法，参见：{@link #warn(String, String, Throwable)}
     */
    public static void warn(String message, Throwable t) {
        // Same pattern as error, gated by warnEnabled, which is true at the default INFO
        // threshold.
        if (warnEnabled) {
            Logger6.printer.print(LEVEL_WARN, null, message, t);
        }
    }

    /**
     * 记录警告。
     * 
     * <p>
     * 功能和 <i>error</i> 类似，可以适用于不同的环境。
     * 仅表示警告的并不一定是错误。
     * 
     * @param tag 日志的标签
     * @param message 日志内容
     * @param t 异常
     */
    public static void warn(String tag, String message, Throwable t) {
        if (warnEnabled) {
            Logger6.printer.print(LEVEL_WARN, tag, message, t);
        }
    }

    /**
     * 重载方法，功能请参见：{@link #warn(String, String, Throwable)}。
     */
    public static void warn(String message) {
        if (warnEnabled) {
            Logger6.printer.print(LEVEL_WARN, null, message, null);
        }
    }

    /**
     * 重载方法，功能请参见：{@link #warn(String, String, Throwable)}。
     */
    public static void warn(String tag, String message) {
        if (warnEnabled) {
            Logger6.printer.print(LEVEL_WARN, tag, message, null);
        }
    }

    /**
     * 重载方法
     */
    public static void info(String message, Throwable t) {
        // INFO output is on by default because currentLevel starts at LEVEL_INFO.
        if (infoEnabled) {
            Logger6.printer.print(LEVEL_INFO, null, message, t);
        }
    }

    /**
     * 记录信息。
     * 
     * <p>
     * 功能和 <i>error</i> 类似，可以适用于不同的环境。
     * 
     * @param tag 日志的标签
     * @param message 日志内容
     * @param t 异常
     */
    public static void info(String tag, String message, Throwable t) {
        if (infoEnabled) {
            Logger6.printer.print(LEVEL_INFO, tag, message, t);
        }
    }

    /**
     * 重载方法，功能请参见：{@link #info(String, String, Throwable)}。
     */
    public static void info(String message) {
        if (infoEnabled) {
            Logger6.printer.print(LEVEL_INFO, null, message, null);
        }
    }

    /**
     * 重载方法，功能请参见：{@link #info(String, String, Throwable)}。
     */
    public static void info(String tag, String message) {
        if (infoEnabled) {
            Logger6.printer.print(LEVEL_INFO, tag, message, null);
        }
    }

    /**
     * 重载方法
     */
    public static void debug(String message, Throwable t) {
        // Off at the default threshold. It needs setLevel(LEVEL_DEBUG) or lower, or
        // enableDebugLevel.
        if (debugEnabled) {
            Logger6.printer.print(LEVEL_DEBUG, null, message, t);
        }
    }

    /**
     * 记录调试。
     * 
     * <p>
     * 功能和 <i>error</i> 类似，可以适用于不同的环境。 通常在测试环境下输出一些重要的变量或内容，
     * 方便地跟踪程序的流程或问题的定位。
     * 
     * @param tag 日志的标签
     * @param message 日志内容
     * @param t 异常
     */
    public static void debug(String tag, String message, Throwable t) {
        if (debugEnabled) {
            Logger6.printer.print(LEVEL_DEBUG, tag, message, t);
        }
    }

    /**
     * 重载方法，功能请参见：{@link #debug(String, String, Throwable)}。
     */
    public static void debug(String message) {
        if (debugEnabled) {
            Logger6.printer.print(LEVEL_DEBUG, null, message, null);
        }
    }

    /**
     * 重载方法，功能请参见：{@link #debug(String, String, Throwable)}。
     */
    public static void debug(String tag, String message) {
        if (debugEnabled) {
            Logger6.printer.print(LEVEL_DEBUG, tag, message, null);
        }
    }

    /**
     * 重载方法
     */
    public static void trace(String message, Throwable t) {
        // Printed only when the threshold is LEVEL_TRACE or below, the lowest non-zero level.
        if (traceEnabled) {
            Logger6.printer.print(LEVEL_TRACE, null, message, t);
        }
    }

    /**
     * 记录追踪。
     * 
     * <p>
     * 功能和 <i>error</i> 类似，一般不使用。
     * 
     * @param tag 日志的标签
     * @param message 日志内容
     * @param t 异常
     */
    public static void trace(String tag, String message, Throwable t) {
        if (traceEnabled) {
            Logger6.printer.print(LEVEL_TRACE, tag, message, t);
        }
    }

    /**
     * 重载方法，功能请参见：{@link #trace(String, String, Throwable)}。
     */
    public static void trace(String message) {
        if (traceEnabled) {
            Logger6.printer.print(LEVEL_TRACE, null, message, null);
        }
    }

    /**
     * 重载方法，功能请参见：{@link #trace(String, String, Throwable)}。
     */
    public static void trace(String tag, String message) {
        // Trace lines carry the " TRACE: " label in print.
        if (traceEnabled) {
            Logger6.printer.print(LEVEL_TRACE, tag, message, null);
        }
    }

    /**
     * 只供子类（Logger 等静态前端）继承，避免被实例化。
     */
    protected Logger6() {
    }
}
