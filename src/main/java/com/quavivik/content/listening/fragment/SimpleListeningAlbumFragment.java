/*
 * Loads the same cover URL into both the front and back image views, which, like listenData, come
 * from the base album fragment.
 */
package com.quavivik.content.listening.fragment;

import com.quavivik.imagerequest.HJImageLoader;

/**
 * The plain album page: the cover of the listening data on the front and back images.
 */
public class SimpleListeningAlbumFragment extends BaseListeningAlbumFragment {

    @Override
    public void bindAlbumData() {
        HJImageLoader.displayImage(listenData.getCoverImageUrl(), frontImage);
        HJImageLoader.displayImage(listenData.getCoverImageUrl(), backImage);
    }
}
