/*
 * A plain enum with no fields; a loaded image reports one of these three sources.
 */
package com.quavivik.hsinterface.common.imageloader;

/**
 * Where a loaded image came from.
 */
public enum HJImageLoadedFrom {
    NETWORK,
    DISC_CACHE,
    MEMORY_CACHE
}
