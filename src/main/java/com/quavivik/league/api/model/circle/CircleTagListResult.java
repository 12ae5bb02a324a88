/*
 * List response of CircleTag items built on BaseRequestListSingleData, adding no members.
 */
package com.quavivik.league.api.model.circle;

public class CircleTagListResult extends BaseRequestListSingleData<CircleTag> {
}
