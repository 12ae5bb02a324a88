/*
 * Holds the settings of one hybrid package as a mutable bean: its name, version, enabled flag,
 * local path, download URL and a package config object, in addition to what ConfigResult carries.
 * It has no logic of its own; the no-argument constructor leaves each field declared here at its
 * default, and the two-argument one sets only name and version.
 */
package app.core;

import com.quavivik.doraemon.model.HJKitHybridPackageConfig;

/**
 * Hybrid package
 * <br>
 */
public class HybridPackage extends ConfigResult {
	private String name;
	private String version;
	private boolean enabled;
	private String localPath;
	private String downloadUrl;
	private HJKitHybridPackageConfig config;

	public HybridPackage() {
	}

	public HybridPackage(String name, String version) {
		this.name = name;
		this.version = version;
	}
	
	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public HJKitHybridPackageConfig getConfig() {
		return config;
	}

	public void setConfig(HJKitHybridPackageConfig config) {
		this.config = config;
	}
	
	
}
