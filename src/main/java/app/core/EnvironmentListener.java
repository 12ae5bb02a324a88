/*
 * A single-method callback that receives a package name and the new HJEnvironment.
 */
package app.core;

import com.quavivik.framework.env.HJEnvironment;

/**
 * Told when the app's environment changes (see {@link AppContext#setEnvironmentListener2}).
 */
public interface EnvironmentListener {
    void onEnvironmentChanged(String packageName, HJEnvironment environment);
}
