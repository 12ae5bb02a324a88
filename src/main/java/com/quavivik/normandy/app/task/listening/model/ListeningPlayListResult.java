/*
 * A direct list response whose entries are listening subtasks.
 */
package com.quavivik.normandy.app.task.listening.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestDirectListData;

public class ListeningPlayListResult extends BaseRequestDirectListData<ListeningSubtaskV2> {
}
