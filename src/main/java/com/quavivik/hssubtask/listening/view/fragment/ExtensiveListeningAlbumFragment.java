/*
 * Sets the same cover URL, read from the inherited listenData, on both the front and back album
 * images, so either face shows the cover.
 */
package com.quavivik.hssubtask.listening.view.fragment;

import com.quavivik.content.listening.fragment.BaseListeningAlbumFragment;
import com.quavivik.imagerequest.HJImageLoader;

/**
 * The album page of extensive listening: the cover of the playing subtask.
 */
public class ExtensiveListeningAlbumFragment extends BaseListeningAlbumFragment {

    @Override
    public void bindAlbumData() {
        HJImageLoader.displayImage(listenData.getCoverImageUrl(), frontImage);
        HJImageLoader.displayImage(listenData.getCoverImageUrl(), backImage);
    }
}
