package com.quavivik.hsmark.model

/** An audio tag; duration in milliseconds. */
data class HSAudio(val name: String?, val url: String?, val duration: Int?) : HSTagNode()
