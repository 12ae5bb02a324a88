package com.quavivik.cshelf.data.model;

/**
 * One item of a list frame shown as a row of its own.
 */
public class FrameListItemWrapModel extends BaseModel<BaseElementDataItemMetadata> {
}
