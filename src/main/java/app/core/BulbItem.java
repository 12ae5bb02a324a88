package app.core;

import android.graphics.Bitmap;

import com.quavivik.ads.module.bulb.SmallBulbView;

public class BulbItem extends BulbItemBase {
    public Bitmap bulbBitmap;
    public SmallBulbView.BulbClickListener listener;
    public Bitmap shadowBitmap;
    /**
     * New items start visible and enabled, but not selected.
     */
    public boolean visible = true;
    public boolean enabled = true;
    public boolean selected = false;
    public boolean clickable = true;
    /** Whether the bulb pulses to catch the eye. */
    public boolean pulsing;
    /** The JS handler of the page that a tap on the bulb opens. */
    public JsHandler jsBridge;
}
