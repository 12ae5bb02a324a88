/*
 * Holds one state at a time; only STATUS_GONE shows nothing.
 */
package com.quavivik.browser.view.loading;

/**
 * State of the web page's loading view: hidden, loading, failed (retry), failed full screen (retry or close).
 */
public enum LoadingStatus {
    STATUS_GONE,
    STATUS_LOADING,
    STATUS_ERROR,
    STATUS_FULL_ERROR
}
