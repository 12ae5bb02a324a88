/*
 * Binds the generic subtask record base to extensive-listening record content.
 */
package com.quavivik.normandy.app.task.listening.model;

import com.quavivik.normandy.app.task.model.BaseSubtaskV2Record;

public class ExtensiveSubTaskV2Record extends BaseSubtaskV2Record<ExtensiveListeningRecordContent> {
}
