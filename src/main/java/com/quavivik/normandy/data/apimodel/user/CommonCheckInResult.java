package com.quavivik.normandy.data.apimodel.user;

import com.quavivik.normandy.data.apimodel.task.BaseRequestSingleData;

/**
 * Single-object response wrapping CommonCheckIn.
 */
public class CommonCheckInResult extends BaseRequestSingleData<CommonCheckIn> {
}
