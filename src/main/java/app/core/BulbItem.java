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
}
