package com.quavivik.hsinterface.http;

/**
 * Base of the API result models: the server's status code and message.
 */
public abstract class AbsRequestData extends com.quavivik.android.common.apiframework.AbsRequestData {
}
