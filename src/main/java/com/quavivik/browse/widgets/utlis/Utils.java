/*
 * Static helpers: a check for http, https or ftp address prefixes, and a package-name lookup
 * through PackageManager.
 */
package com.quavivik.browse.widgets.utlis;

import android.content.Context;
import android.content.pm.PackageManager;

public class Utils {
  
  /** 判断是否网络地址 */
  public static boolean isNetworkAddress(String str_url) {
      try
      {
          if (str_url.trim().toLowerCase().indexOf("http://") == 0)
          {
              return true;
          }
          if (str_url.trim().toLowerCase().indexOf("https://") == 0)
          {
              return true;
          }
          if (str_url.trim().toLowerCase().indexOf("ftp://") == 0)
          {
              return true;
          }
      }
      catch (Exception e)
      {
      }
      return false;
  }   
  
  public static String getPackageName(Context context) {
      // Fallback value returned when the lookup throws NameNotFoundException.
      String result = "com.quavivik.hjclass";
      try {
          result = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
      } catch (PackageManager.NameNotFoundException e) {
      }
      return result;
  }
}
