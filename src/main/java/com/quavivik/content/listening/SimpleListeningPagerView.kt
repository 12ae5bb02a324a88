/*
 * Supplies the concrete album and lyric pages for the listening pager. Each getter builds a new
 * fragment by class name through Fragment.instantiate. Page-selection tracking is left empty.
 */
package com.quavivik.content.listening

import android.content.Context
import android.support.v4.app.Fragment
import android.util.AttributeSet
import com.quavivik.content.listening.fragment.BaseListeningAlbumFragment
import com.quavivik.content.listening.fragment.ListeningLrcFragment
import com.quavivik.content.listening.fragment.SimpleListeningAlbumFragment
import com.quavivik.content.listening.view.AbsHSListeningPagerView

class SimpleListeningPagerView(context: Context, attrs: AttributeSet?) : AbsHSListeningPagerView(context, attrs) {

    override fun getAlbumFragment(): BaseListeningAlbumFragment {
        // Fragment.instantiate needs a public no-argument constructor on the named class, and the
        // cast matches the class name that is passed in.
        return Fragment.instantiate(context, SimpleListeningAlbumFragment::class.java.name) as SimpleListeningAlbumFragment
    }

    override fun getLrcFragment(): ListeningLrcFragment {

        return Fragment.instantiate(context, ListeningLrcFragment::class.java.name) as ListeningLrcFragment
    }

    /**
     * Receives the selected page index but does nothing with it.
     */
    override fun trackPageSelect(position: Int) {

    }

}
