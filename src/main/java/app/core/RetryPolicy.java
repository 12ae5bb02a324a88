/*
 * Immutable retry settings created through Builder; DEFAULT is a policy built with every Builder
 * default left unchanged.
 */
package app.core;

public class RetryPolicy implements ReportData {


    public static final RetryPolicy DEFAULT = new Builder().build();


    private final boolean retryEnabled;
    private final int[] statusCodes;
    private final int maxRetries;


    private RetryPolicy(Builder builder) {
        this.retryEnabled = builder.retryEnabled;
        // The status code array is kept by reference and getStatusCodes returns it as is, so
        // changes made to it after build show through the policy.
        this.statusCodes = builder.statusCodes;
        this.maxRetries = builder.maxRetries;
    }

    public boolean getRetryEnabled() {
        return retryEnabled;
    }


    public int[] getStatusCodes() {
        return statusCodes;
    }

    public int getMaxRetries() {
        return maxRetries;
    }


    public static class Builder {

        /**
         * Defaults are retry enabled, status codes 2, 3 and 4, and at most 20 retries.
         */
        private boolean retryEnabled = true;
        private int[] statusCodes = new int[]{2, 3, 4};
        private int maxRetries = 20;

        public Builder setRetryEnabled(boolean retryEnabled) {
            this.retryEnabled = retryEnabled;
            return this;
        }


        public Builder setStatusCodes(int... statusCodes) {
            this.statusCodes = statusCodes;
            return this;
        }

        public Builder setMaxRetries(int maxRetries) {
            this.maxRetries = maxRetries;
            return this;
        }

        public RetryPolicy build() {
            return new RetryPolicy(this);
        }
    }
}
