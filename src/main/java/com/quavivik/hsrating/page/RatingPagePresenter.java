/*
 * Drives the ratings page of one contentID. loadData fetches the task, keeps it as the rated
 * content along with its subscribed flag, refreshes the header, and then loads the first page of
 * ratings. Later pages are fetched at an offset equal to the number of ratings held, and a pull to
 * refresh restarts at offset 0. The ratings list mirrors what the view shows, so sendReply can
 * find a rating by its position. The header button registers this presenter with
 * RatingChangeManager and opens the rating dialog; a rating created for this content reloads
 * everything.
 */
package com.quavivik.hsrating.page;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.quavivik.hsrating.RatingChangeListener;
import com.quavivik.hsrating.RatingHeaderView;
import com.quavivik.hsrating.model.IRatingContent;
import com.quavivik.hsrating.model.Rating;
import com.quavivik.hsrating.model.RatingAllTagsResult;
import com.quavivik.hsrating.model.RatingTag;
import com.quavivik.hsrating.model.RatingUpdateResult;
import com.quavivik.hsrating.model.RatingsResult;
import com.quavivik.hstask.api.model.Task;
import com.quavivik.hstask.api.model.TaskResult;
import com.quavivik.hstask.lesson.rating.model.LessonRating;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.swiperefresh.SwipeRefreshAdapterViewBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.HSAPICallback;
import app.core.LessonAPI;
import app.core.LoadingViewClickListener;
import app.core.RatingChangeManager;
import app.core.RatingCreateHelper;
import app.core.TaskApi;

/**
 * Loads the rated content (a lesson) and its ratings page by page, and sends replies. Only a
 * subscriber of the lesson may write a rating.
 */
public class RatingPagePresenter implements RatingPageConstract.IPresenter, RatingHeaderView.Listener,
        SwipeRefreshAdapterViewBase.OnPullRefreshListener, LoadingViewClickListener, RatingItemCallback, RatingChangeListener {

    /**
     * Ratings per request. With 45 in all, pages start at offsets 0, 20 and 40.
     */
    private static final int PAGE_SIZE = 20;
    private final RatingPageConstract.IView view;
    private final String contentID;
    /**
     * Every rating received since the last first-page load, in list order; positions from the view
     * index into it.
     */
    private final List<Rating> ratings = new ArrayList<>();
    private IRatingContent content;
    /**
     * Passed to the header as whether the user may rate. It is set from the task on each load and
     * can be overwritten through setSubscribed.
     */
    private boolean subscribed;

    public RatingPagePresenter(RatingPageConstract.IView view, String contentID) {
        this.view = view;
        this.contentID = contentID;
    }

    /**
     * Loading does not start here; the view has to call loadData.
     */
    @Override
    public void onViewCreated() {
    }

    @Override
    public void loadData() {
        view.updatePageStatus(LoadingStatus.STATUS_LOADING, null);
        TaskApi.COMPANION.getTask(contentID, new HSAPICallback<TaskResult>() {
            @Override
            public void onRequestSuccess(TaskResult data, int httpStatus) {
                Task task = data.getData();
                // A success without a task shows the error state with the response's message, and
                // no ratings are requested.
                if (task == null) {
                    view.updatePageStatus(LoadingStatus.STATUS_ERROR, data.getMessage());
                    return;
                }
                // The task itself serves as the rated content for the header and for updateData.
                content = task;
                subscribed = task.isSubscribed();
                updateHeader();
                // Ratings load only after content is set, so the first page reaches updateData.
                loadRatings(0);
            }

            @Override
            public boolean onRequestFail(TaskResult data, int httpStatus) {
                view.updatePageStatus(LoadingStatus.STATUS_ERROR, data.getMessage());
                return true;
            }
        });
    }

    private void loadRatings(final int offset) {
        LessonAPI.Companion.getLessonRatings(contentID, offset, PAGE_SIZE, new HSAPICallback<RatingsResult>() {
            @Override
            public void onRequestSuccess(RatingsResult data, int httpStatus) {
                // A missing list is treated as an empty page.
                List<Rating> page = data.getDatas() != null ? data.getDatas() : Collections.<Rating>emptyList();
                // Offset 0 replaces the held list and the whole view; any other offset appends.
                if (offset == 0) {
                    ratings.clear();
                    ratings.addAll(page);
                    // If a pull to refresh finishes before the first task load, content is still
                    // null, so only the page status is updated.
                    if (content != null) {
                        view.updateData(content, page, data.getTotalCount());
                    }
                    view.updatePageStatus(page.isEmpty() ? LoadingStatus.STATUS_NO_DATA : LoadingStatus.STATUS_SUCCESS, null);
                } else {
                    ratings.addAll(page);
                    // With 45 in all and pages of 20, 20 and 5, the held count is 40 after the
                    // second page, so isOver is false; after the third it is 45 and isOver is
                    // true.
                    view.insertMoreData(page, ratings.size() >= data.getTotalCount());
                }
            }

            @Override
            public boolean onRequestFail(RatingsResult data, int httpStatus) {
                // Only a failed first page replaces the page with the error state. A failed later
                // page keeps the list and reports onLoadMoreFailed.
                if (offset == 0) {
                    view.updatePageStatus(LoadingStatus.STATUS_ERROR, data.getMessage());
                } else {
                    view.onLoadMoreFailed();
                }
                return true;
            }
        });
    }

    private void updateHeader() {
        // Before the task has loaded there is nothing to show, so setSubscribed only stores its
        // flag.
        if (content == null) {
            return;
        }
        // A content without a tag object sends null tags, which the header shows as no tags line.
        view.updateRatingInfo(new RatingHeaderView.RatingHeaderData(content.getStar(), content.getRatingTimes(),
                content.getRatingTags() != null ? content.getRatingTags().getTags() : null), subscribed);
    }

    @Override
    public void sendReply(int position, String reply) {
        // The reply goes to the rating's author; a rating that names none gets no reply.
        if (position < 0 || position >= ratings.size() || !(ratings.get(position) instanceof LessonRating)
                || ((LessonRating) ratings.get(position)).getCreator() == null) {
            return;
        }
        // String.valueOf turns the author's getHujiangid value into the text that the API takes as
        // the reply's receiver.
        String to = String.valueOf(((LessonRating) ratings.get(position)).getCreator().getHujiangid());
        // The request names the content, the reply text and the receiver; the rating itself is not
        // sent.
        LessonAPI.Companion.createOrUpdateRatingReply(contentID, reply, to, new HSAPICallback<RatingUpdateResult>() {
            @Override
            public void onRequestSuccess(RatingUpdateResult data, int httpStatus) {
                // The input closes only here, once the reply has been accepted.
                view.hideReplyInputView();
            }
        });
    }

    @Override
    public void setSubscribed(boolean subscribed) {
        // Stored first, so updateHeader passes the new flag.
        this.subscribed = subscribed;
        updateHeader();
    }

    /** Opens the rating dialog with the user's own rating (if any) and the tags the lesson offers. */
    @Override
    public void onCreateRatingClick(final String contentID) {
        // The dialog needs an activity, so this does nothing unless the view is a Fragment that is
        // currently attached.
        final FragmentActivity activity = view instanceof Fragment ? ((Fragment) view).getActivity() : null;
        if (activity == null) {
            return;
        }
        // Registered before the requests, so the rating the dialog creates reaches onCreateRating.
        RatingChangeManager.INSTANCE.addListener(this);
        LessonAPI.Companion.getTaskRatingTags(contentID, 1, new HSAPICallback<RatingAllTagsResult>() {
            @Override
            public void onRequestSuccess(RatingAllTagsResult tagsResult, int httpStatus) {
                // A missing payload or tag list gives the dialog an empty tag list.
                final List<RatingTag> tags = tagsResult.getData() != null && tagsResult.getData().getTags() != null
                        ? tagsResult.getData().getTags() : Collections.<RatingTag>emptyList();
                // Requested only after the tags arrive, so the dialog opens once both requests
                // have succeeded; if either fails, it stays closed.
                LessonAPI.Companion.getLessonRating(contentID, new HSAPICallback<RatingUpdateResult>() {
                    @Override
                    public void onRequestSuccess(RatingUpdateResult mine, int httpStatus) {
                        // Passes the user's earlier rating as the response returned it, possibly
                        // null, along with the tags.
                        new RatingCreateHelper().startDialog(contentID, activity, mine.getData(), tags, null);
                    }
                });
            }
        });
    }

    @Override
    public void onCreateRating(String contentID, Rating rating) {
        // Events for other content are ignored. A match reloads the task and the first page, so
        // the header and list include the new rating.
        if (this.contentID.equals(contentID)) {
            loadData();
        }
    }

    /**
     * Score changes alone trigger nothing; only a created rating causes a reload.
     */
    @Override
    public void onRatingChanged(String contentID, float changeRating, boolean add) {
    }

    @Override
    public void onPullStartToRefresh(SwipeRefreshAdapterViewBase<?> refreshView) {
        // Reloads the first page only; the task and header are not fetched again.
        loadRatings(0);
    }

    @Override
    public void onPullEndToRefresh(SwipeRefreshAdapterViewBase<?> refreshView) {
        // The offset is the number of ratings held, so with 40 held the next request starts at 40.
        loadRatings(ratings.size());
    }

    @Override
    public void onLoadingViewClicked(LoadingStatus status) {
        // Any tap on the loading view, whether on error or on empty, repeats the full load from
        // the task.
        loadData();
    }

    @Override
    public void onReplyClick(int position, Rating rating) {
        // Opens the input empty for that position; sendReply later finds the rating by the same
        // position.
        view.showReplyInputView(position, null);
    }
}
