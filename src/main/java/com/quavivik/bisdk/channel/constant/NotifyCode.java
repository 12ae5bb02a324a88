/*
 * Two outcomes only, with no data attached to either.
 */
package com.quavivik.bisdk.channel.constant;

/**
 * How a queued feature ended, told to the workers' observers.
 */
public enum NotifyCode {
    SUCCESS,
    ERROR_
}
