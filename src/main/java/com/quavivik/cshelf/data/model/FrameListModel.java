/*
 * A list frame whose metadata adds no fields to the item metadata.
 */
package com.quavivik.cshelf.data.model;

/**
 * A list frame of the shelf page.
 */
public class FrameListModel extends BaseModel<FrameListModel.Metadata> {

    public static class Metadata extends BaseElementDataItemMetadata {
    }
}
