/*
 * Shows the comments of one task and subtask as an expandable list, and lets the user post, reply
 * to, like and delete comments. Each group is a main comment, and its children are that comment's
 * secondary replies. The task and subtask ids arrive as intent extras, and initView wires the
 * list, the input view and the adapter, then requests the first page. Every request goes through
 * TaskCommentApi callbacks, which change mTopicDetailList (shared with the adapter) or the comment
 * models inside it, then refresh the list. The fields mInputType and mGradeCommentPosition decide
 * on send whether the draft becomes a new comment or a reply, and results from the reply screen
 * (request 200) are applied to the group saved in mIntoPosition.
 */
package com.quavivik.hstaskcomment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.comment.input.view.CustomInputView;
import com.quavivik.hsview.zoom.ZoomImage;
import com.quavivik.league.view.input.model.ImageItem;
import com.quavivik.hsbase.activity.HSBaseActivity;
import com.quavivik.hsbase.api.apimodel.BooleanRequestData;
import com.quavivik.hsinterface.http.AbsRequestData;
import com.quavivik.hsinterface.http.HSAPIGetRequest;
import com.quavivik.hstaskcomment.api.model.CommentChangeLog;
import com.quavivik.hstaskcomment.api.model.CommentInfo;
import com.quavivik.hstaskcomment.api.model.CommentInfoResult;
import com.quavivik.hstaskcomment.api.model.ContentExtImage;
import com.quavivik.hstaskcomment.api.model.RichTextItemModel;
import com.quavivik.hstaskcomment.api.model.TaskComment;
import com.quavivik.hstaskcomment.api.model.TaskCommentListResult;
import com.quavivik.hstaskcomment.api.model.TaskGradeCommentsModified;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.swiperefresh.PageExpandableListView;
import com.quavivik.hsview.swiperefresh.SwipeRefreshAdapterViewBase;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;

import java.util.ArrayList;
import java.util.List;

import app.core.LevelListAdapter;
import app.core.CheckDialog2;
import app.core.CommentDetailModel;
import app.core.TaskCommentUtils;
import app.core.CommonAlertDialog;
import app.core.LoadingDialogManager;
import app.core.LoadingViewClickListener;
import app.core.LoginCallback;
import app.core.LoginDispatcher;
import app.core.AccountManager3;
import app.core.UserConfig;
import app.core.PostDraft;
import app.core.HSAPICallback;
import app.core.CommentChangeNotifier;
import app.core.ShareReporter;
import app.core.TaskCommentAdapter;
import app.core.TaskCommentApi;
import app.core.TempPhotoFiles;
import app.core.ToastUtil;

/**
 * Acts as its own listener for paging, for the custom input view's events, for the adapter's
 * per-item actions and for taps that the list intercepts while the input is open.
 */
public class TaskCommentActivity extends HSBaseActivity implements SwipeRefreshAdapterViewBase.OnLoadMoreListener,
        CustomInputView.CustomInputViewListener, TaskCommentAdapter.OnTopicDetailListener,
        SwipeRefreshAdapterViewBase.OnInterceptTouchClickListener {

    private static final String TAG = "TopicDetailActivity";

    /**
     * Sent to getComments as the number of secondary comments returned per main comment.
     * OnTopicDetailSubItemClick uses the same value 3 as its literal cutoff for opening the full
     * reply screen.
     */
    public static final int GRADE_COMMENT_LIMIT = 3;

    /**
     * Read from the intent extra in onCreate and passed, together with mSubTaskId, to every
     * TaskCommentApi call in this class.
     */
    private String mTaskId;

    private String mSubTaskId;

    /**
     * Paging wrapper around the expandable list that holds the offset, page size, total count and
     * all-loaded state used by the load and post callbacks.
     */
    PageExpandableListView mPullRefreshListView;

    CustomInputView mInputView;

    DataRequestView mDataRequestView;

    View mEmptyView;

    protected ExpandableListView mExpandableListView;

    /**
     * Created in initView over mTopicDetailList; group positions passed back by the adapter's
     * listener index into it through getLevelItem.
     */
    protected LevelListAdapter<CommentDetailModel, RichTextItemModel> mAdapter;

    /**
     * The list shared with the adapter. A refresh clears and refills it, and a new comment in
     * order type 0 is inserted at index 0.
     */
    protected List<CommentDetailModel> mTopicDetailList = new ArrayList<>();

    /**
     * Group position saved before TaskDetailGradeCommentsActivity opens, so that the result with
     * request code 200 is applied to that same group.
     */
    protected int mIntoPosition;

    /**
     * A value of -1 means there is no reply target. startPostComment sends a reply only when this
     * is at least 0 and mInputType is GRADE_COMMENT, and a successful reply sets it back to -1.
     */
    protected int mGradeCommentPosition = -1;

    /**
     * Child position of the secondary comment chosen in subItemClick, compared on the next tap to
     * tell whether the same target was hit again.
     */
    protected int mTertiaryCommentPosition;

    protected CheckDialog2 mCopyDialog;

    protected CheckDialog2 mCopyGradeCommetDialog;

    protected int mCopyGradePosition;

    /**
     * Created lazily by checkDialogNull and shared by both delete paths; each caller sets a new
     * right-button listener before showing it.
     */
    protected CommonAlertDialog mDialog;

    /**
     * Draft kept by onInputDone so that startPostComment and the post methods can read its text,
     * voice and image paths.
     */
    protected PostDraft mInputModel;

    protected int mChildPosition;

    /**
     * Null until an input is first opened; it decides whether the current draft is kept or cleared
     * when the user switches target.
     */
    protected InputType mInputType;

    /**
     * When true, the next non-load-more success that has more than one group selects group 1, then
     * the flag is cleared.
     */
    protected boolean mShowCommentsDirectly;

    /**
     * Sort order sent to getComments. postComments inserts a new comment at the top when this is 0
     * and appends it at the end when it is 1.
     */
    protected int mOrderType = 0;

    /**
     * Zoomable images from the main comments that have been loaded; it is recreated only on
     * REFRESH and appended to by addImages.
     */
    protected ArrayList<ZoomImage> mImageList;

    /**
     * Secondary comment whose author's name went into the reply prefix; cleared after a reply
     * succeeds.
     */
    protected CommentInfo mReplyedGradeCommentInfo;

    public static void start(Context context, String taskId, String subTaskId) {
        Intent intent = buildIntent(context, taskId, subTaskId);

        context.startActivity(intent);
    }

    /**
     * Same intent as start, but launched so the caller receives a result with requestCode.
     */
    public static void startForResult(int requestCode, Activity activity, String taskId, String subTaskId) {
        Intent intent = buildIntent(activity, taskId, subTaskId);

        activity.startActivityForResult(intent, requestCode);
    }

    @NonNull
    private static Intent buildIntent(Context context, String taskId, String subTaskId) {
        Intent intent = new Intent(context, TaskCommentActivity.class);
        intent.putExtra("task_comment_task_id", taskId);
        intent.putExtra("task_comment_sub_task_id", subTaskId);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_comment);
        this.setTitle(getString(R.string.task_comment_title));
        mTaskId = getIntent().getStringExtra("task_comment_task_id");
        mSubTaskId = getIntent().getStringExtra("task_comment_sub_task_id");

        initView();
    }

    private void initView() {
        mPullRefreshListView = (PageExpandableListView) this.findViewById(R.id.comment_list);
        this.mEmptyView = this.findViewById(R.id.view_empty);
        mInputView = (CustomInputView) findViewById(R.id.comment_list_reply_post_view);
        mDataRequestView = (DataRequestView) this.findViewById(R.id.comment_list_data_request_view);
        // Puts the request view into loading before the first request; the list callbacks later
        // switch it to success or error.
        mDataRequestView.setLoadingStatus(LoadingStatus.STATUS_LOADING);
        mInputView.setTextFaceMode();
        mInputView.setCustomInputViewListener(this);
        // The paging wrapper hosts an ExpandableListView, which gets the empty view and the group
        // click handling.
        mExpandableListView = (ExpandableListView) mPullRefreshListView.getRefreshableView();
        mExpandableListView.setEmptyView(this.mEmptyView);
        mExpandableListView.setGroupIndicator(null);
        // Pull-to-refresh is off, so after the first load new data arrives only through load-more
        // or local edits.
        mPullRefreshListView.setRefreshable(false);
        mPullRefreshListView.setLoadmoreable(true);
        mPullRefreshListView.setOnLoadMoreListener(this);
        mPullRefreshListView.setInterceptTouchClickListener(this);
        // Returning true consumes every group click, so tapping a main comment never toggles its
        // children.
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        mAdapter = new TaskCommentAdapter(this, mTopicDetailList);
        ((TaskCommentAdapter) mAdapter).setListener4(this);
        mPullRefreshListView.setAdapter(mAdapter);
        // The first load uses REFRESH rather than INIT, so the title progress is not shown, and
        // mImageList is created before addImages runs.
        getTopicComments(SwipeRefreshPageListView.LoadDataType.REFRESH, false);

        // Tapping the request view, for example after an error, reloads from offset 0.
        mDataRequestView.setOnLoadingViewClickListener(new LoadingViewClickListener() {
            @Override
            public void onLoadingViewClicked(LoadingStatus status) {
                getTopicComments(SwipeRefreshPageListView.LoadDataType.REFRESH, false);
            }
        });

        // Starts with the input collapsed and touch interception on the list turned off.
        showCustomInput(false);
    }

    /**
     * Fetches one page of comments for loadType and merges it into the list. Example: LOAD_MORE
     * takes the list's current offset, while INIT and REFRESH use 0. useCache chooses a cache-only
     * request over a network-only one.
     */
    private void getTopicComments(final SwipeRefreshPageListView.LoadDataType loadType, boolean useCache) {
        // Title-bar progress appears only for a network INIT load.
        if(!useCache && loadType == SwipeRefreshPageListView.LoadDataType.INIT){
            showLoadingComments(true);
        }
        int offset = (loadType == SwipeRefreshPageListView.LoadDataType.LOAD_MORE) ? mPullRefreshListView.getOffset() : 0;
        TaskCommentApi.Companion.getComments(mTaskId, mSubTaskId, offset, mPullRefreshListView.getPageSize(), GRADE_COMMENT_LIMIT,
                mOrderType, useCache ? HSAPIGetRequest.RequestType.CACHE_ONLY : HSAPIGetRequest.RequestType.NET_ONLY, new HSAPICallback() {
            @Override
            public void onRequestSuccess(@NonNull AbsRequestData data, int tapindex, boolean isUseCache) {
                onListSuccess((TaskCommentListResult)data, tapindex, isUseCache);
            }

            @Override
            public boolean onRequestFail(@NonNull AbsRequestData data, int tapindex) {
                return onListFailure((TaskCommentListResult) data, tapindex);
            }

            // Turns each TaskComment into a CommentDetailModel and then replaces or appends
            // depending on loadType. A cached response returns before anything is applied, so only
            // network data reaches the list.
            public void onListSuccess(@NonNull TaskCommentListResult data, int tapindex, boolean isUseCache) {
                if (isUseCache) {
                    return;
                }
                super.onRequestSuccess(data, tapindex);
                List<CommentDetailModel> list = new ArrayList();

                for(TaskComment comment : data.getDatas()) {
                    list.add(TaskCommentUtils.buildCommentDetail(comment));
                }

                // Only REFRESH starts a new image list; INIT and LOAD_MORE add to the existing
                // one.
                if(loadType == SwipeRefreshPageListView.LoadDataType.REFRESH){
                    mImageList = new ArrayList<>();
                }
                mDataRequestView.setLoadingStatus(LoadingStatus.STATUS_SUCCESS);
                switch(loadType) {
                    case INIT:
                    case REFRESH:
                        // Clears and refills the shared list so the adapter keeps the same list
                        // object; setData also records the server's total count, which isAllLoaded
                        // depends on.
                        mTopicDetailList.clear();
                        mTopicDetailList.addAll(list);
                        mPullRefreshListView.setData(mTopicDetailList, data.getTotalCount());
                        for(TaskComment comment : data.getDatas()){
                            // Main comments that are null are skipped when collecting images.
                            if(comment.getMainComment()!=null){
                                addImages(comment.getMainComment().getContentExt().getImages());
                            }
                        }
                        // Load-more stays enabled only while fewer than the total have been
                        // loaded.
                        mPullRefreshListView.setLoadMoreState(!mPullRefreshListView.isAllLoaded(), true);
                        break;
                    case LOAD_MORE:
                        // isAllLoaded is checked before addData appends this page, so this page's
                        // images are added only while the list was still incomplete.
                        if (!mPullRefreshListView.isAllLoaded()){
                            for (TaskComment comment : data.getDatas()) {
                                addImages(comment.getMainComment().getContentExt().getImages());
                            }
                        }
                        mPullRefreshListView.addData(list);
                }
                mPullRefreshListView.notifyDataSetChanged();
                // Jumps to the second group once after a refresh or initial load, when
                // mShowCommentsDirectly asks for it.
                if (loadType != SwipeRefreshPageListView.LoadDataType.LOAD_MORE && mShowCommentsDirectly
                        && mTopicDetailList.size() > 1) {
                    mExpandableListView.setSelectedGroup(1);
                    if (!isUseCache){
                        mShowCommentsDirectly = false;
                    }
                }
            }

            // Returns true when the list was empty and the failure has been shown on the request
            // view; otherwise it returns false.
            public boolean onListFailure(@NonNull TaskCommentListResult data, int tapindex) {
                super.onRequestFail(data, tapindex);
                if(mTopicDetailList.size() == 0){
                    // With no comments loaded, this one server code counts as a successful empty
                    // load: load-more is disabled and the empty view shows instead of the error
                    // state.
                    if(data.getCode() == -17838085){
                        mPullRefreshListView.setLoadMoreState(false, true);
                        mDataRequestView.setLoadingStatus(LoadingStatus.STATUS_SUCCESS);
                        return true;
                    } else {
                        // Error state; a tap on the request view retries through the listener set
                        // in initView.
                        mDataRequestView.setLoadingStatus(LoadingStatus.STATUS_ERROR);
                        return true;
                    }
                } else if(loadType == SwipeRefreshPageListView.LoadDataType.LOAD_MORE){
                    // When load-more fails with data already shown, load-more stays enabled, with
                    // the second flag false, so paging can be tried again.
                    mPullRefreshListView.setLoadMoreState(true, false);
                }
                return false;
            }
        });

    }

    /**
     * Wraps each image URL in a ZoomImage and adds it to mImageList. A null list adds nothing, and
     * mImageList must already exist, which a REFRESH guarantees.
     */
    private void addImages(List<ContentExtImage> images){
        if (images!=null){
            for (ContentExtImage image : images){
                ZoomImage zoomImage = new ZoomImage();
                zoomImage.setUrl(image.getImageUrl());
                mImageList.add(zoomImage);
            }
        }
    }

    /**
     * Shows the title progress and hides the second action icon while loading, and the reverse
     * when done.
     */
    protected void showLoadingComments(boolean show) {
        this.showIndeterminateProgress(show);
        this.setSecondActionIconVisible(!show);
    }

    @Override
    public void onLoadMore() {
        getTopicComments(SwipeRefreshPageListView.LoadDataType.LOAD_MORE, false);
    }


    @Override
    public void onInputFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onTextInputChanged(String newValue) {

    }

    /**
     * Called when the input view finishes a draft. The loading dialog shown for media upload is
     * dismissed first. An empty draft shows a toast and resets the send button, and posting
     * continues only if the login check passes.
     */
    @Override
    public void onInputDone(PostDraft draft) {
        LoadingDialogManager.getInstance().dismiss();
        if (draft == null || draft.isEmpty()) {
            Toast.makeText(this, R.string.input_empty, Toast.LENGTH_SHORT).show();
            mInputView.finishSend();
            return;
        }
        mInputModel = draft;
        if (AccountManager3.instance.checkLogin(this, true, false)) {
            startPostComment();
        } else {
            // The draft stays in mInputModel, but the input view's send state is reset so the user
            // can send again.
            mInputView.finishSend();
        }
    }

    @Override
    public void onUploadMediaStart() {
        // The loading dialog stays up until onUploadMediaFail or onInputDone dismisses it.
        LoadingDialogManager.getInstance().show(this);
    }

    @Override
    public void onUploadMediaFail(String failImageId) {
        LoadingDialogManager.getInstance().dismiss();
    }

    @Override
    public void onSendCancel() {

    }

    @Override
    public void onDelete() {

    }

    @Override
    public void onInterceptTouchClick() {
        showCommentInput(false);
    }

    /**
     * Shows the loading dialog, which each post callback dismisses in onRequestFinish.
     */
    private void startPostComment() {
        LoadingDialogManager.getInstance().show(this);
        if (mGradeCommentPosition >= 0 && mInputType == InputType.GRADE_COMMENT) {
            // 回复
            postGradeComment();
        } else {
            // 新评论
            postComments();
        }
    }

    /**
     * Posts the draft text as a reply under the main comment of group mGradeCommentPosition. The
     * main comment's id is passed for both id arguments, with no voice and no images. On success
     * the reply is added to the model locally instead of reloading the page.
     */
    private void postGradeComment() {
        ShareReporter.getInstance().report(this, "task_lesson_reply").send();

        final TaskComment commentModel = mAdapter.getLevelItem(mGradeCommentPosition).getComment();

        TaskCommentApi.Companion.postReply(mTaskId, mSubTaskId, commentModel.getMainComment().getId(), commentModel.getMainComment().getId(),
                mInputModel.getInputText(), "", 0, new ArrayList<String>(), true, new HSAPICallback() {
            @Override
            public void onRequestSuccess(AbsRequestData data, int tapindex) {
                onCommentSuccess((CommentInfoResult)data, tapindex);
            }

            @Override
            public boolean onRequestFail(AbsRequestData data, int tapindex) {
                return onCommentFailure((CommentInfoResult)data, tapindex);
            }

            public void onCommentSuccess(CommentInfoResult data, int tapindex) {
                super.onRequestSuccess(data, tapindex);
                Toast.makeText(TaskCommentActivity.this, R.string.comment_success, Toast.LENGTH_SHORT).show();
                mInputView.clearInput();
                showCustomInput(false);
                // Keeps the displayed reply count in step with the reply just added to the
                // secondary comments.
                commentModel.getMainComment().setReplyCount(commentModel.getMainComment().getReplyCount() + 1);
                commentModel.getSecondaryComments().add(data.getCommentInfo());

                mPullRefreshListView.notifyDataSetChanged();
                // Clears the reply target so that the next send is a new comment unless a reply is
                // chosen again.
                mGradeCommentPosition = -1;
                mReplyedGradeCommentInfo = null;
                mInputView.finishSend();
                // Tells other listeners that a comment was added to this task and subtask.
                CommentChangeNotifier.getInstance().notifyListeners(0, CommentChangeLog.getAddCommentLog(mTaskId, mSubTaskId));
            }

            public boolean onCommentFailure(CommentInfoResult data, int tapindex) {
                // Resets the send button before the shared failure handling, whose result is
                // returned.
                mInputView.finishSend();
                return super.onRequestFail(data, tapindex);
            }

            @Override
            public void onRequestFinish() {
                super.onRequestFinish();
                LoadingDialogManager.getInstance().dismiss();
            }
        });
    }

    /**
     * Posts a new top-level comment with the draft's text, voice recording and image paths. On
     * success it may insert the returned comment into the list locally.
     */
    private void postComments() {
        ShareReporter.getInstance().report(this, "task_lesson_comment").send();
        TaskCommentApi.Companion.postComment(mTaskId, mSubTaskId, mInputModel.getInputText(),
                mInputModel.getRecordVoicePath(), mInputModel.getRecordDuration(),
                mInputModel.getImageFilePaths(), true, new HSAPICallback() {
                    @Override
                    public void onRequestSuccess(AbsRequestData data, int tapindex) {
                        onCommentSuccess(((CommentInfoResult)data), tapindex);
                    }

                    @Override
                    public boolean onRequestFail(AbsRequestData data, int tapindex) {
                        return onCommentFailure(((CommentInfoResult)data), tapindex);
                    }

                    public void onCommentSuccess(CommentInfoResult data, int tapindex) {
                        super.onRequestSuccess(data, tapindex);
                        CommentChangeNotifier.getInstance().notifyListeners(0, CommentChangeLog.getAddCommentLog(mTaskId, mSubTaskId));
                        Toast.makeText(TaskCommentActivity.this, R.string.comment_success, Toast.LENGTH_SHORT).show();
                        showCommentInput(false);
                        mInputView.clearInput();
                        // The comment is inserted only where it would show up. Order 0 always
                        // places it at the top. Order 1 appends it only when every page is loaded
                        // or the total is at most 0. Example: order 1 with 20 of 40 loaded takes
                        // the else branch.
                        if ((mOrderType == 1 && (mPullRefreshListView.isAllLoaded() || mPullRefreshListView.getTotalCount() <= 0))
                                || mOrderType == 0){
                            TaskComment model = new TaskComment();
                            model.setMainComment(data.getCommentInfo());

                            List<ZoomImage> list = new ArrayList<>();
                            if (data.getCommentInfo().getContentExt().getImages()!=null){
                                for (ContentExtImage image : data.getCommentInfo().getContentExt().getImages()){
                                    ZoomImage zoomImage = new ZoomImage();
                                    zoomImage.setUrl(image.getImageUrl());
                                    list.add(zoomImage);
                                }
                            }
                            if (mOrderType == 1) {
                                mPullRefreshListView.addItem(TaskCommentUtils.buildCommentDetail(model));
                            } else {
                                // Prepends to the shared list, then passes it back through setData
                                // with the same total count.
                                mTopicDetailList.add(0, TaskCommentUtils.buildCommentDetail(model));
                                mPullRefreshListView.setData(mTopicDetailList, mPullRefreshListView.getTotalCount());
                            }
                            mPullRefreshListView.onItemAdded();
                            mPullRefreshListView.setLoadMoreState(!mPullRefreshListView.isAllLoaded(), true);
                            // Scrolls to the new comment after 500 ms: the last group when the
                            // order type is 1, and group 0 otherwise.
                            mPullRefreshListView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mExpandableListView.setSelectedGroup(mOrderType == 1 ? mExpandableListView.getExpandableListAdapter().getGroupCount() - 1 : 0);
                                }
                            }, 500);

                        } else {
                            mPullRefreshListView.setTotalCount(mPullRefreshListView.getTotalCount());
                        }
                        mInputView.finishSend();
                    }

                    public boolean onCommentFailure(CommentInfoResult data, int tapindex) {
                        mInputView.finishSend();
                        return super.onRequestFail(data, tapindex);
                    }

                    @Override
                    public void onRequestFinish() {
                        super.onRequestFinish();
                        LoadingDialogManager.getInstance().dismiss();
                    }
                });
    }

    /**
     * Opens or closes the input for a new comment. Switching from a reply clears the text so a
     * reply prefix does not carry over, and then the text-face mode is restored with no max-length
     * filter.
     */
    protected void showCommentInput(boolean show) {
        if (InputType.COMMENT != mInputType) {
            mInputView.clearInput();
            mInputType = InputType.COMMENT;
        }

        mInputView.setTextFaceMode();
        mInputView.clearMaxTextFilter();
        showCustomInput(show);
    }

    protected void showCustomInput(boolean show) {
        // While the input is shown, the list intercepts taps and calls onInterceptTouchClick,
        // which closes the input again.
        mPullRefreshListView.setInterceptTouchClick(show);
        if (show) {
            mInputView.switchToText();
        } else {
            mInputView.resetState();
        }
    }

    @Override
    public void OnTopicDetailItemClick(int position, View view, View v) {

    }

    @Override
    public void OnTopicDetailLongItemClick(int position, int subposition, View view, View v) {

    }

    @Override
    public void OnTopicDetailItemDelete(int position, View view, View v) {
        // Asks for confirmation before deleteComment removes the main comment at position.
        confirmDeleteComment(position);
    }

    @Override
    public void OnTopicDetailItemReport(int position, View view, View v) {

    }

    @Override
    public void OnTopicDetailItemComment(int position, View view, View v) {
        // Targets a reply at the main comment of group position. The draft is kept when the same
        // group is tapped again and cleared when the target changes.
        if (InputType.GRADE_COMMENT != mInputType || position != mGradeCommentPosition) {
            mInputType = InputType.GRADE_COMMENT;
            mInputView.clearInput();
            mGradeCommentPosition = position;
        }

        showCustomInput(true);
        // After 500 ms, scrolls so the group being replied to is selected.
        mExpandableListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mExpandableListView.setSelectedGroup(position);
            }
        }, 500);

    }

    @Override
    public void OnTopicDetailItemLike(int position, View view, View v) {
        // Liking needs a logged-in account; the tapped view is the TextView that shows the like
        // count.
        if (AccountManager3.instance.checkLogin(this, true, false)) {
            likeComment(position, (TextView) view);
        }
    }


    @Override
    public void OnTopicDetailSubItemClick(final int groupPosition, final int childPosition, View view, View v) {
        // Child positions of 3 or more, or a view tagged "CommentMore", open the full reply screen
        // for this group with request code 200 instead of starting a reply.
        if (childPosition >= 3 || view.getTag() != null && "CommentMore".equals(String.valueOf(view.getTag()))) {
            mIntoPosition = groupPosition;
            TaskComment comment = mAdapter.getLevelItem(groupPosition).getComment();
            TaskDetailGradeCommentsActivity.startForResult(200, this, mTaskId,mSubTaskId, comment.getMainComment().getId(), true);
            return;
        }

        if (!AccountManager3.instance.checkLogin(this, true, false)) {
            return;
        }

        // When the config requires phone binding to create comments, the login flow runs first;
        // the reply setup then continues on any result status.
        if (UserConfig.instance.getConfig().getTelephoneBinding().isCreateComment()){
            LoginDispatcher.instance.login(this, new LoginCallback() {
                @Override
                public void onLoginResult(int status) {
                    subItemClick(groupPosition, childPosition);
                }
            });
        }else {
            subItemClick(groupPosition, childPosition);
        }


    }

    /**
     * Sets a secondary comment as the reply target and fills the input with a colored prefix
     * naming its author. Positions are stored before the range check, so an out-of-range child
     * changes the target without a prefix. On send, startPostComment still replies to the group's
     * main comment, with the prefix as part of the text.
     */
    private void subItemClick(final int groupPosition, final int childPosition) {
        if (InputType.TERTIARY_COMMENT != mInputType || groupPosition != mGradeCommentPosition || childPosition != mTertiaryCommentPosition) {
            mInputType = InputType.GRADE_COMMENT;
            mInputView.clearInput();
            mGradeCommentPosition = groupPosition;
            mTertiaryCommentPosition = childPosition;
            if (groupPosition >= mAdapter.getGroupCount() ||
                    childPosition >= mAdapter.getLevelItem(groupPosition).getComment().getSecondaryComments().size()) {
                return;
            }

            mReplyedGradeCommentInfo = mAdapter.getLevelItem(groupPosition).getComment().getSecondaryComments().get(childPosition);
            SpannableString replyPrefix = new SpannableString("回复: " + mReplyedGradeCommentInfo.getUser().getName() + ": ");
            // The color span covers the whole prefix, including the trailing separator.
            replyPrefix.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.context_color)), 0, replyPrefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mInputView.setInputText(replyPrefix);
            showCustomInput(true);
        }
        // After 500 ms, selects the tapped child, whether the target was new or the same one
        // again.
        mExpandableListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mExpandableListView.setSelectedChild(groupPosition, childPosition, true);
            }
        }, 500);
    }

    @Override
    public void OnTopicDetailSubItemLongClick(int groupPosition, int childPosition, View view, View v) {

    }

    @Override
    public void OnTopicDetailSubItemDelete(final int groupPosition, final int childPosition, View view, View v) {
        // Reuses the shared confirm dialog and replaces its confirm action with this child's
        // delete.
        checkDialogNull();
        mDialog.setRightButton(R.string.confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteGradeComment(groupPosition, childPosition);
                mDialog.dismiss();
            }
        });
        mDialog.show();

    }

    @Override
    public void onRichTextImageClick(RichTextItemModel itemModel) {
    }


    /**
     * Likes the main comment of group position. On success the like flag and count change only in
     * the local model and the passed TextView, without reloading.
     */
    protected void likeComment(final int position, final TextView likeText) {
        LoadingDialogManager.getInstance().show(this);
        final CommentInfo info = mAdapter.getLevelItem(position).getComment().getMainComment();

        TaskCommentApi.Companion.like(mTaskId, mSubTaskId, info.getId(), new HSAPICallback() {
            @Override
            public void onRequestSuccess(AbsRequestData data, int tapindex) {
                onLikeSuccess((BooleanRequestData)data, tapindex);
            }

            @Override
            public boolean onRequestFail(AbsRequestData data, int tapindex) {
                return onLikeFailure((BooleanRequestData)data, tapindex);
            }

            public void onLikeSuccess(BooleanRequestData data, int tapindex) {
                super.onRequestSuccess(data, tapindex);
                ToastUtil.show(R.string.like_success);
                info.setLike(true);
                info.setLikeCount(info.getLikeCount() + 1);
                likeText.setText(String.valueOf(info.getLikeCount()));
            }

            public boolean onLikeFailure(BooleanRequestData data, int tapindex) {
                return super.onRequestFail(data, tapindex);
            }

            @Override
            public void onRequestFinish() {
                super.onRequestFinish();
                LoadingDialogManager.getInstance().dismiss();
            }
        });
    }

    /**
     * Reuses the shared dialog, so the confirm button is rebound to this position on every call.
     */
    private void confirmDeleteComment(final int position) {
        checkDialogNull();
        mDialog.setRightButton(R.string.confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteComment(position);
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * Deletes the main comment of group position on the server. On success the group is removed
     * locally, and listeners get the number of comments removed. Example: a main comment with 4
     * replies reports 4 + 1 = 5.
     */
    private void deleteComment(final int position) {
        LoadingDialogManager.getInstance().show(this);
        final CommentInfo info = mAdapter.getLevelItem(position).getComment().getMainComment();
        TaskCommentApi.Companion.remove(mTaskId, mSubTaskId, info.getId(), new HSAPICallback() {
            @Override
            public void onRequestSuccess(AbsRequestData data, int tapindex) {
                onDeleteSuccess((BooleanRequestData)data, tapindex);
            }

            @Override
            public boolean onRequestFail(AbsRequestData data, int tapindex) {
                return onDeleteFailure((BooleanRequestData)data, tapindex);
            }

            public void onDeleteSuccess(BooleanRequestData data, int tapindex) {
                super.onRequestSuccess(data, tapindex);

                mAdapter.getLevelItems().remove(position);
                mPullRefreshListView.notifyDataSetChanged();
                mPullRefreshListView.setLoadMoreState(!mPullRefreshListView.isAllLoaded(), true);
                CommentChangeNotifier.getInstance().notifyListeners(0, CommentChangeLog.getDeleteCommentLog(mTaskId, mSubTaskId, info.getReplyCount() + 1));
            }
            public boolean onDeleteFailure(BooleanRequestData data, int tapindex) {
                return super.onRequestFail(data, tapindex);
            }

            @Override
            public void onRequestFinish() {
                super.onRequestFinish();
                LoadingDialogManager.getInstance().dismiss();
            }
        });
    }

    /**
     * Deletes one secondary comment. On success it is removed from its group, and the main
     * comment's reply count drops by 1.
     */
    private void deleteGradeComment(final int groupPosition, final int childPosition) {
        LoadingDialogManager.getInstance().show(this);
        final CommentInfo info = mAdapter.getLevelItem(groupPosition).getComment().getSecondaryComments().get(childPosition);
        TaskCommentApi.Companion.remove(mTaskId, mSubTaskId, info.getId(), new HSAPICallback() {
            @Override
            public void onRequestSuccess(AbsRequestData data, int tapindex) {
                onDeleteGradeSuccess((BooleanRequestData)data, tapindex);
            }

            @Override
            public boolean onRequestFail(AbsRequestData data, int tapindex) {
                return onDeleteGradeFailure((BooleanRequestData)data, tapindex);
            }

            public void onDeleteGradeSuccess(BooleanRequestData data, int tapindex) {
                super.onRequestSuccess(data, tapindex);
                mAdapter.getLevelItem(groupPosition).getComment().getSecondaryComments().remove(childPosition);
                CommentInfo mainInfo = mAdapter.getLevelItem(groupPosition).getComment().getMainComment();
                mainInfo.setReplyCount(mainInfo.getReplyCount()-1);
                mPullRefreshListView.notifyDataSetChanged();
                CommentChangeNotifier.getInstance().notifyListeners(0, CommentChangeLog.getDeleteCommentLog(mTaskId, mSubTaskId));
            }
            public boolean onDeleteGradeFailure(BooleanRequestData data, int tapindex) {
                return super.onRequestFail(data, tapindex);
            }

            @Override
            public void onRequestFinish() {
                super.onRequestFinish();
                LoadingDialogManager.getInstance().dismiss();
            }
        });
    }

    /**
     * Builds the delete dialog once with its title and cancel button; callers set the confirm
     * button each time.
     */
    private void checkDialogNull() {
        if (mDialog == null) {
            mDialog = new CommonAlertDialog(this);
            mDialog.setTitle(R.string.confirm_delete_this);
            mDialog.setLeftButton(R.string.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
        }
    }

    /**
     * Applies the changes reported by the reply screen to one group. A comment change removes the
     * group at mIntoPosition and skips everything else. A like action of 0 adds one and 1
     * subtracts one. A reply change replaces the shown secondary comments and the reply count with
     * the returned ones.
     */
    protected void handleGradeCommentModified(TaskComment comment, TaskGradeCommentsModified modifyModel) {

        if (modifyModel.getCommentModify() != null) {
            mTopicDetailList.remove(mIntoPosition);
            mPullRefreshListView.notifyDataSetChanged();
            return;
        }

        if (modifyModel.getFavModify() != null) {
            switch (modifyModel.getFavModify().getAction()) {
                case 0:
                    comment.getMainComment().setLikeCount(
                            comment.getMainComment().getLikeCount() + 1);
                    break;
                case 1:
                    comment.getMainComment().setLikeCount(
                            comment.getMainComment().getLikeCount() - 1);
                    break;
                default:
                    break;
            }
        }

        if (modifyModel.getGradeCommentModify() != null) {
            // Clears and refills the existing list so the model keeps the same list object.
            comment.getSecondaryComments().clear();
            comment.getSecondaryComments().addAll(modifyModel.getGradeCommentModify().getTopComments());
            comment.getMainComment().setReplyCount(modifyModel.getGradeCommentModify().getCommentCount());
        }
        mPullRefreshListView.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showCustomInput(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 1101:
                String imagePath = TempPhotoFiles.getPhotoPath();
                mInputView.addImage(imagePath);
                break;
            case 1102:
                if (data != null) {
                    ArrayList<ImageItem> imgUrls = (ArrayList<ImageItem>) data.getExtras().getSerializable("bundle_fragment_search_circle_history");
                    mInputView.setImageUrls(imgUrls);
                }

                break;
            case 200:
                if (data != null) {
                    TaskGradeCommentsModified modifyList = (TaskGradeCommentsModified) data.getExtras().getSerializable("gradeCommentModifyList");
                    TaskComment comment = mAdapter.getLevelItem(mIntoPosition).getComment();
                    handleGradeCommentModified(comment, modifyList);
                }
                break;
        }
    }

    /**
     * COMMENT posts a new main comment; GRADE_COMMENT replies to the main comment of
     * mGradeCommentPosition.
     */
    protected enum InputType {
        COMMENT,
        GRADE_COMMENT,
        TERTIARY_COMMENT
    }

    static class Constants {
        public static final int VALUE_ZERO = 0;
        public static final int VALUE_ONE = 1;

        private Constants() {
        }
    }
}
