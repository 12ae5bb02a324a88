/*
 * Log level enum for entries a web page logs; DEBUG is its only level.
 */
package com.quavivik.js.model;

/**
 * Level of a web page log entry (LogEntry).
 */
public enum HJLogType {
    DEBUG
}
