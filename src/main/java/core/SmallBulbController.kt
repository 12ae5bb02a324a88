/*
 * Holds the bulb view only through a weak reference, so this singleton does not keep a discarded
 * view alive. A tap before attach, or after the view is collected, does nothing.
 */
package core

import com.quavivik.ads.module.bulb.SmallBulbView
import java.lang.ref.WeakReference

/**
 * The bulb of the main action bar: a tap reads its news, so its red point goes.
 */
object SmallBulbController : SmallBulbView.BulbClickListener {
    private var bulbView: WeakReference<SmallBulbView>? = null

    fun attach(view: SmallBulbView) {
        // Attaching again replaces the earlier view, so only the latest view is updated.
        bulbView = WeakReference(view)
    }

    override fun onBulbClick() {
        bulbView?.get()?.updateReadPointVisibility(false)
    }
}
