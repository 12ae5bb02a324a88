package com.quavivik.hssubtask.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;

/**
 * A page of the user's favourite subtasks.
 */
public class FavSubTaskList extends BaseRequestListData<FavSubTask> {
}
