/*
 * Holds compile-time boolean switches: a global enabled and debug pair, plus three per-feature
 * toggles.
 */
package app.core;

public class FeatureFlags {
    public static final boolean ENABLED = true;
    public static final boolean DEBUG = false;

    public static class Features {
        public static final boolean ENABLE_TRACE = false;
        public static final boolean ENABLE_RETRY = false;
        public static final boolean ENABLE_CACHE = false;
    }
}
