/*
 * Each call returns a new Metadata from its no-argument constructor, so callers may change it
 * freely.
 */
package app.core

import com.quavivik.cshelf.data.model.GalleryModel

/**
 * Page settings of a shelf before the server's come: no pull to refresh, no paging, no background.
 */
object CShelfConfigLoader {
    fun defaultMetadata(): GalleryModel.Metadata = GalleryModel.Metadata()
}
