package com.quavivik.hstask.lesson.pay.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;

public class OrderCreateRequestResult extends BaseRequestSingleData<OrderCreateRequestData> {

    @Override
    public int getCode() {
        int code = super.getCode();
        // A successful response that still carries faults is reported as an error.
        if (0 == code) {
            // Null data, a null fault list and an empty fault list all keep code 0; any nonzero
            // code passes through.
            boolean isError = getData() != null && getData().getFaults() != null && getData().getFaults().size() > 0;
            return isError ? -1 : 0;
        }
        return code;
    }
}
