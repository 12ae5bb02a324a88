/*
 * List response type that binds BaseRequestListData to FavSubTask elements.
 */
package com.quavivik.normandy.data.apimodel.task;

import com.quavivik.hssubtask.model.FavSubTask;

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;

public class FavSubTaskList extends BaseRequestListData<FavSubTask>{

}
