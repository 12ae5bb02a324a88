package com.quavivik.hsmark.model

/** An image tag, with the image's size in pixels. */
data class HSImage(val name: String?, val src: String?, val width: Int?, val height: Int?) : HSTagNode()
