/*
 * Describes one recommended tool app for the entry grid: its package, launch scheme, name, icon,
 * download URL and download icon, plus the status values an entry view moves through.
 */
package com.quavivik.framework.studytool.entity;

import com.quavivik.framework.studytool.R;

public class ToolItem {
    private String packageName;
    private String toolScheme;
    private String toolName;
    private int toolIconRes;
    private String toolAppUrl;
    /**
     * Bundled download icon by default; only the six-argument constructor or the setter replaces
     * it.
     */
    private int downloadIconRes = R.drawable.icon_tools_download;
    
    /**
     * Leaves every field null or zero except the download icon, so the object can be filled
     * through setters.
     */
    public ToolItem() {
    }
    /**
     * Same as the full constructor without the download icon, which keeps its default.
     */
    public ToolItem(String packageName, String toolScheme, String toolName, int toolIconRes, String toolAppUrl) {
        this.packageName = packageName;
        this.toolScheme = toolScheme;
        this.toolName = toolName;
        this.toolIconRes = toolIconRes;
        this.toolAppUrl = toolAppUrl;
    }
    
    public ToolItem(String packageName, String toolScheme, String toolName, int toolIconRes, String toolAppUrl, int downloadIconRes) {
        this.packageName = packageName;
        this.toolScheme = toolScheme;
        this.toolName = toolName;
        this.toolIconRes = toolIconRes;
        this.toolAppUrl = toolAppUrl;
        this.downloadIconRes = downloadIconRes;
    }
    
    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getToolScheme() {
        return toolScheme;
    }

    public void setToolScheme(String toolScheme) {
        this.toolScheme = toolScheme;
    }

    public String getToolName() {
        return toolName;
    }

    public void setToolName(String toolName) {
        this.toolName = toolName;
    }
    
    public int getToolIconRes() {
        return toolIconRes;
    }

    public void setToolIconRes(int toolIconRes) {
        this.toolIconRes = toolIconRes;
    }

    public String getToolAppUrl() {
        return toolAppUrl;
    }

    public void setToolAppUrl(String toolAppUrl) {
        this.toolAppUrl = toolAppUrl;
    }

    public int getDownloadIconRes() {
        return downloadIconRes;
    }

    public void setDownloadIconRes(int downloadIconRes) {
        this.downloadIconRes = downloadIconRes;
    }

    /**
     * AppRecommendEntryItemView picks one of these by checking, in order, for an installed
     * package, a finished APK file and an in-progress file, and falls back to UNINSTALLED.
     */
    public enum ToolAppStatus {
        UNINSTALLED,
        APK_DOWNLOADING,
        APK_DOWNLOADED,
        INSTALLED,
    }
}
