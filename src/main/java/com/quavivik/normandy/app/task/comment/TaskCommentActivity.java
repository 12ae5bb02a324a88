/*
 * Shows the comments on one task or sub-task in an expandable list: each group is a top-level
 * comment, and its children are the replies. The activity pages the comments from TaskCommentApi
 * and converts each one into the model list that the adapter and the list view share. It posts new
 * comments and replies through one input view. Likes and deletions are also sent to the server,
 * and the in-memory models are patched by hand once each request succeeds. Clicks on a comment or
 * reply set mInputType and mGradeCommentPosition, and sendComment reads both later to choose what
 * kind of comment to send. A reply screen started with request code 200 sends its changes back
 * through onActivityResult, which uses the mIntoPosition that was saved before it opened.
 */
package com.quavivik.normandy.app.task.comment;

import android.app.Activity;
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

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavivik.android.uikit.loading.DataRequestView;
import com.quavivik.android.uikit.loading.LoadingStatus;
import com.quavivik.android.uikit.swiperefresh.PageExpandableListView;
import com.quavivik.android.uikit.swiperefresh.SwipeRefreshAdapterViewBase;
import com.quavivik.android.uikit.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.league.api.model.RichTextItemModel;
import com.quavivik.league.api.model.circle.ContentExtImage;
import com.quavivik.league.view.input.view.CustomInputView;
import com.quavivik.league.view.input.view.zoom.ZoomImage;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.account.AccountHelper;
import com.quavivik.normandy.base.BaseActivity;
import com.quavivik.normandy.data.apimodel.BooleanRequestData;
import com.quavivik.normandy.data.apimodel.task.comment.CommentInfo;
import com.quavivik.normandy.data.apimodel.task.comment.CommentInfoResult;
import com.quavivik.normandy.data.apimodel.task.comment.TaskComment;
import com.quavivik.normandy.data.apimodel.task.comment.TaskCommentListResult;
import com.quavivik.normandy.data.apimodel.task.comment.TaskDetailModel;
import com.quavivik.normandy.data.apimodel.task.comment.TaskGradeCommentsModified;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import common.ActionSheetDialog;
import common.ActionTracker;
import common.CommentInputModel;
import app.core.ConfirmDialog;
import common.EventDispatcher;
import common.ImagePathProvider;
import common.LoadingDialogManager;
import common.LoadingViewClickListener;
import common.RequestCallback;
import common.TaskCommentAdapter;
import common.TaskCommentApi;
import common.TaskCommentConverter;
import app.core.ToastUtils;
import common.TopicDetailListAdapter;

public class TaskCommentActivity extends BaseActivity implements SwipeRefreshAdapterViewBase.LoadMoreListener,
        CustomInputView.InputCallback, TaskCommentAdapter.Listener, SwipeRefreshAdapterViewBase.InterceptTouchClickListener {
    private static final String TAG = "TopicDetailActivity";

    /**
     * This value is passed to getComments as the number of replies to fetch per comment. It is
     * also the child index from which a tap opens the full reply screen instead of starting a
     * reply.
     */
    public static final int GRADE_COMMENT_LIMIT = 3;

    public enum InputType {
        /**
         * 讨论
         */
        COMMENT,
        /**
         * 二级评论
         */
        GRADE_COMMENT,
        /**
         * 三级评论
         */
        TERTIARY_COMMENT
    }

    @Bind(R.id.comment_list_data_request_view)
    DataRequestView mDataRequestView;
    @Bind(R.id.comment_list)
    PageExpandableListView mPullRefreshListView;
    @Bind(R.id.view_empty)
    View mEmptyView;
    @Bind(R.id.comment_list_reply_post_view)
    CustomInputView mInputView;

    protected ExpandableListView mExpandableListView;

    /**
     * 1 selects the descending icon and 0 the ascending one in updateOrderIcon. sendNormalComment
     * also uses this value to choose where a new comment is inserted.
     */
    protected int mOrderType = 0;
    /**
     * When this is set, the next successful load updates the order icon and jumps to group 1.
     * updateOrderIcon then clears it.
     */
    protected boolean mChangingOrder;
    protected TopicDetailListAdapter<TaskDetailModel, RichTextItemModel> mAdapter;
    /**
     * The same list instance is given to the adapter and to the list view's setData, so clearing
     * or removing from it changes what the adapter shows.
     */
    protected List<TaskDetailModel> mTopicDetailList = new ArrayList<TaskDetailModel>();
    /**
     * When this is set, the first non-paged load with more than one group scrolls to group 1 and
     * then clears the flag.
     */
    protected boolean mShowCommentsDirectly;
    protected CommentInputModel mInputModel;
    /**
     * 二级评论的位置，三及评论的位置
     */
    protected int mGradeCommentPosition = -1, mTertiaryCommentPosition;
    protected ConfirmDialog mDialog;
    protected int mChildPosition;
    /**
     * This holds the group whose reply screen was opened with request code 200. onActivityResult
     * and handleGradeCommentModified apply the result back to this group.
     */
    protected int mIntoPosition;

    protected int mCopyGradePosition;

    protected ActionSheetDialog mCopyDialog;

    protected ActionSheetDialog mCopyGradeCommetDialog;

    protected CommentInfo mReplyedGradeCommentInfo;

    private String taskId;
    private String subTaskId;
    protected InputType mInputType;
    /**
     * This list is replaced with an empty one on every refresh, and addZoomImages fills it with
     * the image URLs of the loaded main comments.
     */
    protected ArrayList<ZoomImage> mImageList;
    public static void start(Activity activity, String taskId, String subTaskId){
        activity.startActivity(createIntent(activity, taskId, subTaskId));
    }

    public static void startForResult(int requestCode, Activity activity, String taskId, String subTaskId){
        activity.startActivityForResult(createIntent(activity, taskId, subTaskId), requestCode);
    }

    @NonNull
    private static Intent createIntent(Activity activity, String taskId, String subTaskId){
        Intent intent = new Intent(activity, TaskCommentActivity.class);
        intent.putExtra("task_comment_task_id", taskId);
        intent.putExtra("task_comment_sub_task_id", subTaskId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_comment);
        setTitle(getString(R.string.task_comment_title));
        ButterKnife.bind(this);

        taskId = getIntent().getStringExtra("task_comment_task_id");
        subTaskId = getIntent().getStringExtra("task_comment_sub_task_id");
        bindBackButton();
    }

    /**
     * Sets up the list, the input view and the empty view, and then starts the first REFRESH load.
     * The error view's click listener repeats the same load, which lets a failed first load be
     * retried from the screen.
     */
    private void bindBackButton() {
        mDataRequestView.updateRequestStatus(LoadingStatus.STATUS_LOADING);
        mInputView.showTextFaceMode();
        mInputView.setCustomInputViewListener(this);

        mExpandableListView = (ExpandableListView) mPullRefreshListView.getListView();
        mExpandableListView.setEmptyView(mEmptyView);
        mExpandableListView.setGroupIndicator(null);
        mExpandableListView.setDivider(getResources().getDrawable(R.drawable.transparent));
        mPullRefreshListView.setRefreshable(false);
        mPullRefreshListView.setOnLoadMoreListener(this);
        mPullRefreshListView.setInterceptTouchClickListener(this);
        // Returning true consumes every group click, so groups can never be collapsed by tapping
        // them.
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        mAdapter = new TaskCommentAdapter(this, mTopicDetailList);
        ((TaskCommentAdapter) mAdapter).setListener(this);
        mPullRefreshListView.setAdapter(mAdapter);

        loadComments(SwipeRefreshPageListView.LoadDataType.REFRESH, false);
        mDataRequestView.setOnLoadingViewClickListener(new LoadingViewClickListener() {
            @Override
            public void onLoadingViewClicked(LoadingStatus status) {
                loadComments(SwipeRefreshPageListView.LoadDataType.REFRESH, false);
            }
        });
    }

    /**
     * REFRESH and INIT fetch page 0. LOAD_MORE fetches the page before getCurrentPage(): for
     * example, a current page of 3 requests page 2. The progress indicator is shown only for a
     * non-cache INIT load.
     */
    private void loadComments(final SwipeRefreshPageListView.LoadDataType loadType, boolean fromCacheOnly) {
        if (!fromCacheOnly && SwipeRefreshPageListView.LoadDataType.INIT == loadType) {
            showLoadingComments(true);
        }

        int page = 0;
        if (loadType == SwipeRefreshPageListView.LoadDataType.LOAD_MORE) {
            page = mPullRefreshListView.getCurrentPage() - 1;
        }

        TaskCommentApi.getComments(taskId, subTaskId, page, mPullRefreshListView.getPageSize(), GRADE_COMMENT_LIMIT, new RequestCallback() {
            @Override
            public void onRequestSuccess(Serializable bean, int from, boolean cacheData) {
                onListLoaded((TaskCommentListResult)bean, from, cacheData);
            }

            @Override
            public boolean onRequestFail(Serializable bean, int from) {
                return onListFailed((TaskCommentListResult)bean, from);
            }

            public void onListLoaded(TaskCommentListResult responseData, int responseFrom, boolean fromCache) {
                // Results served from cache are dropped here, so only network responses change the
                // list.
                if (fromCache) {
                    return;
                }

                super.onRequestSuccess(responseData, responseFrom);

                // Every TaskComment is converted before the switch, so the same models are used
                // for a refresh and for appending.
                List<TaskDetailModel> collectList = new ArrayList<TaskDetailModel>();
                for (TaskComment comment : responseData.getDatas()){
                    collectList.add(TaskCommentConverter.convert(comment));
                }

                if(SwipeRefreshPageListView.LoadDataType.REFRESH == loadType){
                    mImageList = new ArrayList<ZoomImage>();
                }

                mDataRequestView.updateRequestStatus(LoadingStatus.STATUS_SUCCESS);

                switch (loadType) {
                    case INIT:
                    case REFRESH:
                        // A refresh replaces the whole list in place and passes the server's total
                        // count to setData along with it. Image URLs are then gathered only for
                        // comments that have a main comment.
                        mTopicDetailList.clear();
                        mTopicDetailList.addAll(collectList);
                        mPullRefreshListView.setData(mTopicDetailList, responseData.getTotalCount());
                        for(TaskComment comment : responseData.getDatas()){
                            if(comment.getMainComment() != null) {
                                addZoomImages(comment.getMainComment().getContentExt().getImages());
                            }
                        }
                        break;
                    case LOAD_MORE:
                        // On a load-more, images are added only while the list is not at the
                        // bottom. appendData runs in either case.
                        if (!mPullRefreshListView.isListAtBottom()) {
                            for(TaskComment comment : responseData.getDatas()){
                                addZoomImages(comment.getMainComment().getContentExt().getImages());
                            }
                        }
                        mPullRefreshListView.appendData(collectList);
                        break;
                    default:
                        break;
                }

                mPullRefreshListView.notifyInterceptTouchClick();

                if (mChangingOrder) {
                    updateOrderIcon();

                    // 切换排序后，列表至第一个group
                    mExpandableListView.setSelectedGroup(1);
                }

                // A paged load never triggers the jump to the comments, so scrolling down does not
                // pull the user back to group 1.
                if (SwipeRefreshPageListView.LoadDataType.LOAD_MORE != loadType) {
                    // 需要跳转至评论处
                    if (mShowCommentsDirectly && mTopicDetailList.size() > 1) {
                        mExpandableListView.setSelectedGroup(1);

                        if (!fromCache) {
                            mShowCommentsDirectly = false;
                        }
                    }
                }
            }

            public boolean onListFailed(TaskCommentListResult responseData, int responseFrom) {
                super.onRequestFail(responseData, responseFrom);

                // With nothing loaded, the whole screen shows the error state, except for the one
                // response code that the switch maps to a success state. The method then returns
                // true. Once data is present, only a load-more failure stops the paging footer,
                // and false is returned.
                if (mTopicDetailList.size() == 0) {
                        if (responseData != null) {
                            int code = responseData.getCode();

                            switch (code){
                                // 此错误码按无数据处理
                                case -17838085:
                                    mDataRequestView.updateRequestStatus(LoadingStatus.STATUS_SUCCESS);
                                    return true;
                            }
                        }
                        mDataRequestView.updateRequestStatus(LoadingStatus.STATUS_ERROR);
                        return true;
                } else if (loadType == SwipeRefreshPageListView.LoadDataType.LOAD_MORE) {
                    mPullRefreshListView.finishLoadMore(true, false);
                }

                return false;
            }
        });
    }

    /**
     * A null image list adds nothing. Each image becomes a ZoomImage that carries only its URL and
     * is appended to mImageList, which must not be null at this point.
     */
    private void addZoomImages(List<ContentExtImage> images){
        if(images != null) {
            for (ContentExtImage image : images) {
                ZoomImage zoomImage = new ZoomImage();
                zoomImage.setUrl(image.getImageUrl());
                mImageList.add(zoomImage);
            }
        }
    }

    /**
     * Values of mOrderType other than 0 and 1 leave the icon unchanged. The flag is cleared in
     * every case, so the toast appears once for each change of order.
     */
    private void updateOrderIcon() {
        if (mOrderType == 1) {
            setSecondActionIcon(R.drawable.topic_detail_comments_desc_order);

            if (mChangingOrder) {
                ToastUtils.show(R.string.change_order_desc);
            }
        } else if (mOrderType == 0) {
            setSecondActionIcon(R.drawable.topic_detail_comments_asc_order);

            if (mChangingOrder) {
                ToastUtils.show(R.string.change_order_asc);
            }
        }

        mChangingOrder = false;
    }

    /**
     * The second action icon is hidden while the progress indicator shows, and shown again when it
     * is hidden.
     */
    protected void showLoadingComments(boolean show) {
        showIndeterminateProgress(show);
        setSecondActionIconVisible(!show);
    }

    @Override
    public void onLoadMore() {
        loadComments(SwipeRefreshPageListView.LoadDataType.LOAD_MORE, false);
    }

    @Override
    public void onInputFocusChanged(boolean focused) {
    }

    @Override
    public void onTextInputChanged(String text) {

    }

    @Override
    public void onInputDone(CommentInputModel inputModel) {
       // Dismisses any loading dialog left open by onUploadMediaStart before the input is checked.
       LoadingDialogManager.getInstance().dismiss();

        // Empty input and a failed login check both call resetSending, so the input view can
        // accept another send.
        if (inputModel == null || inputModel.isEmpty()) {
            Toast.makeText(TaskCommentActivity.this, R.string.input_empty, Toast.LENGTH_SHORT).show();
            mInputView.resetSending();
            return;
        }

        // The model is stored before the login check, and sendComment later reads its content from
        // this field.
        mInputModel = inputModel;

        if (!AccountHelper.requireLogin(this, true)) {
            mInputView.resetSending();
            return;
        }

        sendComment();
    }

    @Override
    public void onUploadMediaStart() {
        LoadingDialogManager.getInstance().show(this);
    }

    @Override
    public void onUploadMediaFail(String errorCode) {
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
     * A reply is sent only when a group is selected and the type is GRADE_COMMENT. Any other case,
     * including COMMENT, TERTIARY_COMMENT or a null type, posts a top-level comment.
     */
    private void sendComment() {
        LoadingDialogManager.getInstance().show(this);

        if(mGradeCommentPosition >= 0 && mInputType == InputType.GRADE_COMMENT) {
            sendGradeComment();
        } else {
            sendNormalComment();
        }
    }

    private void sendGradeComment() {
        ActionTracker.getInstance().track(this, "task_lesson_reply").commit();
        // The reply is attached to the main comment of the selected group, whose id is passed as
        // the parent.
        final TaskComment taskComment = mAdapter.getItem(mGradeCommentPosition).getTaskComment();
        TaskCommentApi.sendComment(taskId, subTaskId, taskComment.getMainComment().getId(), mInputModel.getContent(), "", 0, new ArrayList<String>(),
                true, new RequestCallback() {

            @Override
            public void onRequestSuccess(Serializable bean, int from) {
                onCommentSent((CommentInfoResult) bean, from);
            }

            @Override
            public boolean onRequestFail(Serializable bean, int from) {
                return onCommentFailed((CommentInfoResult) bean, from);
            }

            public void onCommentSent(CommentInfoResult responseData, int responseFrom) {

                super.onRequestSuccess(responseData, responseFrom);
                Toast.makeText(TaskCommentActivity.this, R.string.comment_success, Toast.LENGTH_SHORT).show();
                mInputView.clearInput();
                showCustomInput(false);

                // The reply count and reply list are patched in place instead of reloading. For
                // example, a comment showing 4 replies becomes 5, and the new reply is added at
                // the end of its children.
                taskComment.getMainComment().setReplyCount(taskComment.getMainComment().getReplyCount() + 1);
                taskComment.getSecondaryComments().add(responseData.getCommentInfo());
                mPullRefreshListView.notifyInterceptTouchClick();
                // The reply target is cleared here, so the next send becomes a top-level comment
                // unless another item is tapped.
                mGradeCommentPosition = -1;
                mReplyedGradeCommentInfo = null;
                mInputView.resetSending();

                // The second argument is +1 after a comment is added and -1 after a deletion in
                // this class.
                EventDispatcher.getInstance().dispatch(0, 1);
            }

            public boolean onCommentFailed(CommentInfoResult responseData, int responseFrom) {
                mInputView.resetSending();
                return super.onRequestFail(responseData, responseFrom);
            }

            @Override
            public void onRequestFinish() {
                super.onRequestFinish();
                LoadingDialogManager.getInstance().dismiss();
            }
        });
    }

    private void sendNormalComment() {
        ActionTracker.getInstance().track(this, "task_lesson_comment").commit();
        // "0" fills the slot where sendGradeComment passes the parent comment's id. The images,
        // level and category come from the input model.
        TaskCommentApi.sendComment(taskId,
                subTaskId,
                "0",
                mInputModel.getContent(),
                mInputModel.getImageUrls(),
                mInputModel.getLevel(),
                mInputModel.getCategory(),
                true,
                new RequestCallback() {
            @Override
            public void onRequestSuccess(Serializable bean, int from) {

                onCommentSent((CommentInfoResult) bean, from);
            }

            @Override
            public boolean onRequestFail(Serializable bean, int from) {
                return onCommentFailed((CommentInfoResult) bean, from);
            }

            public void onCommentSent(CommentInfoResult responseData, int responseFrom) {

                super.onRequestSuccess(responseData, responseFrom);
                EventDispatcher.getInstance().dispatch(0, 1);

                Toast.makeText(TaskCommentActivity.this, R.string.comment_success, Toast.LENGTH_SHORT).show();
                showCommentInput(false);
                mInputView.clearInput();

                // In ascending order, the new comment is added locally only if the list is at the
                // bottom or scrollToFirstVisible() returns 0 or less. In descending order it is
                // always added.
                if ((mOrderType == 0 && (mPullRefreshListView.isListAtBottom() ||
                        mPullRefreshListView.scrollToFirstVisible() <= 0)) ||
                        mOrderType == 1
                        ) {
                    final TaskComment taskComment = new TaskComment();
                    taskComment.setMainComment(responseData.getCommentInfo());

                    ArrayList<ZoomImage> images = new ArrayList<ZoomImage>();
                    if(responseData.getCommentInfo().getContentExt().getImages() != null) {
                        for (ContentExtImage image : responseData.getCommentInfo().getContentExt().getImages()) {
                            ZoomImage zoomImage = new ZoomImage();
                            zoomImage.setUrl(image.getImageUrl());
                            images.add(zoomImage);
                        }
                    }

                    // Ascending order appends the comment at the end. Descending order inserts it
                    // at group index 1 when groups exist, and appends it when the list is empty.
                    // initPageInfo runs after either insert.
                    if(mOrderType == 0 ) {
                        mPullRefreshListView.addItem(TaskCommentConverter.convert(taskComment));
                        mPullRefreshListView.initPageInfo();
                    }else{
                        if(mAdapter.getGroupCount() > 0) {
                            mPullRefreshListView.addItem(1, TaskCommentConverter.convert(taskComment));
                        }else {
                            mPullRefreshListView.addItem(TaskCommentConverter.convert(taskComment));
                        }
                        mPullRefreshListView.initPageInfo();
                    }

                    // The half-second delay lets the list lay out the new item before selecting
                    // it: the last group when ascending, or group 1 when descending.
                    mPullRefreshListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mExpandableListView.setSelectedGroup(mOrderType == 0 ? mExpandableListView.getExpandableListAdapter().getGroupCount() - 1 : 1);
                        }
                    }, 500L);
                } else {
                    // When the new comment is not shown locally, the total is set from the scroll
                    // helper's result. For example, a return value of 4 sets a total of 5.
                    mPullRefreshListView.setTotalCount(mPullRefreshListView.scrollToFirstVisible() + 1);
                }

                mInputView.resetSending();
            }

            public boolean onCommentFailed(CommentInfoResult responseData, int responseFrom) {
                mInputView.resetSending();
                return super.onRequestFail(responseData, responseFrom);
            }

            @Override
            public void onRequestFinish() {
                super.onRequestFinish();
                LoadingDialogManager.getInstance().dismiss();
            }
        });
    }

    /**
     * Switching back from a reply to a top-level comment clears the reply draft first. A draft
     * that was already a top-level comment is kept.
     */
    protected void showCommentInput(boolean onlyRequestFocus) {
        if (InputType.COMMENT != mInputType) {
            mInputView.clearInput();
            mInputType = InputType.COMMENT;
        }
        mInputView.showTextFaceMode();
        mInputView.clearMaxTextNum();
        showCustomInput(onlyRequestFocus);
    }


    /**
     * Touch interception on the list is enabled while the input is focused. onInterceptTouchClick
     * is registered as its listener and calls showCommentInput(false), which resets the input.
     */
    protected void showCustomInput(boolean onlyRequestFocus) {
        mPullRefreshListView.setInterceptTouchClick(onlyRequestFocus);
        if (onlyRequestFocus) {
            mInputView.requestTextInput();
        } else {
            mInputView.resetInputState();
        }
    }

    @Override
    public void OnTopicDetailItemClick(int position, View v, View holder) {

    }

    @Override
    public void OnTopicDetailLongItemClick(int position, int which, View v, View holder) {

    }

    @Override
    public void OnTopicDetailItemDelete(int position, View v, View holder) {
        confirmDeleteComment(position);
    }

    @Override
    public void OnTopicDetailItemReport(int position, View v, View holder) {
    }

    @Override
    public void OnTopicDetailItemComment(final int position, View v, View holder) {
        // The draft is kept when the user taps reply on the same group again. Any other target
        // clears the text and retargets the reply.
        if (InputType.GRADE_COMMENT != mInputType || position != mGradeCommentPosition) {
            mInputType = InputType.GRADE_COMMENT;
            mInputView.clearInput();
            mGradeCommentPosition = position;
        }

        showCustomInput(true);

        // The delay gives the input time to open before the replied group is scrolled into view.
        mExpandableListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mExpandableListView.setSelectedGroup(position);
            }
        }, 500L);
    }

    @Override
    public void OnTopicDetailItemLike(int position, View v, View holder) {
        if (AccountHelper.requireLogin(this, true)) {
            likeComment(position, (TextView) v);
        }
    }

    @Override
    public void OnTopicDetailSubItemClick(final int groupPosition, final int childPosition, View v, View holder) {
        // A child index of GRADE_COMMENT_LIMIT or higher, or a view tagged "CommentMore", opens
        // the full reply screen. With a limit of 3, child 3 opens the screen and child 2 starts a
        // reply.
        if(childPosition >= GRADE_COMMENT_LIMIT || (v.getTag() != null && "CommentMore".equals(String.valueOf(v.getTag())))) {
            mIntoPosition = groupPosition;
            TaskComment taskComment = mAdapter.getItem(groupPosition).getTaskComment();
            TaskDetailGradeCommentsActivity.startForResult(200, this, taskId, subTaskId, taskComment.getMainComment().getId(), true);
        } else {
            // Replying to a reply is stored as GRADE_COMMENT, so sendGradeComment posts it under
            // the group's main comment. The coloured "回复: name: " prefix is placed in the input
            // text.
            if (InputType.TERTIARY_COMMENT != mInputType || groupPosition != mGradeCommentPosition || childPosition != mTertiaryCommentPosition) {
                mInputType = InputType.GRADE_COMMENT;
                mInputView.clearInput();
                mGradeCommentPosition = groupPosition;
                mTertiaryCommentPosition = childPosition;

                // When the indices fall outside the loaded replies, the method returns before
                // scrolling or opening the input.
                if (groupPosition < mAdapter.getGroupCount() && childPosition < mAdapter.getItem(groupPosition).getTaskComment().getSecondaryComments().size()) {
                    mReplyedGradeCommentInfo = mAdapter.getItem(groupPosition).getTaskComment().getSecondaryComments().get(childPosition);
                    SpannableString spannableString = new SpannableString("回复: " + mReplyedGradeCommentInfo.getUser().getName() + ": ");
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.context_color)),
                            0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mInputView.setInputText(spannableString);
                    showCustomInput(true);
                } else {
                    return;
                }
            }

            mExpandableListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mExpandableListView.setSelectedChild(groupPosition, childPosition, true);
                }
            }, 500L);
        }
    }

    @Override
    public void OnTopicDetailSubItemLongClick(int groupPosition, int childPosition, View itemView, View authorContainer) {

    }

    @Override
    public void OnTopicDetailSubItemDelete(final int groupPosition, final int childPosition, View v, View holder) {
        ensureDialog();

        // The shared dialog's positive button is replaced on each call, so confirming acts on the
        // position passed most recently.
        mDialog.setPositiveButton(R.string.confirm, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                deleteSubComment(groupPosition, childPosition);
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    @Override
    public void onRichTextImageClick(RichTextItemModel item) {
    }

    /**
     * On success the like flag is set and the count is raised by one in the model, and the tapped
     * TextView is updated directly.
     */
    protected void likeComment(int position, final TextView likeCountView) {
        LoadingDialogManager.getInstance().show(this);

        final CommentInfo comment = mAdapter.getItem(position).getTaskComment().getMainComment();
        TaskCommentApi.likeComment(taskId, subTaskId, comment.getId(), new RequestCallback() {
            @Override
            public void onRequestSuccess(Serializable bean, int from) {
                onLikeSuccess((BooleanRequestData) bean, from);
            }

            @Override
            public boolean onRequestFail(Serializable bean, int from) {
                return onLikeFailed((BooleanRequestData) bean, from);
            }

            public void onLikeSuccess(BooleanRequestData responseData, int responseFrom) {

                super.onRequestSuccess(responseData, responseFrom);

                ToastUtils.show(R.string.like_success);
                comment.setLike(true);
                comment.setLikeCount(comment.getLikeCount() + 1);
                likeCountView.setText(String.valueOf(comment.getLikeCount()));
            }

            public boolean onLikeFailed(BooleanRequestData responseData, int responseFrom) {
                return super.onRequestFail(responseData, responseFrom);
            }

            @Override
            public void onRequestFinish() {
                super.onRequestFinish();
                LoadingDialogManager.getInstance().dismiss();
            }
        });
    }

    /**
     * The same ConfirmDialog is used here and for reply deletion, and this caller rebinds the
     * confirm action.
     */
    private void confirmDeleteComment(final int position) {
        ensureDialog();

        mDialog.setPositiveButton(R.string.confirm, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                deleteComment(position);
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    private void deleteComment(final int position) {
        LoadingDialogManager.getInstance().show(this);

        final CommentInfo comment = mAdapter.getItem(position).getTaskComment().getMainComment();
        TaskCommentApi.deleteComment(taskId, subTaskId, comment.getId(), new RequestCallback() {
            @Override
            public void onRequestSuccess(Serializable bean, int from) {
                onDeleteSuccess((BooleanRequestData) bean, from);
            }

            @Override
            public boolean onRequestFail(Serializable bean, int from) {
                return onDeleteFailed((BooleanRequestData) bean, from);
            }

            public void onDeleteSuccess(BooleanRequestData responseData, int responseFrom) {

                super.onRequestSuccess(responseData, responseFrom);
                // The group is removed by the position captured when the delete was requested. The
                // adapter's data list is edited directly.
                mAdapter.getDataList().remove(position);
                mPullRefreshListView.notifyInterceptTouchClick();
                EventDispatcher.getInstance().dispatch(0, -1);
            }

            public boolean onDeleteFailed(BooleanRequestData responseData, int responseFrom) {
                return super.onRequestFail(responseData, responseFrom);
            }

            @Override
            public void onRequestFinish() {
                super.onRequestFinish();
                LoadingDialogManager.getInstance().dismiss();
            }
        });
    }

    private void deleteSubComment(final int groupPosition, final int childPosition) {
        LoadingDialogManager.getInstance().show(this);

        // The reply is looked up before the request, so an out-of-range child index fails here and
        // no request is sent.
        final CommentInfo subComment = mAdapter.getItem(groupPosition).getTaskComment().getSecondaryComments().get
                (childPosition);
        TaskCommentApi.deleteComment(taskId, subTaskId, subComment.getId(), new RequestCallback() {
            @Override
            public void onRequestSuccess(Serializable bean, int from) {
                onDeleteSuccess((BooleanRequestData) bean, from);
            }

            @Override
            public boolean onRequestFail(Serializable bean, int from) {
                return onDeleteFailed((BooleanRequestData) bean, from);
            }

            public void onDeleteSuccess(BooleanRequestData responseData, int responseFrom) {

                super.onRequestSuccess(responseData, responseFrom);
                // Removes the reply from the local list and lowers the main comment's reply count
                // by one, which mirrors the increment done in sendGradeComment.
                mAdapter.getItem(groupPosition).getTaskComment().getSecondaryComments().remove(childPosition);
                CommentInfo mainComment = mAdapter.getItem(groupPosition).getTaskComment().getMainComment();
                mainComment.setReplyCount(mainComment.getReplyCount() - 1);
                mPullRefreshListView.notifyInterceptTouchClick();
                EventDispatcher.getInstance().dispatch(0, -1);
            }

            public boolean onDeleteFailed(BooleanRequestData responseData, int responseFrom) {
                return super.onRequestFail(responseData, responseFrom);
            }

            @Override
            public void onRequestFinish() {
                super.onRequestFinish();
                LoadingDialogManager.getInstance().dismiss();
            }
        });
    }

    /**
     * The dialog is created once with its title and cancel button. Callers set the positive button
     * each time before showing it.
     */
    private void ensureDialog() {
        if (mDialog == null) {
            mDialog = new ConfirmDialog(this);
            mDialog.setTitle(R.string.confirm_delete_this);
            mDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    mDialog.dismiss();
                }
            });
        }
    }

    /**
     * A comment change removes the whole group at mIntoPosition and returns, skipping the like and
     * reply updates. A like change of type 0 adds one like, type 1 removes one, and other types
     * are ignored. A reply change replaces the local replies with the returned top replies and
     * takes the count from the server.
     */
    protected void handleGradeCommentModified(TaskComment taskComment, TaskGradeCommentsModified modified){
        if(modified.getCommentModify() != null){
            mTopicDetailList.remove(mIntoPosition);
            mPullRefreshListView.notifyInterceptTouchClick();
            return;
        }

        if(modified.getFavModify() != null){
            switch (modified.getFavModify().getType()){
                case 0:
                    taskComment.getMainComment().setLikeCount(taskComment.getMainComment().getLikeCount() + 1);
                    break;
                case 1:
                    taskComment.getMainComment().setLikeCount(taskComment.getMainComment().getLikeCount() - 1);
                    break;
            }
        }

        if(modified.getGradeCommentModify() != null){
            taskComment.getSecondaryComments().clear();
            taskComment.getSecondaryComments().addAll(modified.getGradeCommentModify().getTopComments());
            taskComment.getMainComment().setReplyCount(modified.getGradeCommentModify().getCommentCount());
        }

        mPullRefreshListView.notifyInterceptTouchClick();
    }

    @Override
    public void onBackPressed() {
        // The input is reset after the back press has been handled by the superclass.
        super.onBackPressed();
        showCustomInput(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode != Activity.RESULT_OK){
            return;
        }

        // Only RESULT_OK is handled. Code 200 needs data carrying the reply-screen changes, and
        // code 1102 needs data with a list of image URLs.
        switch (requestCode){
            case 200:
                if(data == null){
                    return;
                }

                TaskGradeCommentsModified tempList = (TaskGradeCommentsModified)data.getExtras().getSerializable("gradeCommentModifyList");
                handleGradeCommentModified(mAdapter.getItem(mIntoPosition).getTaskComment(), tempList);
                break;
            case 1101:
                // This code reads the image path from ImagePathProvider instead of from data, so
                // it does not check data for null.
                String imagePath = ImagePathProvider.getImagePath();
                mInputView.addImage(imagePath);
                break;
            case 1102:
                if(data == null){
                    return;
                }
                ArrayList<String> memeUrls = (ArrayList)data.getExtras().getSerializable("bundle_fragment_search_circle_history");
                mInputView.setImageUrls(memeUrls);
                return;
            default:
                return;
        }
    }
}
