package com.quavivik.normandy.data.apimodel.task.listening;

import com.quavivik.normandy.data.apimodel.task.SubTask;


/**
 * Binds SubTask to ListeningCmsData. No members are added here.
 */
public class ListeningSubTask extends SubTask<ListeningCmsData> {

}
