/*
 * Sends one crash report by POST through a CrashLogReporter that each feature creates for itself.
 * The builder takes the application context and either a ready CrashInfo or one that ConfigManager
 * creates from a name. Whichever of setCrashLogInfo and setFilePath runs last sets the info.
 */
package com.quavivik.bisdk.feature.impl;

import android.content.Context;

import com.quavivik.bisdk.channel.Feature;
import com.quavivik.bisdk.channel.constant.FeatureType;

import app.core.ConfigManager;
import app.core.CrashInfo;
import app.core.CrashLogReporter;
import app.core.FeatureConditions;

public class CrashLogFeature implements Feature {

    private CrashLogReporter report;

	private final Context context;
	private final CrashInfo crashLogInfo;

	public CrashLogFeature(CrashLogFeatureBuilder builder) {
		crashLogInfo = builder.crashLogInfo;
		context = builder.context;
        report = new CrashLogReporter();
	}

	public static CrashLogFeatureBuilder newBuilder(Context context) {
		return new CrashLogFeatureBuilder().setContext(context);
	}

	@Override
	public boolean execute() {
		// Returns the reporter's result directly, with a null crashLogInfo if neither info setter
		// ran.
		return report.send(context, "POST", crashLogInfo);
	}

    @Override
    public FeatureType getType() {
        return FeatureType.CRASH_LOG;
    }

    @Override
    public FeatureConditions getConditions() {
        return null;
    }

    public static class CrashLogFeatureBuilder {
	    
		private CrashInfo crashLogInfo;
        private Context context;

		public CrashLogFeatureBuilder setContext(Context context) {
			// Keeps only the application context, so the feature holds no Activity; a null context
			// throws NullPointerException here.
			this.context = context.getApplicationContext();
			return this;
		}

		public CrashLogFeatureBuilder setCrashLogInfo(CrashInfo crashLogInfo) {
			this.crashLogInfo = crashLogInfo;
			return this;
		}

        public CrashLogFeatureBuilder setFilePath(String name) {
            // Replaces any info set earlier, then also sets the name on the new info.
            crashLogInfo = ConfigManager.getInstance().createCrashInfo(name);
            crashLogInfo.setName(name);
            return this;
        }

		public CrashLogFeature build() {
			return new CrashLogFeature(this);
		}
    }

}
