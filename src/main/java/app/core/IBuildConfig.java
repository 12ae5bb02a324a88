/*
 * Each getter answers one fact about the build; none takes arguments or changes state.
 */
package app.core;

/**
 * What the app's build says about it: debug or not, the application id, the build type and the version.
 */
public interface IBuildConfig {
    boolean isDebug();

    String getApplicationID();

    String getBuildType();

    int getVersionCode();

    String getVersionName();
}
