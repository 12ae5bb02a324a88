/*
 * Plain holder for one recommended app's title, subtitle, icon URL, package name and download URL.
 */
package app.core;

public class RecommendAppInfo {
    public String title;
    public String subtitle;
    public String iconUrl;
    public String packageName;
    public String downloadUrl;


    /**
     * The fields are public and mutable and are stored exactly as given, with no null or format
     * checks.
     */
    public RecommendAppInfo(String title, String subtitle, String iconUrl, String packageName, String downloadUrl) {
        this.title = title;
        this.subtitle = subtitle;
        this.iconUrl = iconUrl;
        this.packageName = packageName;
        this.downloadUrl = downloadUrl;
    }
}
