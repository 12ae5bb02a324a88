package com.quavivik.normandy.data.apimodel.task;

import com.quavivik.normandy.data.apimodel.BaseRequestListData;

/**
 * Binds BaseRequestListData to FavSubTask and adds no members of its own.
 */
public class FavSubTaskList extends BaseRequestListData<FavSubTask>{

}
