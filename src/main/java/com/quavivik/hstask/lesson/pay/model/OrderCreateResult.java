package com.quavivik.hstask.lesson.pay.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;

/**
 * Answer of the order creation: the order created.
 */
public class OrderCreateResult extends BaseRequestSingleData<OrderCreateRequestData> {
}
