/*
 * Binds the generic SubTask model to ListeningCmsData as its payload type and adds no members.
 */
package com.quavivik.normandy.data.apimodel.task.listening;

import com.quavivik.hssubtask.listening.model.ListeningCmsData;

import com.quavivik.hstask.api.model.SubTask;


public class ListeningSubTask extends SubTask<ListeningCmsData> {

}
