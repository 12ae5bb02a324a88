package com.quavivik.hssubtask.news.model;

import com.quavivik.content.news.model.NewsCmsData;
import com.quavivik.hstask.api.model.SubTask;

/**
 * A news subtask; its content is a NewsCmsData.
 */
public class NewsSubTask extends SubTask<NewsCmsData> {
}
