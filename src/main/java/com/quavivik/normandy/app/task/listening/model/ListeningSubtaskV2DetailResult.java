/*
 * Binds the generic subtask detail result to the listening subtask type.
 */
package com.quavivik.normandy.app.task.listening.model;

import com.quavivik.normandy.app.task.model.BaseSubtaskV2DetailResult;

public class ListeningSubtaskV2DetailResult extends BaseSubtaskV2DetailResult<ListeningSubtaskV2> {
}
