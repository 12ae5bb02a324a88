package com.quavivik.normandy.data.apimodel.user;

import com.quavivik.normandy.data.apimodel.task.BaseRequestSingleData;

/**
 * Single-object response wrapping CommonBalance.
 */
public class CommonBalanceResult extends BaseRequestSingleData<CommonBalance> {
}
