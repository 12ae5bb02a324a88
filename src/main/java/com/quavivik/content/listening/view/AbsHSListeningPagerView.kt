/*
 * A ViewPager holds three listening fragments: a menu page, plus an album page and a lyrics page
 * that subclasses supply. It passes data, failure and reset events on to each fragment.
 * initFragments builds the array and hands it to initView, which sets the adapter, keeps every
 * page alive off-screen, adds a cross-fading scroll listener and registers with
 * FragmentCreateDispatcher. Each creation callback raises fragmentCreateCount, and runWhenReady
 * holds back forwarded events until that count reaches the ready threshold. initFragments or
 * initView must run before any event arrives, because every path reads the fragments field.
 */
package com.quavivik.content.listening.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import com.quavivik.content.listening.model.HSListenDataProvider
import app.core.FragmentCreateDispatcher
import app.core.ListenDataUpdateListener
import app.core.Logger5
import com.quavivik.content.listening.fragment.BaseListeningAlbumFragment
import com.quavivik.content.listening.fragment.BaseListeningFragment
import com.quavivik.content.listening.fragment.ListeningLrcFragment
import com.quavivik.content.listening.fragment.ListeningMenuFragment
import com.quavivik.framework.fragment.SimpleFragmentPagerAdapter
import kotlin.concurrent.thread

abstract class AbsHSListeningPagerView constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs), ListenDataUpdateListener, FragmentCreateDispatcher.ListeningFragmentListener {
    /**
     * Counts fragment creation callbacks from the dispatcher; initView sets it back to 0 so a new
     * set of fragments is counted from scratch.
     */
    protected var fragmentCreateCount: Int = 0
    /**
     * Lets the polling thread in runWhenReady hand deferred actions back to the main thread.
     */
    private val mainUIHandler = Handler(Looper.getMainLooper())

    private lateinit var fragments: Array<BaseListeningFragment>

    fun initFragments(activity: FragmentActivity) {
        fragments = arrayOf<BaseListeningFragment>(Fragment.instantiate(context, ListeningMenuFragment::class.java.name) as ListeningMenuFragment, getAlbumFragment(), getLrcFragment())
        initView(activity, fragments)
    }

    fun initView(activity: FragmentActivity, fragments: Array<BaseListeningFragment>) {
        fragmentCreateCount = 0
        this.fragments = fragments
        adapter = SimpleFragmentPagerAdapter(activity.supportFragmentManager, fragments)
        // With the limit equal to the page count, the pager keeps every fragment around, so each
        // one can receive the events forwarded below.
        offscreenPageLimit = fragments.size
        addPageListener()
        FragmentCreateDispatcher.getInstance().addListener(this)
    }

    fun addPageListener() {
        addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                if (positionOffset == 0f) {//为着陆页,恢复原装
                    (adapter as SimpleFragmentPagerAdapter).getItem(position).view?.alpha = 1.0f

                } else {//中间干扰，淡化!
                    // Example: at offset 0.3 the current page gets alpha 0.6 and the next page
                    // gets 0.4. When the offset returns to 0, the landing page is restored to 1.
                    val alpha = 0.9f - positionOffset
                    (adapter as SimpleFragmentPagerAdapter).getItem(position).view?.alpha = alpha

                    // On the last page there is no following page to fade in.
                    if (position + 1 >= adapter!!.count) {
                        return
                    }
                    (adapter as SimpleFragmentPagerAdapter).getItem(position + 1).view?.alpha = positionOffset + 0.1f
                }
            }

            override fun onPageSelected(position: Int) {
                trackPageSelect(position)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    override fun reset() {
        runWhenReady {
            fragments.indices
                    .map { fragments[it] }
                    .forEach {
                        // Each fragment is reset inside its own try, so an exception in one
                        // fragment does not stop the others.
                        try {
                            it.reset()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Logger5.log("Fragment reset crash")
                        }
                    }
        }
    }

    override fun setListenDataData(dataProvider: HSListenDataProvider) {
        runWhenReady {
            fragments.indices
                    .map { fragments[it] }
                    .forEach {
                        try {
                            it.setListenDataData(dataProvider)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Logger5.log("Fragment setListenDataData crash")
                        }
                    }
        }
    }

    override fun onDataFail(failedMessage: String?) {
        runWhenReady {
            fragments.indices
                    .map { fragments[it] }
                    .forEach {
                        try {
                            it.onDataFail(failedMessage)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Logger5.log("Fragment onDataFail crash")
                        }
                    }
        }
    }

    // Runs the action once the fragments are created; otherwise polls on a background thread and posts it to the main thread.
    fun runWhenReady(updateAction: () -> Unit) {
        // Posting runs the readiness check on the main thread after the current message, not
        // inside the caller's frame.
        post {
            if (isAtLastPage) {
                updateAction()
                Logger5.log("Fragment Init Finish, Just update it")
            } else {
                Logger5.log("Fragment not Init Finish, So waiting it")
                // Each waiting call starts its own thread. The thread checks readiness once per
                // second, with no upper limit on how long it waits.
                thread {
                    while (true) {
                        if (isAtLastPage) {
                            // The action is posted back to the main thread, so fragment code
                            // always runs there, even when readiness is detected on the background
                            // thread.
                            mainUIHandler.post { updateAction() }
                            break
                        } else {
                            try {
                                Thread.sleep(1000)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Example: with three fragments the pager counts as ready after two creation callbacks (2 >= 3
     * - 1). This getter reads fragments, so it requires that the array is already set.
     */
    protected val isAtLastPage: Boolean
        get() = fragmentCreateCount >= fragments.size - 1

    override fun onListeningFragmentCreate(fragmentName: String?) {
        // Each creation callback from the dispatcher adds one to the count; fragmentName is not
        // used.
        fragmentCreateCount++
    }

    abstract fun trackPageSelect(position: Int)

    abstract fun getAlbumFragment(): BaseListeningAlbumFragment

    abstract fun getLrcFragment(): ListeningLrcFragment
}
