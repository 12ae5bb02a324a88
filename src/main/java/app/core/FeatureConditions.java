/*
 * Immutable retry settings, built only through the nested Builder, which copies its two fields
 * into the new object.
 */
package app.core;

/**
 * How a feature of the reporting queue is run again after it fails: whether it is retried, and the count that
 * the queue compares against its limit.
 */
public class FeatureConditions {
    private final boolean retryable;
    private final int retryCount;

    private FeatureConditions(Builder builder) {
        this.retryable = builder.retryable;
        this.retryCount = builder.retryCount;
    }

    public boolean isRetryable() {
        return retryable;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public static class Builder {
        /**
         * Unset fields keep Java defaults: a build with no setters gives retryable false and a
         * count of 0.
         */
        private boolean retryable;
        private int retryCount;

        public Builder setRetryable(boolean retryable) {
            this.retryable = retryable;
            return this;
        }

        public Builder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        /**
         * Each build makes a new object, so one builder can be reused with more setters without
         * changing objects it built earlier.
         */
        public FeatureConditions build() {
            return new FeatureConditions(this);
        }
    }
}
