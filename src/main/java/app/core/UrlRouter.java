/*
 * Opens a URL string by its prefix. Four fixed app schemes and the scheme and host from
 * TaskConfig.DEFAULT go through openWithFallback. If any installed activity resolves the URL, the
 * URL itself is opened; otherwise that scheme's web fallback page is. Plain http and https URLs
 * open directly through BrowserManager, and anything else is ignored. It also supplies a request
 * timeout that depends on the environment.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.quavivik.framework.env.HJEnvironment;

public class UrlRouter
{

    private static final String MY_APP_URL = "http://vocab.learnhub.example/activity/vocab5/share/myapp.html?source=iapp_ahj_2_wzxqx";
    private static final String LIVE_TALK_DOWNLOAD_URL = "http://www.livetalk.example/download/?source=iapp_ahj_2_wzxqx";
    private static final String CLASS_URL = "http://m.learnhub.example/app/lhclass/?source=iapp_ahj_2_wzxqx";
    private static final String CLASS_SCHEME = "learnhubclass3://class.learnhub.example";
    private static final String LIVE_TALK_SCHEME = "learnhublivetalk://livetalk.learnhub.example";
    private static final String VOCAB_SCHEME = "vocab://vocab.learnhub.example";
    private static final String DICT_SCHEME = "lhdict://dict.learnhub.example";
    private static final String APP_URL = "http://www.learnhub.example/app/#learnhubapp";
    private static final String DICT_URL = "http://m.learnhub.example/all/zt_dict_6/?source=iapp_ahj_2_wzxqx";
    /**
     * Built once at class load from TaskConfig.DEFAULT's scheme and host.
     */
    private static final String APP_SCHEME_PREFIX = String.format("%s://%s", TaskConfig.DEFAULT.getScheme(), TaskConfig.DEFAULT.getHost());

    public static void openUrl(final Context context, String targetUrl)
    {
        if (targetUrl == null)
        {
            return;
        }

        Logger.log(targetUrl);
        // Prefixes are tested in order and the first match wins; the config-derived prefix is
        // tried only after the four fixed schemes.
        if (targetUrl.startsWith(LIVE_TALK_SCHEME))
        {
            openWithFallback(context, targetUrl, LIVE_TALK_DOWNLOAD_URL);
        }
        else if (targetUrl.startsWith(VOCAB_SCHEME))
        {
            openWithFallback(context, targetUrl, MY_APP_URL);
        }
        else if (targetUrl.startsWith(DICT_SCHEME))
        {
            openWithFallback(context, targetUrl, DICT_URL);
        }
        else if (targetUrl.startsWith(CLASS_SCHEME))
        {
            openWithFallback(context, targetUrl, CLASS_URL);
        }
        else if (targetUrl.startsWith(APP_SCHEME_PREFIX))
        {
            openWithFallback(context, targetUrl, APP_URL);
        }
        else if (targetUrl.startsWith("http://") || targetUrl.startsWith("https://"))
        {
            BrowserManager.getInstance().open(context, targetUrl);
        }
    }

    private static void openWithFallback(Context context, String targetUrl, String defaultUrl)
    {
        Intent targetIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));
        PackageManager packageManager = context.getPackageManager();

        try
        {
            // A null result means no activity handles this URL, so the fallback page is opened
            // instead.
            if (targetIntent.resolveActivity(packageManager) != null)
            {
                Logger.log("hi " + targetIntent.getPackage());
                BrowserManager.getInstance().open(context, targetUrl);
            }
            else
            {
                BrowserManager.getInstance().open(context, defaultUrl);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    public static int getRequestTimeout()
    {
        // Returns 3000 in the alpha environment and 20000 in every other environment.
        if (HJEnvironment.ENV_ALPHA == AppContext.getInstance().getEnvironment())
        {
            return 3000;
        }
        else
        {
            return 20000;
        }
    }
}
