/*
 * A grid frame whose metadata adds no fields to the item metadata.
 */
package com.quavivik.cshelf.data.model;

/**
 * A grid frame of the shelf page.
 */
public class FrameGridModel extends BaseModel<FrameGridModel.Metadata> {

    public static class Metadata extends BaseElementDataItemMetadata {
    }
}
