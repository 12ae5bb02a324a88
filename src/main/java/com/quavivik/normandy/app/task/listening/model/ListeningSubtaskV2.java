/*
 * A listening subtask is the generic subtask parameterized with listening CMS data.
 */
package com.quavivik.normandy.app.task.listening.model;

import com.quavivik.hssubtask.listening.model.ListeningCmsData;

import com.quavivik.hssubtask.model.BaseSubtaskV2;

public class ListeningSubtaskV2 extends BaseSubtaskV2<ListeningCmsData> {
}
