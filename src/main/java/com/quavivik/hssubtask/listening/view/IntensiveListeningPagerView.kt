/*
 * The intensive-listening pager works like the extensive one, with a different event name. It
 * reports page selection with the same position-to-label mapping. It builds the generic
 * SimpleListeningAlbumFragment and the intensive lyric fragment from their class names.
 */
package com.quavivik.hssubtask.listening.view

import android.content.Context
import android.support.v4.app.Fragment
import android.util.AttributeSet

import com.quavivik.content.listening.fragment.BaseListeningAlbumFragment
import com.quavivik.content.listening.fragment.ListeningLrcFragment
import com.quavivik.content.listening.fragment.SimpleListeningAlbumFragment
import com.quavivik.content.listening.view.AbsHSListeningPagerView
import com.quavivik.hssubtask.listening.view.fragment.IntensiveListeningLrcFragment

import app.core.ShareReporter

class IntensiveListeningPagerView(context: Context, attrs: AttributeSet?) : AbsHSListeningPagerView(context, attrs) {

    override fun trackPageSelect(position: Int) {
        val reporter = ShareReporter.getInstance().start(context, "task_writing_listen_page_stay")
        // Positions 0, 1 and 2 become tasklist, listening and article. Any other position sends
        // the event without a page field.
        when (position) {
            0 -> reporter.put("page", "tasklist")
            1 -> reporter.put("page", "listening")
            2 -> reporter.put("page", "article")
        }
        reporter.send()
    }

    override fun getAlbumFragment(): BaseListeningAlbumFragment {
        // The album page reuses the generic fragment from the content package, not a
        // subtask-specific one.
        return Fragment.instantiate(getContext(), SimpleListeningAlbumFragment::class.java.name) as SimpleListeningAlbumFragment
    }

    override fun getLrcFragment(): ListeningLrcFragment {
        return Fragment.instantiate(getContext(), IntensiveListeningLrcFragment::class.java.name) as IntensiveListeningLrcFragment
    }
}
