package com.quavivik.interfaces.http.hj;

/**
 * Base of the account API result models: the server's status code and message.
 */
public abstract class AbsRequestData extends com.quavivik.android.common.apiframework.AbsRequestData {
}
