/*
 * A checked exception, since it extends Exception. Both the reason and the cause go straight to
 * the superclass.
 */
package com.quavivik.hsinterface.common.imageloader;

/**
 * Why an image could not be loaded: the reason (such as "NETWORK_DENIED" or "DECODING_ERROR") and its cause.
 */
public class HJImageLoaderError extends Exception {
    public HJImageLoaderError(String reason, Throwable cause) {
        super(reason, cause);
    }
}
