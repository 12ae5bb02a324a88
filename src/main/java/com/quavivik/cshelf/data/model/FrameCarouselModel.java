/*
 * A carousel frame whose metadata adds no fields to the item metadata.
 */
package com.quavivik.cshelf.data.model;

/**
 * A carousel frame of the shelf page.
 */
public class FrameCarouselModel extends BaseModel<FrameCarouselModel.Metadata> {

    public static class Metadata extends BaseElementDataItemMetadata {
    }
}
