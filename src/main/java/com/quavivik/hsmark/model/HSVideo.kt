package com.quavivik.hsmark.model

/** A video tag: its thumbnail, its address, duration in milliseconds and size in pixels. */
data class HSVideo(val thumb: String?, val url: String?, val duration: Int?, val width: Int?, val height: Int?) :
    HSTagNode()
