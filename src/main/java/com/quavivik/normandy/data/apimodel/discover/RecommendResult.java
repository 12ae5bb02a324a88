/*
 * Response model whose single data payload is a Recommend.
 */
package com.quavivik.normandy.data.apimodel.discover;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;

public class RecommendResult extends BaseRequestSingleData<Recommend> {

}
