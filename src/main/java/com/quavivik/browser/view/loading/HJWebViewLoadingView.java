/*
 * A loading overlay that inflates its own child views and switches them between hidden, loading,
 * error and full-error states through setStatus. The close and retry buttons forward their clicks
 * to an optional LoadingListener.
 */
package com.quavivik.browser.view.loading;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.browser.R;

public class HJWebViewLoadingView extends LinearLayout {

    private ImageView logoView;
    private TextView loadingTextView;
    private ImageView closeButton;
    private Button retryButton;
    /**
     * Holds null until setOnLoadingViewClickListener is called, and both click handlers ignore
     * clicks while it is null.
     */
    LoadingListener listener;

    public HJWebViewLoadingView(Context context) {
        this(context, null);
    }

    public HJWebViewLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HJWebViewLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Passing true attaches the inflated children to this layout, so the returned view is this
        // layout and the lookups below search its children.
        View layoutContent = LayoutInflater.from(context).inflate(R.layout.web_browser_loading_view, this, true);

        logoView = (ImageView) layoutContent.findViewById(R.id.logo_image_view);
        loadingTextView = (TextView) layoutContent.findViewById(R.id.loading_text_view);
        closeButton = (ImageView) layoutContent.findViewById(R.id.web_browse_close_button);
        retryButton = (Button) layoutContent.findViewById(R.id.web_view_retry_button);

        // Starts in the loading state; the one-argument overload passes an empty string, so the
        // default loading text shows.
        setStatus(LoadingStatus.STATUS_LOADING);

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });

        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRetry();
                }
            }
        });
    }

    /**
     * A non-empty clickText replaces the default message in every visible state. In the error
     * state the fail text is set first and then replaced by the refresh string or clickText.
     * STATUS_GONE hides only the whole view and leaves the children as they were, so each visible
     * branch sets the close and retry visibility itself.
     */
    public void setStatus(LoadingStatus status, CharSequence clickText) {
        switch (status) {
            case STATUS_GONE:
                setVisibility(GONE);
                break;
            case STATUS_LOADING:
                setVisibility(VISIBLE);
                logoView.setVisibility(VISIBLE);
                closeButton.setVisibility(GONE);
                retryButton.setVisibility(GONE);
                // clickText must be non-null here, because toString is called on it before the
                // emptiness check.
                if (TextUtils.isEmpty(clickText.toString())) {
                    loadingTextView.setText(R.string.web_browser_loading);
                } else {
                    loadingTextView.setText(clickText);
                }
                break;
            case STATUS_ERROR:
                setVisibility(VISIBLE);
                logoView.setVisibility(VISIBLE);
                loadingTextView.setText(R.string.web_browser_loading_fail);
                closeButton.setVisibility(GONE);
                retryButton.setVisibility(VISIBLE);
                if (TextUtils.isEmpty(clickText.toString())) {
                    loadingTextView.setText(R.string.web_browser_refresh);
                } else {
                    loadingTextView.setText(clickText);
                }

                break;
            case STATUS_FULL_ERROR:
                setVisibility(VISIBLE);
                logoView.setVisibility(VISIBLE);
                closeButton.setVisibility(VISIBLE);
                // Only the full-error state relabels the retry button, and no other state changes
                // that label back.
                retryButton.setText(R.string.web_browser_refresh);
                retryButton.setVisibility(VISIBLE);
                if (TextUtils.isEmpty(clickText.toString())) {
                    loadingTextView.setText(R.string.web_browser_loading_fail);
                } else {
                    loadingTextView.setText(clickText);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The getters return the live child views, so callers can restyle them; a later setStatus call
     * may override text or visibility changed this way.
     */
    public ImageView getLogoView() {
        return logoView;
    }

    public ImageView getCloseButton() {
        return closeButton;
    }

    public TextView getLoadingTextView() {
        return loadingTextView;
    }

    public Button getRetryButton() {
        return retryButton;
    }

    /**
     * The empty string selects the default resource text for the chosen state.
     */
    public void setStatus(LoadingStatus status) {
        setStatus(status, "");
    }

    /**
     * Replaces any earlier listener; passing null silences both buttons.
     */
    public void setOnLoadingViewClickListener(LoadingListener listener) {
        this.listener = listener;
    }


    /**
     * Callbacks arrive from the click listeners, so they run on the UI thread.
     */
    public interface LoadingListener {

        void onRetry();

        void onClose();

    }

}
