/*
 * Answers IBuildConfig queries from a config passed to inject(), falling back to built-in defaults
 * before one is injected. The string getters also fall back when the injected config returns null.
 * isDebug and getVersionCode use the injected value as is.
 */
package app.core;

import org.jetbrains.annotations.NotNull;


public final class BuildHammer implements IBuildConfig {

    /**
     * Null until inject() is called; each getter checks it on every call.
     */
    private IBuildConfig mBuildConfig;

    public final void inject(@NotNull IBuildConfig buildConfig) {
        mBuildConfig = buildConfig;
    }

    @Override
    public boolean isDebug() {
        return (mBuildConfig != null) ? mBuildConfig.isDebug() : BuildConstants.DEBUG;
    }

    @Override
    public String getApplicationID() {
        if (mBuildConfig != null) {
            String applicationId = mBuildConfig.getApplicationID();
            if (applicationId != null) {
                return applicationId;
            }
        }
        // This fallback is a fixed literal, whereas the other string getters fall back to
        // BuildConstants fields.
        return "com.quavivik.hsinterface";
    }

    @Override
    public String getBuildType() {
        if (mBuildConfig != null) {
            String buildType = mBuildConfig.getBuildType();
            if (buildType != null) {
                return buildType;
            }
        }
        return BuildConstants.BUILD_TYPE;
    }

    @Override
    public int getVersionCode() {
        return (mBuildConfig != null) ? mBuildConfig.getVersionCode() : BuildConstants.VERSION_CODE;
    }

    @Override
    public String getVersionName() {
        if (mBuildConfig != null) {
            String versionName = mBuildConfig.getVersionName();
            if (versionName != null) {
                return versionName;
            }
        }
        return BuildConstants.VERSION_NAME;
    }
}
