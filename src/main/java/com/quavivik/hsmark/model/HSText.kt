package com.quavivik.hsmark.model

/** A text tag; text is its inner markup. */
data class HSText(val text: String?) : HSTagNode()
