/*
 * Shows a carousel frame as a ViewPager with one ImageView per item. updateComponentData takes the
 * image items from the frame's body node, rebuilds the pages and starts auto-play. A
 * self-reposting runnable on the main-thread handler then moves the pager forward, and the playing
 * flag keeps that runnable from being queued twice. A tap first goes to the optional click
 * listener; if the listener does not consume it, a BI event is committed and the item's action
 * runs. Detaching from the window stops the timer.
 */
package com.quavivik.cshelf.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import app.core.BIEventBuilder
import app.core.BIEventKeys
import app.core.BiEventListener
import app.core.CShelfTypes
import app.core.ElementClickListener
import app.core.ImageLoader5
import app.core.ImageUtils
import app.core.ShelfActionHelper
import com.quavivik.cshelf.R
import com.quavivik.cshelf.data.model.BaseElementBodyModel
import com.quavivik.cshelf.data.model.ElementImageModel
import com.quavivik.cshelf.data.model.FrameCarouselModel

/**
 * The carousel frame: pictures that turn one after another while on screen; a tap runs the
 * picture's action.
 */
class ComponentBannerView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs),
        ComponentDataUpdateListener<FrameCarouselModel.Metadata, FrameCarouselModel> {

    /**
     * Milliseconds before the first turn and between later turns.
     */
    private val autoPlayDelay = 4000L
    private val pager: ViewPager
    /**
     * The handler is bound to the main looper, so the runnable that changes currentItem always
     * runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var items: List<ElementImageModel> = emptyList()
    private var model: FrameCarouselModel? = null
    /**
     * Set only by startAutoPlay and cleared by stopAutoPlay; it keeps at most one turn runnable
     * queued.
     */
    private var playing = false

    var mCShelfBIEventListener: BiEventListener? = null
    var mElementClickListener: ElementClickListener? = null

    /**
     * Advances the pager by one and wraps to the start. With 3 items on page 2, (2 + 1) % 3 = 0.
     * With 0 or 1 item the page stays put, but the runnable still reposts itself.
     */
    private val turn = object : Runnable {
        override fun run() {
            if (items.size > 1) {
                pager.currentItem = (pager.currentItem + 1) % items.size
            }
            handler.postDelayed(this, autoPlayDelay)
        }
    }

    init {
        View.inflate(context, R.layout.cshelf_view_component_banner, this)
        pager = findViewById<ViewPager>(R.id.component_banner_pager)!!
        // The adapter reads the items field at each call, so replacing items and then calling
        // notifyDataSetChanged is enough to show a new list.
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = items.size

            override fun isViewFromObject(view: View, obj: Any) = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val image = ImageView(container.context)
                image.scaleType = ImageView.ScaleType.CENTER_CROP
                val item = items[position]
                ImageLoader5.displayImage(ImageUtils.toSmallUrlWithFormat(item.metadata?.imageUrl, false), image)
                // The click lambda captures this page's item and position, which later feed the BI
                // event and the action.
                image.setOnClickListener { onItemClick(it, item, position) }
                container.addView(image)
                return image
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }

            // Returning POSITION_NONE makes the ViewPager drop and re-create every page on
            // notifyDataSetChanged, so old images do not survive an update.
            override fun getItemPosition(obj: Any) = POSITION_NONE
        }
    }

    private fun onItemClick(view: View, item: ElementImageModel, position: Int) {
        // A listener that returns true consumes the tap: neither the BI event nor the action
        // fires. A null listener or a false result falls through.
        if (mElementClickListener?.onElementClick(view, item, CShelfTypes.Template.banner) == true) return
        mCShelfBIEventListener?.onBIEventCommit(BIEventKeys.eventId, BIEventBuilder.create()
                .put(BIEventKeys.modelIdKey, model?.id)
                .put(BIEventKeys.itemIdKey, item.id)
                .put(BIEventKeys.indexKey, position.toString()).build())
        // The BI event is committed before the action runs, carrying the frame id, the item id and
        // the position as a string.
        ShelfActionHelper.actionFire(view, item.metadata)
    }

    override fun updateComponentData(model: FrameCarouselModel?) {
        this.model = model
        // Only the first body child is used; without one, or with no data, items becomes empty and
        // the pager shows nothing.
        val body = model?.data?.firstOrNull { it is BaseElementBodyModel } as? BaseElementBodyModel
        items = body?.data?.filterIsInstance<ElementImageModel>() ?: emptyList()
        pager.adapter?.notifyDataSetChanged()
        // Calling this on every update is harmless, because startAutoPlay does nothing while
        // playing is already true.
        startAutoPlay()
    }

    override fun updateComponentTheme(themeData: FrameCarouselModel.Metadata?) {
    }

    override fun updateComponentHeaderView(model: FrameCarouselModel?) {
    }

    /**
     * Queues the first turn autoPlayDelay from now, only when not already playing.
     */
    fun startAutoPlay() {
        if (!playing) {
            playing = true
            handler.postDelayed(turn, autoPlayDelay)
        }
    }

    /**
     * Clears the flag and removes any queued turn, so a later startAutoPlay can queue it again.
     */
    fun stopAutoPlay() {
        playing = false
        handler.removeCallbacks(turn)
    }

    /**
     * Stopping here keeps the main-thread handler from running the turn runnable after the view
     * has left the window.
     */
    override fun onDetachedFromWindow() {
        stopAutoPlay()
        super.onDetachedFromWindow()
    }
}
