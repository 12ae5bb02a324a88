package com.quavivik.cshelf.data.model;

/**
 * An item node (item, banner, bean, tofu, image, brick templates).
 */
public class ElementImageModel extends BaseElementImageModel<BaseElementDataItemMetadata> {
}
