/*
 * Builds a share-library ShareConfig from a business-layer HSShareConfig and marks each listed
 * channel as displayed or hidden according to its display flag. A null input yields null. The
 * conversion lives in the nested Companion, which is reached through the static companion field.
 */
package app.core;

import com.quavivik.hsibusiness.share.model.HSShareChannel;
import com.quavivik.hsibusiness.share.model.HSShareConfig;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.ShareConfig;

import java.util.Iterator;
import java.util.Map;

public final class ShareConfigConverter {

  public static final Companion companion = new Companion();

  public static final class Companion {
    private Companion() {
    }

    public final ShareConfig convertToShareConfig(HSShareConfig hsConfig) {
      if (hsConfig != null) {
        ShareConfig shareConfig = ShareConfig.create();
        Iterator iterator = hsConfig.getChannelConfigs().entrySet().iterator();

        while (iterator.hasNext()) {
          Map.Entry it = (Map.Entry) iterator.next();
          // Keys are enum ordinals: key 2 selects the third ShareChannel, and a key outside the
          // constants throws ArrayIndexOutOfBoundsException.
          ShareChannel channel = ShareChannel.values()[((Number) it.getKey()).intValue()];

          if (((HSShareChannel.HSChannelConfig) it.getValue()).isDisplayEnable) {
            shareConfig.display(channel);
          } else {
            shareConfig.unDisplay(channel);
          }
        }

        return shareConfig;
      } else {
        return null;
      }
    }
  }
}
