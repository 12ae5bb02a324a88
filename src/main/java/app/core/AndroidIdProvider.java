/*
 * Supplies the device's Settings.Secure "android_id" value as a cache entry whose key, passed to
 * the superclass, is that same setting name. Any exception during the read yields null instead of
 * propagating.
 */
package app.core;

import android.content.Context;
import android.provider.Settings;

public class AndroidIdProvider extends CacheEntry3 {
    private static final String ANDROID_ID = "android_id";
    private Context context;

    public AndroidIdProvider(Context context) {
        super(ANDROID_ID);
        this.context = context;
    }

    @Override
    public String readValue() {
        try {
            String value = Settings.Secure.getString(this.context.getContentResolver(), ANDROID_ID);
            return value;
        } catch (Exception ex) {
            return null;
        }
    }
}
