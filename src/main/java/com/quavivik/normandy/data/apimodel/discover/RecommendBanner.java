package com.quavivik.normandy.data.apimodel.discover;

import java.io.Serializable;

/**
 * A banner of the recommend list; the old screens read none of its fields.
 */
public class RecommendBanner implements Serializable {
}
