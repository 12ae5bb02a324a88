/*
 * Only the names and their declared order exist here; no values are attached.
 */
package com.quavivik.bisdk.channel.constant;

/**
 * The kinds of upload work the analytics SDK queues: events, reports, logs and crash logs.
 */
public enum FeatureType {
    ANALYTICS,
    REPORT,
    LOGS,
    CRASH_LOG
}
