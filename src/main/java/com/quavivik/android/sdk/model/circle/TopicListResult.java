package com.quavivik.android.sdk.model.circle;

import com.quavivik.android.sdk.BaseRequestListData;

public class TopicListResult extends BaseRequestListData<TopicInfo>
{

}
