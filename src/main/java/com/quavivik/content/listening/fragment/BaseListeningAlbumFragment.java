/*
 * Base for album screens: it inflates the album layout, holds its views, and drives the
 * DataRequestView through loading, success and error states. Data arrives through
 * setListenDataData, which stores it via the parent, fills the title, marks success and then calls
 * the subclass's bindAlbumData. A failure shows an error only while no data is held, and clicking
 * the error state calls retryLoad. The view fields are set in onCreateView, so they must not be
 * used before that runs.
 */
package com.quavivik.content.listening.fragment;

import org.jetbrains.annotations.NotNull;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.content.listening.R;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.LoadingStatus;

import com.quavivik.content.listening.model.HSListenDataProvider;
import app.core.LoadingViewClickListener;

public abstract class BaseListeningAlbumFragment extends BaseListeningFragment {

    protected DataRequestView dataRequestView;

    protected ImageView frontImage;

    protected ImageView backImage;

    protected TextView titleView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listening_album, container, false);
        dataRequestView = (DataRequestView) view.findViewById(R.id.listening_album_data_request_view);
        frontImage = (ImageView) view.findViewById(R.id.listening_album_image_front);
        backImage = (ImageView) view.findViewById(R.id.listening_album_image_back);
        titleView = (TextView) view.findViewById(R.id.listening_album_title);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The screen starts in the loading state and stays there until setListenDataData or
        // onDataFail changes it.
        dataRequestView.updateLoadingStatus(LoadingStatus.STATUS_LOADING);
        dataRequestView.setOnLoadingViewClickListener(new LoadingViewClickListener() {
            @Override
            public void onLoadingViewClicked(LoadingStatus loadingStatus) {
                // Clicks in the loading or success state are ignored; only the error state
                // retries.
                if (loadingStatus == LoadingStatus.STATUS_ERROR) {
                    retryLoad();
                }
            }
        });
    }

    @Override
    public void setListenDataData(@NotNull HSListenDataProvider data) {
        // The parent stores the data first, so listenData is already set when bindAlbumData runs
        // below.
        super.setListenDataData(data);
        titleView.setText(data.getTitle());
        dataRequestView.updateLoadingStatus(LoadingStatus.STATUS_SUCCESS);
        bindAlbumData();
    }

    @Override
    public void onDataFail(String errorMsg) {
        super.onDataFail(errorMsg);
        // If data was already delivered, a later failure keeps the shown content instead of
        // replacing it with an error.
        if (listenData != null) {
            return;
        }
        // An empty or null message shows the error state without text.
        if (TextUtils.isEmpty(errorMsg)) {
            dataRequestView.updateLoadingStatus(LoadingStatus.STATUS_ERROR);
        } else {
            dataRequestView.updateLoadingStatusWithMessage(LoadingStatus.STATUS_ERROR, errorMsg);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Called after listenData is set and the status is success; subclasses fill the images and the
     * rest of the album here.
     */
    public abstract void bindAlbumData();

}
