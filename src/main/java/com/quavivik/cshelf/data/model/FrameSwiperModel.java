/*
 * A swiper frame whose metadata adds no fields to the item metadata.
 */
package com.quavivik.cshelf.data.model;

/**
 * A swiper frame of the shelf page.
 */
public class FrameSwiperModel extends BaseModel<FrameSwiperModel.Metadata> {

    public static class Metadata extends BaseElementDataItemMetadata {
    }
}
