/*
 * Single-data response whose data is one CommonCheckIn.
 */
package com.quavivik.normandy.app.me.checkin.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;

public class CommonCheckInResult extends BaseRequestSingleData<CommonCheckIn> {
}
