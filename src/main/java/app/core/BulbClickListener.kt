/*
 * A single process-wide listener that clears the read point of whichever bulb view attachTo gave
 * it last.
 */
package app.core

import com.quavivik.ads.module.bulb.SmallBulbView
import java.lang.ref.WeakReference

/**
 * The home header bulb's click listener: after a click the bulb's new-content point goes out.
 */
object BulbClickListener : SmallBulbView.BulbClickListener {
    /**
     * Held weakly so the view can be collected; clicks after that, or before attachTo, do nothing.
     */
    private var bulbView: WeakReference<SmallBulbView>? = null

    fun attachTo(view: SmallBulbView) {
        bulbView = WeakReference(view)
    }

    override fun onBulbClick() {
        bulbView?.get()?.updateReadPointVisibility(false)
    }
}
