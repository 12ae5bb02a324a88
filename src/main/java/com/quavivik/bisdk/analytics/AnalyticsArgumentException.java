/*
 * Unchecked exception for bad arguments passed to analytics code; its four constructors forward to
 * RuntimeException, and the fixed serialVersionUID keeps serialized instances compatible.
 */
package com.quavivik.bisdk.analytics;

/**
 * 传递错误的参数时抛出的异常
 */
public class AnalyticsArgumentException extends RuntimeException {

    private static final long serialVersionUID = 5378094020858373597L;

    public AnalyticsArgumentException() {
        super();
    }

    public AnalyticsArgumentException(String detailMessage) {
        super(detailMessage);
    }

    public AnalyticsArgumentException(Throwable throwable) {
        super(throwable);
    }

    public AnalyticsArgumentException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
