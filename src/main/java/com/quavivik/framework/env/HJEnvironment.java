/*
 * Maps numeric codes to environments, and picks the environment and mode from one system property.
 * getEnvCode and getMode both test only whether that property is set, so they always agree: alpha
 * goes with dev mode, and release goes with non-dev mode.
 */
package com.quavivik.framework.env;

import android.content.Context;

/**
 * The environment the app runs against: alpha (test), beta (pre-release) or release.
 *
 * <p>The environment is chosen by the system property {@link #STUB_PORT}: when it is set, the app
 * runs in alpha, development mode, whose hosts (the "&lt;key&gt;_url" arrays, first entry) are the
 * stand-in server on 127.0.0.1 and that port. Without it the app runs in release.
 */
public enum HJEnvironment {
    ENV_ALPHA(1),
    ENV_BETA(2),
    ENV_RELEASE(3);

    /** System property: the port of the stand-in server on 127.0.0.1 (see stubs/README.md). */
    public static final String STUB_PORT = "quavivik.stub.port";

    private final int code;

    HJEnvironment(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** The environment of this code, release for an unknown one. */
    public static HJEnvironment valueOf(int code) {
        // Overloads the enum's built-in valueOf(String) with a scan by code: 2 gives ENV_BETA,
        // while 0 or 7 match nothing and fall through to ENV_RELEASE.
        for (HJEnvironment env : values()) {
            if (env.code == code) {
                return env;
            }
        }
        return ENV_RELEASE;
    }

    /** The environment the setting chooses. */
    public static HJEnvironment getEnvCode(Context context) {
        // Only the property's presence counts, not the port it holds, so this returns alpha or
        // release and never ENV_BETA.
        return System.getProperty(STUB_PORT) != null ? ENV_ALPHA : ENV_RELEASE;
    }

    /** Development mode goes with the stand-in server. */
    public static Mode getMode(Context context) {
        return System.getProperty(STUB_PORT) != null ? Mode.MODE_DEV : Mode.MODE_NON_DEV;
    }

    public enum Mode {
        MODE_NON_DEV(0),
        MODE_DEV(1);

        private final int code;

        Mode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public static Mode valueOf(int code) {
            // Only 1 gives MODE_DEV; any other code gives MODE_NON_DEV.
            return code == MODE_DEV.code ? MODE_DEV : MODE_NON_DEV;
        }
    }
}
