/*
 * Declares a single-value enum, so DOWN is the only side callers can name.
 */
package com.quavivik.hsview

/**
 * The side of its anchor on which a popup opens.
 */
enum class Direction {
    DOWN
}
