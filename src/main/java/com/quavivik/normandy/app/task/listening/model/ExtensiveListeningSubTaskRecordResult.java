/*
 * Binds the generic record result base to the extensive-listening record type.
 */
package com.quavivik.normandy.app.task.listening.model;

import com.quavivik.normandy.app.task.model.BaseSubtaskV2RecordResult;

public class ExtensiveListeningSubTaskRecordResult extends BaseSubtaskV2RecordResult<ExtensiveSubTaskV2Record> {
}
