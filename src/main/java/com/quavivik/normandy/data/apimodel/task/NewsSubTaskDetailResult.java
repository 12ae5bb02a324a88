package com.quavivik.normandy.data.apimodel.task;

import com.quavivik.hssubtask.news.model.NewsSubTaskDetailData;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;

public class NewsSubTaskDetailResult extends BaseRequestData{

    /**
     * Null until setData is called. getData returns it unchanged.
     */
    private NewsSubTaskDetailData data;
	/**
	 * @return the data
	 */
    public NewsSubTaskDetailData getData() {
		return data;
	}
	/**
	 * @param data the data to set
	 */
    public void setData(NewsSubTaskDetailData data) {
		this.data = data;
	}

    
}
