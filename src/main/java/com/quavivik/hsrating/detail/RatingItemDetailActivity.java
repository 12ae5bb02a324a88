/*
 * Shows one rating, fetched by the task id and creator id from the launching Intent. onCreate sets
 * the layout, makes a tap on the LoadingView repeat load, and loads once. load shows the loading
 * state and calls getRatingItemDetail. A success with a payload fills the star bar, comment and
 * tags; a success without one shows the no-data state; a failure shows the response's message in
 * the error state.
 */
package com.quavivik.hsrating.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quavivik.hsbase.activity.HSBaseActivity;
import com.quavivik.hsrating.R;
import com.quavivik.hsrating.model.Rating;
import com.quavivik.hsrating.model.RatingTag;
import com.quavivik.hsrating.model.RatingUpdateResult;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.loading.LoadingView;

import app.core.HSAPICallback;
import app.core.LessonAPI;
import app.core.LoadingViewClickListener;
import app.core.RatingSchemeKeys;

/**
 * One rating of a lesson (deep link path "ratingDetail"): the stars, text and tags the creator gave
 * the task, as the server has them.
 */
public class RatingItemDetailActivity extends HSBaseActivity {

    private LoadingView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating_item_detail);
        loadingView = (LoadingView) findViewById(R.id.rating_detail_loading);
        loadingView.setOnLoadingViewClickListener(new LoadingViewClickListener() {
            @Override
            public void onLoadingViewClicked(LoadingStatus status) {
                // Whatever the shown status, error or no data, a tap repeats the full load.
                load();
            }
        });
        load();
    }

    private void load() {
        // Read again on every load, so a retry asks for the same rating.
        String taskId = getIntent().getStringExtra(RatingSchemeKeys.taskIdKey);
        String creatorId = getIntent().getStringExtra(RatingSchemeKeys.creatorIdKey);
        loadingView.showStatus(LoadingStatus.STATUS_LOADING);
        // A missing extra is sent as an empty string, never as null.
        LessonAPI.Companion.getRatingItemDetail(taskId == null ? "" : taskId, creatorId == null ? "" : creatorId,
                new HSAPICallback<RatingUpdateResult>() {
                    @Override
                    public void onRequestSuccess(RatingUpdateResult data, int httpStatus) {
                        Rating rating = data.getData();
                        // A response without a payload counts as no data, not as an error.
                        if (rating == null) {
                            loadingView.showStatus(LoadingStatus.STATUS_NO_DATA);
                            return;
                        }
                        // The status switches before the views are filled, all within this
                        // callback.
                        loadingView.showStatus(LoadingStatus.STATUS_SUCCESS);
                        ((RatingBar) findViewById(R.id.rating_detail_star)).setRating(rating.getStar());
                        ((TextView) findViewById(R.id.rating_detail_comment)).setText(rating.getComment());
                        // Titles are joined with two spaces placed only between them: tags A, B
                        // and C give "A  B  C".
                        StringBuilder tags = new StringBuilder();
                        if (rating.getTags() != null) {
                            for (RatingTag tag : rating.getTags()) {
                                tags.append(tags.length() > 0 ? "  " : "").append(tag.getTitle());
                            }
                        }
                        TextView tagsView = (TextView) findViewById(R.id.rating_detail_tags);
                        tagsView.setText(tags);
                        // No tags, or a null tag list, leaves the builder empty and hides the
                        // line.
                        tagsView.setVisibility(TextUtils.isEmpty(tags) ? View.GONE : View.VISIBLE);
                    }

                    @Override
                    public boolean onRequestFail(RatingUpdateResult data, int httpStatus) {
                        // Leaves the loading view in the error state, so a tap on it retries
                        // through the listener set in onCreate.
                        loadingView.showStatusWithMessage(LoadingStatus.STATUS_ERROR, data.getMessage());
                        return true;
                    }
                });
    }
}
