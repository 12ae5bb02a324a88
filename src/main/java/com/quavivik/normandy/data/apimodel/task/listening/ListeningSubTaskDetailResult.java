/*
 * Response wrapper that binds BaseRequestSingleData to ListeningSubTaskDetail as its single
 * payload type.
 */
package com.quavivik.normandy.data.apimodel.task.listening;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;


public class ListeningSubTaskDetailResult extends BaseRequestSingleData<ListeningSubTaskDetail> {

}
