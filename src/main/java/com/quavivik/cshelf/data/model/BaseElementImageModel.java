package com.quavivik.cshelf.data.model;

/**
 * An item with an image.
 */
public class BaseElementImageModel<M extends BaseElementDataItemMetadata> extends BaseModel<M> {
}
