/*
 * Sends one ReportData by POST through a RequestCallback that the builder creates from a class.
 * The builder stores the application context, the data and the reporter, and execute passes all
 * three to send and returns its result.
 */
package com.quavivik.bisdk.feature.impl;

import android.content.Context;
import android.util.Log;

import com.quavivik.bisdk.channel.Feature;
import com.quavivik.bisdk.channel.constant.FeatureType;

import app.core.FeatureConditions;
import app.core.ReportData;
import app.core.RequestCallback;

public class ReportFeature<Info extends ReportData> implements Feature {
	private final RequestCallback<Info> reportor;
	private final Info info;
    private final Context context;

	private ReportFeature(ReportFeatureBuilder<Info> builder) {
        context = builder.context;
		info = builder.info;
		reportor = builder.reporter;
	}

	@Override
	public boolean execute() {
        // Reporter and info must both be set, because getClass runs on each before send; a null
        // one throws NullPointerException here.
        Log.i("ReportFeature", "Feature:" + this.getClass().getName() + ", reportor:" + reportor.getClass().getName() + ", info:" + info.getClass().getName());
		return reportor.send(context, "POST", info);
	}

    @Override
    public FeatureType getType() {
        return FeatureType.REPORT;
    }

    @Override
    public FeatureConditions getConditions() {
        return null;
    }

    public static class ReportFeatureBuilder<T extends ReportData> {

		private T info;
        private Context context;
		private RequestCallback<T> reporter;

		public ReportFeatureBuilder setInfo(T info) {
			this.info = info;
			return this;
		}

		public ReportFeatureBuilder setReporterClass(Class<RequestCallback<T>> reporter) {
            try {
                // newInstance needs an accessible no-argument constructor. On failure the
                // exception is only printed and reporter keeps its earlier value, which is null if
                // it was never set.
                this.reporter = reporter.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            return this;
		}

		public ReportFeatureBuilder setContext(Context context) {
			// Keeps the application context rather than the one passed in, so no Activity is held.
			this.context = context.getApplicationContext();
			return this;
		}

        public ReportFeature<T> build() {
            return new ReportFeature<T>(this);
        }
    }

}
