/*
 * Callback for a tap on a loading view, given its current LoadingStatus.
 */
package common;

import com.quavivik.android.uikit.loading.LoadingStatus;

/**
 * Called when the user taps a loading view of com.quavivik.android.uikit.loading (to retry after an error).
 */
public interface LoadingViewClickListener {

    void onLoadingViewClicked(LoadingStatus status);
}
