/*
 * A Serializable read-only record of one kit update that declares no setters or field constructor.
 * Each field is read through two getter names: getTaskPath and getPackageName give the name,
 * getVersion and getPackageVersion the version, and isForceUpdate and isForce the force flag.
 */
package app.core;

import java.io.Serializable;

/**
 * One update of a kit resource as the update check answers it: the resource (its path, which is
 * its package name), the new version, where to download it, the MD5 of the download and whether
 * the update is forced.
 */
public class ConfigListener implements Serializable {

    private String name;
    private String version;
    private String downloadUrl;
    private String hash;
    private boolean force;

    public String getTaskPath() {
        return name;
    }

    public String getPackageName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getPackageVersion() {
        return version;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getHash() {
        return hash;
    }

    public boolean isForceUpdate() {
        return force;
    }

    public boolean isForce() {
        return force;
    }
}
