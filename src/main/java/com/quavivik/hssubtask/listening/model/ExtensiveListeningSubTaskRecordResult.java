package com.quavivik.hssubtask.listening.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;

/**
 * The answer of the extensive listening record path.
 */
public class ExtensiveListeningSubTaskRecordResult extends BaseRequestSingleData<IntensiveSubTaskV2Record> {
}
