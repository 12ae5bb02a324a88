package com.quavivik.hsrating.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;

/**
 * Response wrapper whose payload is the rating as the server stored it.
 */
public class RatingUpdateResult extends BaseRequestSingleData<Rating> {
}
