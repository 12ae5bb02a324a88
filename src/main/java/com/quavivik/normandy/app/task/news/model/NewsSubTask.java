/*
 * Typed news sub-task whose CMS data getter never returns null.
 */
package com.quavivik.normandy.app.task.news.model;

import com.quavivik.content.news.model.NewsCmsData;

import com.quavivik.hstask.api.model.SubTask;

public class NewsSubTask extends SubTask<NewsCmsData> {

    @Override
    public NewsCmsData getCmsData() {
        NewsCmsData newsCmsData = super.getCmsData();
        // The empty object is not stored back, so every null read builds a new one.
        if (newsCmsData == null) {
            newsCmsData = new NewsCmsData();
        }

        return newsCmsData;
    }
}
