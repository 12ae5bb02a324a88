package com.quavivik.cshelf.data.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;

/**
 * Answer of the gallery request: one shelf page.
 */
public class GalleryRequestDataResult extends BaseRequestSingleData<GalleryModel> {
}
