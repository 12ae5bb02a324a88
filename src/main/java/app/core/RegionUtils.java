/*
 * Decides whether the device counts as overseas, meaning outside China, from the network country,
 * locale country, time zone and language. isOverseas can flip the answer through the static
 * invertResult switch.
 */
package app.core;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;
import java.util.TimeZone;

public class RegionUtils {
   public static final String CHINA_TIMEZONE = "gmt+08:00";
   public static final String CHINESE_LANGUAGE = "zh";
   public static final String CHINA_COUNTRY = "cn";
   /**
    * When true, isOverseas returns the opposite of the detected answer for every caller.
    */
   public static boolean invertResult = false;

   public static boolean isOverseas(Context context) {
      return invertResult ? !detectOverseas(context):detectOverseas(context);
   }

   // Checks the network country first, then the locale country, then time zone and language.
   private static boolean detectOverseas(Context context) {
      String country = Locale.getDefault().getCountry().toLowerCase();
      String language = Locale.getDefault().getLanguage().toLowerCase();
      // Short display name without daylight saving, lowercased, so it can be compared with
      // "gmt+08:00" or matched on "+0800".
      String timezone = TimeZone.getDefault().getDisplayName(false, 0).toLowerCase();
      TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
      String simCountry = telephonyManager.getNetworkCountryIso();
      // A non-empty network country decides alone: "us" gives true and "cn" gives false, whatever
      // the locale says.
      if(!TextUtils.isEmpty(simCountry)) {
         return !"cn".equalsIgnoreCase(simCountry);
      } else if(!TextUtils.isEmpty(country) && !"cn".equalsIgnoreCase(country)) {
         return true;
      } else {
         boolean isChinaTimezone = "gmt+08:00".equalsIgnoreCase(timezone) || timezone.contains("+0800");
         boolean isChineseLanguage = language.contains("zh");
         if(!TextUtils.isEmpty(timezone) && TextUtils.isEmpty(language) && !isChinaTimezone) {
            return true;
         } else if(TextUtils.isEmpty(timezone) && !TextUtils.isEmpty(language) && !isChineseLanguage) {
            return true;
         } else {
            // With both present, a mismatch in either counts as overseas: "gmt+08:00" with "en"
            // gives true, and "gmt+08:00" with "zh" gives false.
            if(!TextUtils.isEmpty(timezone) && !TextUtils.isEmpty(language)) {
               boolean isHostTimezoneMismatch = false;
               boolean isLanguageMismatch = false;
               if(!isChinaTimezone) {
                  isHostTimezoneMismatch = true;
               }

               if(!isChineseLanguage) {
                  isLanguageMismatch = true;
               }

               if(!isHostTimezoneMismatch && !isLanguageMismatch) {
                  return false;
               }

               return true;
            }

            // Reached only when both time zone and language are empty, which counts as not
            // overseas.
            return false;
         }
      }
   }
}
