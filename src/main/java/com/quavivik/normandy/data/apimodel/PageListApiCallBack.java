/*
 * Request callback that feeds a paged list response into a SwipeRefreshPageListView, choosing what
 * to do from the load type fixed at construction. On success, INIT and REFRESH replace the list
 * contents and total count, and LOAD_MORE appends the new items. On failure, REFRESH and LOAD_MORE
 * end the matching loading state, and INIT does nothing. The Context argument is not kept.
 */
package com.quavivik.normandy.data.apimodel;

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;

import android.content.Context;

import com.quavivik.android.uikit.swiperefresh.SwipeRefreshPageListView;

import app.core.RequestCallback;

public class PageListApiCallBack<Data extends BaseRequestListData> extends RequestCallback<Data> {
	public SwipeRefreshPageListView mListView;

	public SwipeRefreshPageListView.LoadDataType mLoadDataType;

	public PageListApiCallBack(Context nContext, SwipeRefreshPageListView listView, SwipeRefreshPageListView.LoadDataType loadDataType) {
		mListView = listView;
		mLoadDataType = loadDataType;
	}

	@Override
	public void onRequestSuccess(Data data, int requestCode, boolean isParsedSuccess) {
		super.onRequestSuccess(data, requestCode, isParsedSuccess);

		switch (mLoadDataType) {
            // INIT has no break, so it falls through into REFRESH: it first calls
            // setRefreshing(true) when parsing succeeded, then also replaces the data.
            case INIT:
                if(isParsedSuccess){
                    mListView.setRefreshing(true);
                }
            case REFRESH:
                mListView.setData(data.getDatas(),data.getTotalCount());
                break;
            case LOAD_MORE:
                mListView.appendData(data.getDatas());
                break;
            default:
                break;
        }
	}

	@Override
	public boolean onRequestFail(Data data, int requestCode) {
		super.onRequestFail(data, requestCode);
		switch (mLoadDataType) {
		case REFRESH:
			mListView.finishRefresh(true,false);
			break;
		case LOAD_MORE:
			mListView.finishLoadMore(true,false);
			break;
		default:
			break;
		}
		return true;
	}
}
