/*
 * Binds the generic subtask record base to intensive-listening record content.
 */
package com.quavivik.normandy.app.task.listening.model;

import com.quavivik.normandy.app.task.model.BaseSubtaskV2Record;

public class IntensiveSubTaskV2Record extends BaseSubtaskV2Record<IntensiveListeningRecordContent> {
}
