/*
 * Response wrapper binding BaseRequestSingleData to the CommonCheckIn type imported from the
 * app.me.checkin.model package.
 */
package com.quavivik.normandy.data.apimodel.user;

import com.quavivik.normandy.app.me.checkin.model.CommonCheckIn;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;

public class CommonCheckInResult extends BaseRequestSingleData<CommonCheckIn> {
}
