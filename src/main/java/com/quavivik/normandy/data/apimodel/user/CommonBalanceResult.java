/*
 * Response wrapper binding BaseRequestSingleData to CommonBalance as its single payload.
 */
package com.quavivik.normandy.data.apimodel.user;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;

public class CommonBalanceResult extends BaseRequestSingleData<CommonBalance> {
}
