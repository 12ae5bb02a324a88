/*
 * Adds a typed metadata field to a node; it has no setter here.
 */
package com.quavivik.cshelf.data.model;

/**
 * A shelf node with its display settings (metadata) of type M.
 */
public class BaseModel<M> extends BaseJsonModel {
    private M metadata;

    public M getMetadata() {
        return metadata;
    }
}
