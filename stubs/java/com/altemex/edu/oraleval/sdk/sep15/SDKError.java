package com.altemex.edu.oraleval.sdk.sep15;

/**
 * Stand-in for the oral-evaluation SDK's error (the SDK is not served): its kind and code.
 */
public class SDKError {

    public enum Category {
        Network, Device, Unknown_word, Server
    }

    public final Category category;
    public final int code;
    public final Exception cause;

    public SDKError(Category category, int code, Exception cause) {
        this.category = category;
        this.code = code;
        this.cause = cause;
    }
}
