package com.quavivik.hssubtask.listening.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;

/**
 * The answer of the intensive listening record path.
 */
public class IntensiveListeningSubTaskRecordResult extends BaseRequestSingleData<IntensiveSubTaskV2Record> {
}
