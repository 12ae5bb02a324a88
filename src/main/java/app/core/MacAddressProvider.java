/*
 * Supplies the device MAC address, passing "mac" to the parent constructor and reading the address
 * through MacAddressUtils with the stored context. It returns null whenever that lookup throws.
 */
package app.core;

import android.content.Context;

public class MacAddressProvider extends CacheEntry3 {
    private static final String PROVIDER_NAME = "mac";

    public MacAddressProvider(Context context) {
        super(PROVIDER_NAME);

        this.context = context;
    }

    private Context context;

    @Override
    public String getMacAddress() {
        String value = null;
        try {
            value = MacAddressUtils.getMacAddress(context);
        } catch (Exception ex) {
            // no MAC address available; leave the value null
        }

        return value;
    }
}
