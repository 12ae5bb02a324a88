/*
 * Overrides hooks of AbsHSListeningPagerView for extensive listening. trackPageSelect sends one
 * page-stay event per call, tagged with a page label chosen by position. The two factory methods
 * build the album and lyric fragments from their class names through Fragment.instantiate.
 */
package com.quavivik.hssubtask.listening.view

import android.content.Context
import android.support.v4.app.Fragment
import android.util.AttributeSet

import com.quavivik.content.listening.fragment.BaseListeningAlbumFragment
import com.quavivik.content.listening.fragment.ListeningLrcFragment
import com.quavivik.content.listening.view.AbsHSListeningPagerView
import com.quavivik.hssubtask.listening.view.fragment.ExtensiveListeningAlbumFragment
import com.quavivik.hssubtask.listening.view.fragment.ExtensiveListeningLrcFragment

import app.core.ShareReporter

class ExtensiveListeningPagerView(context: Context, attrs: AttributeSet?) : AbsHSListeningPagerView(context, attrs) {

    override fun trackPageSelect(position: Int) {
        val reporter = ShareReporter.getInstance().start(context, "task_lesson_listen_page_stay")
        // Positions 0, 1 and 2 map to tasklist, listening and article. For any other position no
        // page field is added, but the event is still sent.
        when (position) {
            0 -> reporter.put("page", "tasklist")
            1 -> reporter.put("page", "listening")
            2 -> reporter.put("page", "article")
        }
        reporter.send()
    }

    override fun getAlbumFragment(): BaseListeningAlbumFragment {
        // Fragment.instantiate builds the fragment from its class name with its no-argument
        // constructor. The cast only narrows the result to the concrete fragment type.
        return Fragment.instantiate(getContext(), ExtensiveListeningAlbumFragment::class.java.name) as ExtensiveListeningAlbumFragment
    }

    override fun getLrcFragment(): ListeningLrcFragment {
        return Fragment.instantiate(getContext(), ExtensiveListeningLrcFragment::class.java.name) as ExtensiveListeningLrcFragment
    }
}
