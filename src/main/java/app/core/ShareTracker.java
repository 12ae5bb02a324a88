/*
 * Reports a share event. It writes the platform name and the link into the caller's extras map in
 * place, then sends that map through EventReporter together with the category and URL. A null
 * context makes the call a no-op.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.share.ShareChannel;

import java.util.HashMap;

public class ShareTracker {
  public static final String KEY_ID = "id";
  public static final String KEY_LINK = "link";
  public static final String KEY_PLATFORM = "platform";
  public static final String KEY_CATEGORY = "category";

  public static final String CODE_300001 = "300001";
  public static final String CODE_300002 = "300002";

  public static void track(Context context, String key, String category, String url, HashMap<String, String> extras) {
    if (context == null) {
      return;
    }
    if (!TextUtils.isEmpty(category)) {
      if (isNumeric(category)) {
        ShareChannel[] channels = ShareChannel.values();
        // A numeric category such as "3" is replaced by the channel name at the parsed index, and
        // that name is what is stored and sent.
        category = ShareHelper.getChannelName(channels[CardIdParser.parseChannelIndex(category)], AppContextHolder.getInstance().getContext());
      }
      extras.put(KEY_PLATFORM, category);
    }
    // An existing link entry takes precedence over the url argument.
    if (!TextUtils.isEmpty(url) && !extras.containsKey(KEY_LINK)) {
      extras.put(KEY_LINK, url);
    }
    EventReporter.getInstance().start(context, key).setParams(extras).send(category, url);
  }

  private static boolean isNumeric(String str) {
    if (TextUtils.isEmpty(str)) {
      return false;
    } else {
      // Allows an optional minus sign and decimal part, so "-2" and "1.5" match but "1e3" does
      // not.
      String regex = "-?\\d+(\\.\\d+)?";
      return str.matches(regex);
    }
  }
}
