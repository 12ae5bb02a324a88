/*
 * Writes one log message through a LogWriter at a given level, but only while the global
 * LogSwitch.enabled flag is on. create builds the message with its text as the tag and a timestamp
 * taken when the builder is made. The time written is therefore when the feature was created, not
 * when it runs.
 */
package com.quavivik.bisdk.feature.impl;

import android.util.Log;

import com.quavivik.bisdk.channel.Feature;
import com.quavivik.bisdk.channel.constant.FeatureType;

import app.core.FeatureConditions;
import app.core.LogMessage;
import app.core.LogSwitch;
import app.core.LogWriter;

public class LogsFeature implements Feature {
    private final LogWriter writer;
    private final LogMessage info;

    private final int level;

    private LogsFeature(LogsFeatureBuilder builder) {
        this.info = builder.info;
        this.level = builder.level;

        // The level is fixed into the writer when the feature is built.
        writer = new LogWriter(this.level);
    }

    @Override
    public boolean execute() {
        if (LogSwitch.enabled) {
            Log.i("LogsFeature", "Feature:" + this.getClass().getName());
            if (writer != null) {
                writer.write(info);
            }
        }
        // Returns true even when logging is off, so a skipped write still counts as done.
        return true;
    }

    @Override
    public FeatureType getType() {
        return FeatureType.LOGS;
    }

    @Override
    public FeatureConditions getConditions() {
        return null;
    }

    public static LogsFeature create(int level, String message) {
        return new LogsFeatureBuilder(message).setLevel(level).build();
    }

    static class LogsFeatureBuilder {

        private LogMessage info;
        private int level;

        public LogsFeatureBuilder(String message) {
            info = new LogMessage();
            info.setTag(message);
            // The timestamp is set here, at creation, not in execute.
            info.setTime(System.currentTimeMillis());
        }

        public LogsFeatureBuilder setLevel(int level) {
            this.level = level;
            return this;
        }

        public LogsFeature build() {
            return new LogsFeature(this);
        }
    }
}
