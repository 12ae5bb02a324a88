package com.quavivik.hssubtask.listening.model;

import com.quavivik.hssubtask.model.BaseSubtaskV2;

/**
 * A listening subtask (extensive or intensive).
 */
public class ListeningSubtaskV2 extends BaseSubtaskV2<ListeningCmsData> {
}
