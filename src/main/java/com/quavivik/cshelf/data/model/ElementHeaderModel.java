package com.quavivik.cshelf.data.model;

/**
 * The header of a frame: a title, and a "more" action when the frame's metadata has one.
 */
public class ElementHeaderModel extends BaseModel<BaseElementDataItemMetadata> {
}
