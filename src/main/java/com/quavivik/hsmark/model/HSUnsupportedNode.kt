package com.quavivik.hsmark.model

/** A tag the app does not show, known by its name. */
data class HSUnsupportedNode(val name: String?) : HSTagNode()
