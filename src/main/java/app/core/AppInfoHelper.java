/*
 * Looks up the running package's ApplicationInfo once, at construction, and serves its label and
 * icon resource from it.
 */
package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppInfoHelper
{

    private ApplicationInfo appInfo;
    private Context context;
    private String packageName;
    private PackageManager packageManager;

    public AppInfoHelper(Context context)
    {
        this.context = context;
        packageName = context.getPackageName();
        packageManager = context.getPackageManager();
        try
        {
            // 128 is PackageManager.GET_META_DATA, so the returned info also carries the manifest
            // meta-data bundle.
            appInfo = packageManager.getApplicationInfo(packageName, 128);
        }
        catch (android.content.pm.PackageManager.NameNotFoundException namenotfoundexception)
        {
            // If the lookup fails, appInfo stays null, and getAppName then returns the "(unknown)"
            // placeholder.
            namenotfoundexception.printStackTrace();
        }
    }

    public String getAppName()
    {
        if (appInfo != null)
            return (String)packageManager.getApplicationLabel(appInfo);
        else
            return "(unknown)";
    }

    public int getAppIconResId()
    {
        return appInfo.icon;
    }
}
