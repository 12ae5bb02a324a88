/*
 * Callback for clicks on a loading view; the click handler receives a LoadingStatus value.
 */
package app.core;

import com.quavivik.hsview.loading.LoadingStatus;

public interface LoadingViewClickListener {

	public void onLoadingViewClicked(LoadingStatus status);
}
