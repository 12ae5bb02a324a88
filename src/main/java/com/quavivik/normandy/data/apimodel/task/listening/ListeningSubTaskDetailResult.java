package com.quavivik.normandy.data.apimodel.task.listening;

import com.quavivik.normandy.data.apimodel.task.BaseRequestSingleData;


/**
 * Single-object response wrapping ListeningSubTaskDetail.
 */
public class ListeningSubTaskDetailResult extends BaseRequestSingleData<ListeningSubTaskDetail> {

}
