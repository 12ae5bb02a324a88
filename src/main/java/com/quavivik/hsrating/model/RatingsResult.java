package com.quavivik.hsrating.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;

/**
 * Response wrapper whose payload is a page of the ratings of a content.
 */
public class RatingsResult extends BaseRequestListData<Rating> {
}
