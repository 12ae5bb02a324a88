package com.quavivik.hssubtask.listening.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestDirectListData;

/**
 * A play list of listening subtasks.
 */
public class ListeningPlayListResult extends BaseRequestDirectListData<ListeningSubtaskV2> {
}
