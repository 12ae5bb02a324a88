package com.quavivik.normandy.app.task.listening.model;

import com.quavivik.normandy.app.task.model.BaseSubtaskV2RecordResult;

/**
 * 精听外层数据
 *
 */
public class IntensiveListeningSubTaskRecordResult extends BaseSubtaskV2RecordResult<IntensiveSubTaskV2Record> {
}
