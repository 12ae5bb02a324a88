/*
 * Shows one comment and its replies in a paged expandable list, and lets the user like it, reply
 * to it or to a reply, copy text, and delete the comment or its replies. onCreate reads the intent
 * extras and wires the views, then loadComment fetches the main comment. On success, showComment
 * builds the header group, updateCommentList fills the list with the bundled replies, and
 * loadComments fetches the first page, which replaces them. detailModels is the shared group list,
 * with the header model at index 0 and one group per reply after it. Each successful like, reply
 * or delete is stored in modifiedRecord, which onBackPressed returns to the caller as the activity
 * result.
 */
package com.quavivik.normandy.app.task.comment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.android.uikit.loading.DataRequestView;
import com.quavivik.android.uikit.loading.LoadingStatus;
import com.quavivik.android.uikit.swiperefresh.PageExpandableListView;
import com.quavivik.android.uikit.swiperefresh.SwipeRefreshAdapterViewBase;
import com.quavivik.android.uikit.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.browser.JSWebViewActivity;
import com.quavivik.league.api.model.RichTextItemModel;
import com.quavivik.league.api.model.circle.ContentExtImage;
import com.quavivik.league.view.input.view.CustomInputView;
import com.quavivik.league.view.input.view.zoom.ZoomImage;
import com.quavivik.league.view.input.view.zoom.ZoomImageActivity;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.account.AccountHelper;
import com.quavivik.normandy.base.BaseActivity;
import com.quavivik.normandy.data.apimodel.BooleanRequestData;
import com.quavivik.normandy.data.apimodel.task.comment.CommentInfo;
import com.quavivik.normandy.data.apimodel.task.comment.CommentInfoResult;
import com.quavivik.normandy.data.apimodel.task.comment.CommentListResult;
import com.quavivik.normandy.data.apimodel.task.comment.TaskComment;
import com.quavivik.normandy.data.apimodel.task.comment.TaskCommentResult;
import com.quavivik.normandy.data.apimodel.task.comment.TaskDetailModel;
import com.quavivik.normandy.data.apimodel.task.comment.TaskGradeCommentsModified;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import common.ActionSheetDialog;
import common.CommentExpandableAdapter;
import common.CommentInputModel;
import common.CommentTextFormatter;
import app.core.ConfirmDialog;
import common.EventDispatcher;
import common.ImagePathProvider;
import app.core.ListUtils;
import common.LoadingDialogManager;
import common.LoadingViewClickListener;
import common.PageLifecycleTracker;
import common.RequestCallback;
import common.TaskCommentApi;
import common.TaskCommentConverter;

/*
 * 查看课程详情评论页面
 */
public class TaskDetailGradeCommentsActivity extends BaseActivity implements LoadingViewClickListener,
        CustomInputView.InputCallback, OnGroupClickListener, CommentExpandableAdapter.CommentAdapterListener,
        OnClickListener, SwipeRefreshAdapterViewBase.LoadMoreListener, PageLifecycleTracker.LifecycleListener,
        SwipeRefreshAdapterViewBase.InterceptTouchClickListener, ActionSheetDialog.ActionSheetListener {

    private static final String TAG2 = "TaskDetailGradeCommentsActivity";
    /**
     * Values for an item's type, passed to createGradeCommentsModifiedItem and switched on in
     * recordModification: 0 for deleting the main comment, 1 for reply posts and deletions, 2 for
     * likes.
     */
    public static final int MODIFY_TYPE_COMMENT = 0;
    public static final int MODIFY_TYPE_GRADE_COMMENT = 1;
    public static final int MODIFY_TYPE_FAV = 2;

    /**
     * Values for an item's action: ADD is used for likes, DELETE for removing the main comment,
     * and MIDIFY for posting or deleting a reply.
     */
    public static final int MODIFY_ACTION_ADD = 0;
    public static final int MODIFY_ACTION_DELETE = 1;
    public static final int MODIFY_ACTION_MIDIFY = 2;

    /**
     * 提供加载状态描述
     */
    private DataRequestView dataRequestView;

    /**
     * The list inside commentListView; it carries the header view, group clicks and the scrolling
     * done after replying.
     */
    private ExpandableListView listView;
    private PageExpandableListView<TaskDetailModel, RichTextItemModel> commentListView;
    /**
     * Created once, in the first showComment call, over detailModels; later updates change that
     * list in place and notify the list view.
     */
    private CommentExpandableAdapter adapter;

    CustomInputView inputView;

    //头部列表
    private TaskDetailModel headerModel;
    /**
     * Inflated header view; its topic text view is hidden as soon as a comment is shown.
     */
    private View headerView;
    //文章标题
    private TextView topicTextView;

    //评论主体数据
    private CommentInfo mainComment;

    /**
     * Built in showComment from the main comment's images; onRichTextImageClick uses it to open
     * the zoom viewer at a matching index.
     */
    private ArrayList<ZoomImage> zoomImages;

    /**
     * Built lazily on the first main-comment long click, with two options: copy the whole comment
     * or copy one section.
     */
    private ActionSheetDialog commentMenu;

    /**
     * Built lazily on the first reply long click, with one copy option; onFirstClick tells the two
     * menus apart by identity.
     */
    private ActionSheetDialog contentMenu;

    /**
     * Shared by both delete flows; each flow replaces the positive button before showing the
     * dialog, so the button always acts on the latest request.
     */
    private ConfirmDialog deleteDialog;

    /**
     * Group list behind the adapter: index 0 is headerModel, and each later entry wraps one reply.
     */
    private List<TaskDetailModel> detailModels;

    private String taskId;//文章id
    private String subTaskId;
    /**
     * Id of the comment shown here; used for the like, the reply list, the main delete, and as the
     * reply target when replyToComment is false.
     */
    private String commentId;//评论id
    /**
     * Set when a reply is tapped; sendComment posts to this id instead of commentId while
     * replyToComment is true.
     */
    private String replyCommentId;
    private CommentInputModel inputContent;
    /**
     * Group and child of the last long click, kept until the user picks an option in the action
     * sheet.
     */
    private int longClickGroup, longClickChild;
    private boolean replyToComment = false;
    /**
     * Cleared after the first scroll to the replies, so later reloads don't jump the list again.
     */
    private boolean showCommentsDirectly;//是否直接进入评论页面

    /**
     * 评论相关操作记录
     */
    private TaskGradeCommentsModified modifiedRecord = new TaskGradeCommentsModified();

    /**
     * Puts the ids and the flag under the keys that onCreate reads back; the caller gets
     * modifiedRecord back under "gradeCommentModifyList" once the user goes back.
     */
    public static void startForResult(int requestCode, Activity activity, String taskId, String subTaskId, String commentId, boolean showCommentsDirectly) {
        Intent intent = new Intent(activity, TaskDetailGradeCommentsActivity.class);
        intent.putExtra("task_comment_task_id", taskId);
        intent.putExtra("task_comment_sub_task_id", subTaskId);
        intent.putExtra("task_comment_id", commentId);
        intent.putExtra("show_comments_directly_key", showCommentsDirectly);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onLoadingViewClicked(LoadingStatus requestStatus) {
        // Retry from the loading view restarts the whole flow, starting with the main comment.
        loadComment();
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    /**
     * setInputVisible needs the views that bindBackButton creates, so these calls must stay in
     * this order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_task_detail_grade_comment);

        bindBackButton();

        showCommentsDirectly = getIntent().getBooleanExtra("show_comments_directly_key", false);
        taskId = getIntent().getStringExtra("task_comment_task_id");
        subTaskId = getIntent().getStringExtra("task_comment_sub_task_id");
        commentId = getIntent().getStringExtra("task_comment_id");
        loadComment();
        setInputVisible(false);
    }

    /**
     * Looks up and configures the loading view, list, header and input view, creates the delete
     * dialog, and registers this activity as the listener for each of them.
     */
    private void bindBackButton() {
        dataRequestView = (DataRequestView) findViewById(R.id.topic_detail_grade_data_request_view);
        // The loading state stays until loadComment reports success, no data or failure.
        dataRequestView.updateRequestStatus(LoadingStatus.STATUS_LOADING);

        commentListView = (PageExpandableListView<TaskDetailModel, RichTextItemModel>) findViewById(R.id.topic_detail_grade_comment_listview);
        // Pull-to-refresh is off; a reload only happens through the loading-view retry.
        commentListView.setRefreshable(false);
        listView = commentListView.getExpandableListView();
        listView.setGroupIndicator(null);
        listView.setDivider(getResources().getDrawable(R.drawable.transparent));
        // Inflated with no parent and added to the list before showComment assigns the adapter.
        headerView = LayoutInflater.from(this).inflate(R.layout.topic_comment_detail_header, null);
        topicTextView = (TextView) headerView.findViewById(R.id.topic_comment_detail_topic);

        listView.addHeaderView(headerView);

        inputView = (CustomInputView) findViewById(R.id.topic_detail_grade_reply_post_view);
        // Replies are limited to 250 characters.
        inputView.setMaxTextNum(250);
        inputView.showTextFaceMode();

        // The dialog is created only once; its negative button just dismisses it.
        if (deleteDialog == null) {
            deleteDialog = new ConfirmDialog(this);
            deleteDialog.setTitle(R.string.confirm_delete_this);
            deleteDialog.setNegativeButton(R.string.cancel, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDialog.dismiss();
                }
            });
        }

        topicTextView.setOnClickListener(this);
        listView.setOnGroupClickListener(this);
        commentListView.setOnLoadMoreListener(this);
        commentListView.setInterceptTouchClickListener(this);
        // Page size, sent as the request size by loadComments.
        commentListView.setPageSize(20);
        dataRequestView.setOnLoadingViewClickListener(this);
        inputView.setCustomInputViewListener(this);
    }

    /**
     * Makes the input visible, wraps mainComment into a header model, and puts it at index 0 of
     * detailModels, creating the list on first use. setData is given a total of 1, which counts
     * only the header, until replies arrive.
     */
    private void showComment() {
        inputView.setVisibility(View.VISIBLE);
        topicTextView.setVisibility(View.GONE);
        TaskComment comment = new TaskComment();
        comment.setMainComment(mainComment);
        headerModel = TaskCommentConverter.toDetailModel(comment);
        if (ListUtils.isEmpty(detailModels)) {
            detailModels = new ArrayList<TaskDetailModel>();
            detailModels.add(headerModel);
        } else {
            // Replaces the previous header in place and keeps any reply groups after it.
            detailModels.remove(0);
            detailModels.add(0, headerModel);
        }
        if (adapter == null) {
            adapter = new CommentExpandableAdapter(this, detailModels);
            commentListView.setAdapter(adapter);
        }
        adapter.setCommentAdapterListener(this);
        commentListView.setData(detailModels, 1);
        //辅助用以点击后查看大图显示
        zoomImages = new ArrayList<ZoomImage>();
        // getContentExt() is read without a null check; only its image list is checked for null.
        if (mainComment.getContentExt().getImages() != null) {
            for (ContentExtImage extImage : mainComment.getContentExt().getImages()) {
                // Images with a zero width or height are skipped, so positions in zoomImages can
                // differ from positions in the full image list.
                if ((extImage.getWidth() != 0) && (extImage.getHeight() != 0)) {
                    ZoomImage zoomImage = new ZoomImage();
                    zoomImage.setUrl(extImage.getImageUrl());
                    zoomImages.add(zoomImage);
                }
            }
        }
    }

    /**
     * 加载评论内容
     */
    private void loadComment() {
        // The callbacks branch on whether a main comment was already shown: the first failure goes
        // to the loading view, later ones do not replace the content.
        TaskCommentApi.getTaskComment(taskId, subTaskId, commentId, new RequestCallback<TaskCommentResult>() {

            @Override
            public boolean onRequestFail(TaskCommentResult result, int statusCode) {
                // With nothing shown yet, the base failure handling runs and the input is hidden;
                // otherwise only the API status monitor reports the error, and the current content
                // stays on screen.
                if (mainComment == null) {
                    super.onRequestFail(result, statusCode);
                    inputView.setVisibility(View.GONE);
                } else {
                    getApiStatusMonitor().handleFailure(result, statusCode);
                }
                return true;
            }

            @Override
            public void onRequestSuccess(TaskCommentResult result, int statusCode) {
                super.onRequestSuccess(result, statusCode);
                // A response without a comment shows the no-data state and leaves mainComment as
                // it was.
                if (result.getTaskComment() == null) {
                    dataRequestView.updateRequestStatus(LoadingStatus.STATUS_NO_DATA);
                    return;
                }

                dataRequestView.updateRequestStatus(LoadingStatus.STATUS_SUCCESS);
                // mainComment must be set before showComment reads it. showComment must run before
                // updateCommentList, because it creates detailModels and headerModel, which that
                // method uses.
                mainComment = result.getTaskComment().getMainComment();
                showComment();
                updateTitle(result.getTaskComment().getFloor());
                // The bundled secondary comments fill the list right away; their count is passed
                // as the total. For example, 3 bundled replies give setData a total of 4.
                updateCommentList(result.getTaskComment().getSecondaryComments(), result.getTaskComment().getSecondaryComments().size(), SwipeRefreshPageListView.LoadDataType.INIT);
                // Fetches page 0 of the replies, which replaces the bundled ones once it returns.
                loadComments(SwipeRefreshPageListView.LoadDataType.REFRESH);
            }
        });
    }

    /**
     * 点赞评论
     */
    private void likeComment() {
        // The loading dialog is dismissed in onRequestFinish.
        LoadingDialogManager.getInstance().show(this);
        TaskCommentApi.likeComment(taskId, subTaskId, commentId, new RequestCallback<BooleanRequestData>() {

            @Override
            public void onRequestSuccess(BooleanRequestData result, int statusCode) {
                super.onRequestSuccess(result, statusCode);
                Toast.makeText(TaskDetailGradeCommentsActivity.this, R.string.like_success, Toast.LENGTH_SHORT).show();
                // Updates the like flag and count locally instead of fetching the comment again,
                // then redraws through the adapter.
                mainComment.setLike(true);
                mainComment.setLikeCount(mainComment.getLikeCount() + 1);
                // Goes through recordModification, where a second like item clears the stored one
                // instead of replacing it.
                TaskGradeCommentsModified.GradeCommentsModifiedItem item = createGradeCommentsModifiedItem(MODIFY_TYPE_FAV, MODIFY_ACTION_ADD);
                recordModification(item);
                adapter.notifyDataSetChanged();
            }

            public void onRequestFinish() {
                super.onRequestFinish();
                LoadingDialogManager.getInstance().dismiss();
            }
        });
    }

    private void loadComments(final SwipeRefreshPageListView.LoadDataType loadType) {
        // Page indexes are zero-based: a refresh asks for page 0; otherwise the list's current
        // page minus one is used, so a current page of 2 requests index 1.
        int index = loadType == SwipeRefreshPageListView.LoadDataType.REFRESH ? 0 : commentListView.getCurrentPage() - 1;
        TaskCommentApi.getCommentList(taskId,subTaskId, commentId, index, commentListView.getPageSize(), new RequestCallback<CommentListResult>() {

            @Override
            public boolean onRequestFail(CommentListResult result, int statusCode) {
                super.onRequestFail(result, statusCode);
                // Ends whichever spinner this load started, so the list does not stay stuck in the
                // refreshing or loading-more state.
                switch (loadType) {
                    case REFRESH:
                        commentListView.refreshComplete();
                        break;
                    case LOAD_MORE:
                        commentListView.loadMoreComplete(true, false);
                        break;
                    default:
                        break;
                }
                if (dataRequestView != null) {
                    commentListView.getDataList().size();
                }
                return true;
            }

            public void onRequestStart() {
                super.onRequestStart();
                if (dataRequestView != null) {
                    if (loadType != SwipeRefreshPageListView.LoadDataType.INIT) {

                    } else {

                    }
                }
            }

            public void onRequestSuccess(CommentListResult result, int statusCode) {
                super.onRequestSuccess(result, statusCode);
                // The server total is passed on and becomes the list's total, with one added for
                // the header.
                updateCommentList(result.getDatas(), result.getTotalCount(), loadType);
                if (dataRequestView == null) {
                    return;
                }
                if (loadType == SwipeRefreshPageListView.LoadDataType.INIT) {

                }
            }

        });
    }

    /**
     * Wraps each reply in a TaskComment and a TaskDetailModel so it becomes a group. data must not
     * be null, and detailModels must already exist, which showComment ensures.
     */
    private void updateCommentList(List<CommentInfo> data, int totalCount, SwipeRefreshPageListView.LoadDataType loadType) {
        List<TaskDetailModel> models = new ArrayList<TaskDetailModel>();
        for (CommentInfo replyComment : data) {
            TaskComment comment = new TaskComment();
            comment.setMainComment(replyComment);
            TaskDetailModel model = new TaskDetailModel();
            model.setTaskComment(comment);
            models.add(model);
        }

        switch (loadType) {
            case INIT:
            // A first load or a refresh rebuilds the list as the header followed by this page. For
            // example, 20 replies out of 45 give 21 groups and a total of 46.
            case REFRESH:
                detailModels.clear();
                detailModels.add(headerModel);
                detailModels.addAll(models);
                commentListView.setData(detailModels, totalCount + 1);
                break;
            case LOAD_MORE:
                // A further page is appended through the paged list view instead of by rebuilding
                // detailModels.
                commentListView.appendData(models);
                break;
            default:
                break;
        }
        commentListView.notifyDataSetChanged();
        // Scrolls once to group 1, the first reply, and only when at least one reply exists after
        // the header.
        if (showCommentsDirectly && detailModels.size() > 1) {
            listView.setSelectedGroup(1);
            showCommentsDirectly = false;
        }
    }

    /**
     * 发送评论
     */
    private void sendComment() {
        LoadingDialogManager.getInstance().show(this);
        // The input is closed before the request starts, and the loading dialog covers the wait.
        setInputVisible(false);
        String replyId;
        // Picks the target: the tapped reply after OnTopicGradeCommentClick, otherwise the main
        // comment.
        if (replyToComment) {
            replyId = replyCommentId;
        } else {
            replyId = commentId;
        }
        TaskCommentApi.postComment(taskId, subTaskId, replyId, inputContent.getContent(), "", 0, new ArrayList<String>(), true, new RequestCallback<CommentInfoResult>() {

            @Override
            public void onRequestSuccess(CommentInfoResult result, int statusCode) {
                super.onRequestSuccess(result, statusCode);
                Toast.makeText(TaskDetailGradeCommentsActivity.this, R.string.comment_success, Toast.LENGTH_SHORT).show();
                inputView.clearInput();
                // The reply count is kept locally so the header and the recorded count match
                // without a reload.
                mainComment.setReplyCount(mainComment.getReplyCount() + 1);
                // The new reply is added locally only when every page is loaded or only the header
                // exists, so it never lands in front of pages that are not loaded yet.
                if (commentListView.isAllLoaded() || adapter.getData().size() == 1) {
                    TaskComment comment = new TaskComment();
                    comment.setMainComment(result.getCommentInfo());
                    TaskDetailModel model = new TaskDetailModel();
                    model.setTaskComment(comment);
                    commentListView.appendItem(model);
                    commentListView.onItemAdded();

                    // Waits 500 ms before scrolling to the last item, so the list has taken in the
                    // added group.
                    commentListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.setSelection(commentListView.getDataList().size() - 1);
                        }
                    }, 500);

                    // Two groups means the header plus this first reply, so the loading view
                    // switches to success.
                    if (adapter.getData().size() == 2) {
                        dataRequestView.updateRequestStatus(LoadingStatus.STATUS_SUCCESS);
                    }
                }
                // recordModification saves the first replies and the new reply count for the
                // caller.
                TaskGradeCommentsModified.GradeCommentsModifiedItem item = createGradeCommentsModifiedItem(MODIFY_TYPE_GRADE_COMMENT, MODIFY_ACTION_MIDIFY);
                recordModification(item);
                inputView.resetSending();
                // Sends the same event id as deleteReply, with +1 here and -1 there, following the
                // change in the reply count.
                EventDispatcher.getInstance().dispatch(0, new Object[]{1});
            }

            @Override
            public boolean onRequestFail(CommentInfoResult result, int statusCode) {
                // Re-enables the input so the user can try sending again.
                inputView.resetSending();
                return super.onRequestFail(result, statusCode);
            }

            public void onRequestFinish() {
                super.onRequestFinish();
                LoadingDialogManager.getInstance().dismiss();
            }
        });
    }

    /**
     * The positive button captures this position, and the dialog is dismissed before the delete
     * request starts.
     */
    private void showDeleteReplyConfirm(final int position) {
        deleteDialog.setPositiveButton(R.string.confirm, new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                deleteReply(position);
            }
        });
        deleteDialog.show();
    }

    /*
     * 更新title
     */
    private void updateTitle(int floor) {

        //楼层信息不显示
        setTitle(getString(R.string.task_comment_title));
    }

    /**
     * 删除评论
     *
     * @param position 删除评论所处的位置
     */
    private void deleteReply(final int position) {
        LoadingDialogManager.getInstance().show(this);
        // The reply is read from the adapter by group position before the request, and its id
        // becomes the delete target.
        final CommentInfo replyComment = adapter.getItem(position).getTaskComment().getMainComment();
        TaskCommentApi.deleteComment(taskId,subTaskId, replyComment.getId(), new RequestCallback<BooleanRequestData>() {

            @Override
            public boolean onRequestFail(BooleanRequestData result, int statusCode) {
                return super.onRequestFail(result, statusCode);

            }

            @Override
            public void onRequestSuccess(BooleanRequestData result, int statusCode) {
                super.onRequestSuccess(result, statusCode);
                //需要做的本地成功操作
                //更新评论总数
                //删除本地确认框
                mainComment.setReplyCount(mainComment.getReplyCount() - 1);
                // The adapter's group position is used directly as the index into detailModels, so
                // the two must stay aligned, with the header at 0.
                detailModels.remove(position);
                commentListView.notifyDataSetChanged();
                // The no-data state is shown only when the adapter reports no groups at all.
                if (adapter.getGroupCount() == 0) {
                    dataRequestView.updateRequestStatus(LoadingStatus.STATUS_NO_DATA);
                }
                deleteDialog.dismiss();
                // Recorded after the removal, so the top replies stored for the caller no longer
                // include the deleted one.
                TaskGradeCommentsModified.GradeCommentsModifiedItem item = createGradeCommentsModifiedItem(MODIFY_TYPE_GRADE_COMMENT, MODIFY_ACTION_MIDIFY);
                recordModification(item);

                EventDispatcher.getInstance().dispatch(0, new Object[]{-1});
            }

            public void onRequestFinish() {
                super.onRequestFinish();
                LoadingDialogManager.getInstance().dismiss();
            }
        });
    }

    /**
     * The positive button here does not dismiss the dialog itself; after a successful delete the
     * activity goes back.
     */
    private void showDeleteMainConfirm() {
        deleteDialog.setPositiveButton(R.string.confirm, new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                deleteMainComment();
            }
        });
        deleteDialog.show();
    }

    private void deleteMainComment() {
        LoadingDialogManager.getInstance().show(this);
        // Deletes the shown comment itself, using commentId.
        TaskCommentApi.deleteComment(taskId, subTaskId,commentId, new RequestCallback<BooleanRequestData>() {

            @Override
            public boolean onRequestFail(BooleanRequestData result, int statusCode) {
                return super.onRequestFail(result, statusCode);
            }

            @Override
            public void onRequestSuccess(BooleanRequestData result, int statusCode) {
                super.onRequestSuccess(result, statusCode);
                Toast.makeText(TaskDetailGradeCommentsActivity.this, R.string.deleteSuccess, Toast.LENGTH_SHORT).show();
                // Recorded before goBack, so the result intent that onBackPressed builds already
                // contains the deletion.
                TaskGradeCommentsModified.GradeCommentsModifiedItem item = createGradeCommentsModifiedItem(MODIFY_TYPE_COMMENT, MODIFY_ACTION_DELETE);
                recordModification(item);
                goBack();
            }


            public void onRequestFinish() {
                super.onRequestFinish();
                LoadingDialogManager.getInstance().dismiss();
            }
        });
    }

    private void goBack() {
        // Going through onBackPressed makes sure the result intent with modifiedRecord is set
        // before the activity closes.
        onBackPressed();
    }

    /**
     * 记录评论修改
     */
    private void recordModification(TaskGradeCommentsModified.GradeCommentsModifiedItem item) {

        // The main-comment and reply items replace any earlier item of their kind, so the caller
        // sees only the latest state of each.
        switch (item.getType()) {
            case MODIFY_TYPE_COMMENT:
                modifiedRecord.setCommentModify(item);
                break;
            case MODIFY_TYPE_GRADE_COMMENT:
                // Collects the main comments of groups 1 to 3: i is 0 at the header, which is
                // skipped; 1, 2 and 3 are added; at 4 the loop stops. That gives at most three
                // replies.
                List<CommentInfo> topComments = new ArrayList<>();
                int i = 0;
                for (TaskDetailModel model : detailModels) {
                    if (i == 0) {
                        i++;
                        continue;
                    }
                    if (i > 3) {
                        break;
                    }
                    topComments.add(model.getTaskComment().getMainComment());
                    i++;
                }
                item.setTopComments(topComments);
                // Replaces the reply count plus one set by createGradeCommentsModifiedItem with
                // the current reply count.
                item.setCommentCount(mainComment.getReplyCount());
                modifiedRecord.setGradeCommentModify(item);
                break;
            case MODIFY_TYPE_FAV:
                // Works as a toggle: the first like item is stored, and the next one clears the
                // record back to null.
                if (modifiedRecord.getFavModify() == null) {
                    modifiedRecord.setFavModify(item);
                } else {
                    modifiedRecord.setFavModify(null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onInputFocusChanged(boolean hasFocus) {
    }

    @Override
    public void onTextInputChanged(String text) {
    }

    /**
     * Empty input only shows a toast and re-enables sending. A failed login check also stops here,
     * with the content stored but not posted.
     */
    @Override
    public void onInputDone(CommentInputModel inputContent) {
        if (inputContent == null || inputContent.isEmpty()) {
            Toast.makeText(TaskDetailGradeCommentsActivity.this, R.string.input_empty, Toast.LENGTH_SHORT).show();
            inputView.resetSending();
            return;
        }
        this.inputContent = inputContent;
        if (!AccountHelper.checkLogin(this, true)) {
            inputView.resetSending();
            return;
        }
        sendComment();
    }

    @Override
    public void onUploadMediaStart() {

    }

    @Override
    public void onUploadMediaFail(String msg) {

    }

    @Override
    public void onSendCancel() {
    }

    @Override
    public void onDelete() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results that finished with RESULT_OK are used.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // 1101 adds the image at the path that ImagePathProvider reports; 1102 replaces the
            // input's images with the path list passed in the extras.
            case 1101:
                String imagePath = ImagePathProvider.getCameraImagePath();
                inputView.addImage(imagePath);
                break;
            case 1102:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    ArrayList<String> bitmaps = (ArrayList<String>) bundle.getSerializable("bundle_fragment_search_circle_history");
                    inputView.setImageUrls(bitmaps);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // modifiedRecord is set when the field is declared and never set to null in this class, so
        // going back always returns RESULT_OK with the record, even when nothing changed.
        if (modifiedRecord != null) {
            Intent intent = new Intent();
            intent.putExtra("gradeCommentModifyList", modifiedRecord);
            setResult(Activity.RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on resume and unregistered on pause, so this activity gets lifecycle
        // callbacks only while it is in the foreground.
        PageLifecycleTracker.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (inputView != null) {
            // Stops any sound recording when the page leaves the foreground.
            inputView.stopSoundRecord();
        }
        PageLifecycleTracker.getInstance().unregister();
    }

    @Override
    protected void swipeRight() {
        // Swipe-back is ignored while an input panel is open.
        if (!inputView.isAnyPanelVisible()) {
            super.swipeRight();
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true consumes every group click, so tapping a group never expands or collapses
        // it.
        return true;
    }

    @Override
    public void OnTopicCommentDelete(int position, View topicTitleView, View headerView) {
        showDeleteMainConfirm();
    }

    @Override
    public void OnTopicCommentReport(int position, View topicTitleView, View headerView) {

    }

    @Override
    public void OnTopicCommentComment(int position, View itemView, View buttonView) {
        // Clears the text and clears replyToComment, so the next send posts to the main comment.
        inputView.setInputText("");
        setInputVisible(true);
        replyToComment = false;
    }

    @Override
    public void OnCommentLongClick(int group, int child, View view, View view2) {
        // Saves the position for onFirstClick and onSecondClick, which run after the user picks an
        // option.
        longClickGroup = group;
        longClickChild = child;
        if (commentMenu == null) {
            commentMenu = new ActionSheetDialog(this, getString(R.string.please_select), getString(R.string.copy_all), getString(R.string.copy_section));
            commentMenu.setActionSheetListener(this);
        }
        commentMenu.show();
    }

    @Override
    public void OnTopicCommentLike(int position, View topicTitleView, View headerView) {
        if (AccountHelper.checkLogin(this, true)) {
            likeComment();
        }
    }

    @Override
    public boolean onLinkClick(String url) {
        // Links ending in these archive extensions are left unhandled and return false.
        if (url.endsWith(".apk") || url.endsWith(".rar") || url.endsWith(".zip")) {
            return false;
        }

        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("www.")) {
            JSWebViewActivity.start(TaskDetailGradeCommentsActivity.this, url);
            return true;
        }
        return false;
    }

    @Override
    public void onInterceptTouchClick() {
        // A touch on the list while the input is open closes the input.
        setInputVisible(false);
    }

    @Override
    public void onFirstClick(ActionSheetDialog dialog) {
        // Stops if the list has shrunk since the long click. The main-comment menu copies the main
        // comment; the reply menu copies the long-clicked reply.
        if (longClickGroup >= detailModels.size()) {
            return;
        }

        String string = null;
        if (dialog == commentMenu) {
            string = CommentTextFormatter.toPlainText(mainComment);
        } else if (dialog == contentMenu) {
            if (detailModels.get(longClickGroup).getTaskComment().getMainComment() == null) {
                return;
            }
            string = CommentTextFormatter.toPlainText(detailModels.get(longClickGroup).getTaskComment().getMainComment());
        }
        copyToClipboard(string);
    }

    @Override
    public void OnTopicGradeCommentClick(final int position, int id, View commentView, View replyButtonView) {
        // Sets the reply target and fills the input with a colored "回复: name: " prefix, then
        // scrolls the tapped reply into view after 500 ms, once the input is shown.
        CommentInfo replyComment = adapter.getItem(position).getTaskComment().getMainComment();
        replyCommentId = replyComment.getId();
        SpannableString ss = new SpannableString("回复: " + replyComment.getUser().getName() + ": ");
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.context_color)), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        inputView.setInputText(ss);
        setInputVisible(true);
        replyToComment = true;
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setSelectedGroup(position);
            }
        }, 500);
    }

    private void setInputVisible(boolean visible) {
        if (visible) {
            // Showing requests text input and hiding resets the input state. List touches are
            // intercepted only while the input is visible.
            inputView.requestTextInput();
        } else {
            inputView.resetInputState();
        }
        commentListView.setInterceptTouchClick(visible);
    }

    @Override
    public void OnTopicGradeCommentDelete(int position, int id, View commentView, View buttonView) {
        showDeleteReplyConfirm(position);
    }

    @Override
    public void OnTopicGradeCommentLongClick(int group, int child, View view, View view2) {
        longClickGroup = group;
        longClickChild = child;
        if (contentMenu == null) {
            contentMenu = new ActionSheetDialog(this, getString(R.string.please_select), getString(R.string.copy_content), null);
            contentMenu.setActionSheetListener(this);
        }
        contentMenu.show();
    }

    @Override
    public void onRichTextImageClick(RichTextItemModel model) {
        // Looks for the tapped image by a case-insensitive URL match; with no match, the viewer
        // opens at index 0.
        int imageIndex = 0;
        for (int i = 0; i < zoomImages.size(); i++) {
            ZoomImage zoomImage = zoomImages.get(i);
            if (model.getImg().getImageUrl().equalsIgnoreCase(zoomImage.getUrl())) {
                imageIndex = i;
                break;
            }
        }
        ZoomImageActivity.start(TaskDetailGradeCommentsActivity.this, zoomImages, imageIndex);
    }

    private void copyToClipboard(String string) {
        // Copies the text as plain text, labeled with the copy-content string.
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(getString(R.string.copy_content), string);
        clipboardManager.setPrimaryClip(clipData);

    }

    @Override
    public void onSecondClick(ActionSheetDialog dialog) {
        // Checks both indexes against the current data, since the list may have changed after the
        // long click.
        if (longClickGroup >= detailModels.size() || longClickChild >= detailModels.get(longClickGroup).getSubList().size()) {
            return;
        }

        String string = ((RichTextItemModel) detailModels.get(longClickGroup).getSubList().get(longClickChild)).getText();
        // Item text is stored as HTML and converted to plain text; empty or null text is copied as
        // "".
        string = TextUtils.isEmpty(string) ? "" : Html.fromHtml(string).toString();
        copyToClipboard(string);
    }

    public TaskGradeCommentsModified.GradeCommentsModifiedItem createGradeCommentsModifiedItem(int type, int action) {

        // Created through modifiedRecord because the item is an inner class of
        // TaskGradeCommentsModified.
        TaskGradeCommentsModified.GradeCommentsModifiedItem item = modifiedRecord.new GradeCommentsModifiedItem();
        item.setType(type);
        item.setAction(action);
        // The count is the reply count plus one; for example, 4 replies give 5. Reply items
        // overwrite it in recordModification, while like and main-delete items keep it.
        item.setCommentCount(mainComment.getReplyCount() + 1);

        return item;
    }

    @Override
    public void onLoadMore() {
        // Fetches the next page, which updateCommentList appends.
        loadComments(SwipeRefreshPageListView.LoadDataType.LOAD_MORE);
    }
}
