/*
 * A checked exception, so callers must catch or declare it; it carries only a message.
 */
package com.quavivik.bisdk.utils.crypto;

/**
 * Thrown when a key of the analytics SDK cannot be decrypted or read.
 */
public class AnalyticsCryptoException extends Exception {

    public AnalyticsCryptoException(String message) {
        super(message);
    }
}
