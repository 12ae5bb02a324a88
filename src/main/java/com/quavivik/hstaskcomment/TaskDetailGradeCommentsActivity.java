/*
 * Shows one task comment together with its replies in an expandable list and lets the user reply,
 * like, delete and copy them. Launch goes through startForResult, and onCreate hands its body to
 * PermissionAspect. That body reads the ids from the intent and calls getTopicComment. It loads
 * the main comment, places it at index 0 of mGradeCommentList, shows the replies bundled with it,
 * then refetches the first reply page through getGradeComments. Each like, reply or delete records
 * its effect in mModifyList, which onBackPressed returns as the activity result, and reply changes
 * are also broadcast through CommentChangeNotifier.
 */
package com.quavivik.hstaskcomment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.comment.input.view.CustomInputView;
import com.quavivik.hsview.zoom.ZoomImage;
import com.quavivik.league.view.input.model.ImageItem;
import com.quavivik.hsview.zoom.ZoomImageActivity;
import com.quavivik.hsbase.activity.HSBaseActivity;
import com.quavivik.hsbase.api.apimodel.BooleanRequestData;
import com.quavivik.hstaskcomment.api.model.CommentChangeLog;
import com.quavivik.hstaskcomment.api.model.CommentInfo;
import com.quavivik.hstaskcomment.api.model.CommentInfoResult;
import com.quavivik.hstaskcomment.api.model.CommentListResult;
import com.quavivik.hstaskcomment.api.model.ContentExtImage;
import com.quavivik.hstaskcomment.api.model.RichTextItemModel;
import com.quavivik.hstaskcomment.api.model.TaskComment;
import com.quavivik.hstaskcomment.api.model.TaskCommentResult;
import com.quavivik.hstaskcomment.api.model.TaskGradeCommentsModified;
import com.quavivik.hstaskcomment.api.model.TaskGradeCommentsModified.GradeCommentsModifiedItem;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.swiperefresh.PageExpandableListView;
import com.quavivik.hsview.swiperefresh.SwipeRefreshAdapterViewBase;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;

import java.util.ArrayList;
import java.util.List;

import app.core.AccountManager3;
import app.core.CheckDialog2;
import app.core.CommentChangeNotifier;
import app.core.CommentDetailModel;
import app.core.CommentTextFormatter;
import app.core.TaskCommentUtils;
import app.core.CommonAlertDialog;
import app.core.HSAPICallback;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import app.core.LinkMovementHelper;
import app.core.ListUtils;
import app.core.LoadingDialogManager;
import app.core.LoadingViewClickListener;
import app.core.PermissionAspect;
import app.core.PostDraft;
import app.core.BrowserManager;
import app.core.TaskCommentAdapter2;
import app.core.TaskCommentApi;
import app.core.TaskDetailGradeCommentsOnCreateAction;
import app.core.TempPhotoFiles;

public class TaskDetailGradeCommentsActivity extends HSBaseActivity implements LoadingViewClickListener,
        CustomInputView.CustomInputViewListener, ExpandableListView.OnGroupClickListener,
        TaskCommentAdapter2.CommentActionListener, View.OnClickListener,
        SwipeRefreshAdapterViewBase.OnLoadMoreListener, LinkMovementHelper.OnLinkClickListener,
        SwipeRefreshAdapterViewBase.OnInterceptTouchClickListener, CheckDialog2.CheckDialogListener
{
    /**
     * Action codes stored on a GradeCommentsModifiedItem to say what happened to the comment it
     * describes.
     */
    public static final int MODIFY_ACTION_ADD = 0;
    public static final int MODIFY_ACTION_DELETE = 1;
    public static final int MODIFY_ACTION_MIDIFY = 2;
    /**
     * Type codes that addModifiedItem switches on to pick which slot of mModifyList an item fills.
     */
    public static final int MODIFY_TYPE_COMMENT = 0;
    public static final int MODIFY_TYPE_GRADE_COMMENT = 1;
    public static final int MODIFY_TYPE_FAV = 2;
    private TaskCommentAdapter2 mAdapter;
    private CommentDetailModel mCommentDetail;
    private CommentInfo mCommentInfo;
    private String mCommentId;
    private CommonAlertDialog mDialog;
    private ExpandableListView mExpandableListView;
    /**
     * Index 0 always holds mCommentDetail, the main comment, and replies follow from index 1. The
     * adapter is built on this same list, so in-place changes show after notifyDataChanged.
     */
    private List<CommentDetailModel> mGradeCommentList;
    /**
     * Main-comment images that have a nonzero width and height, in content order;
     * onRichTextImageClick opens the zoom viewer on this list.
     */
    private ArrayList<ZoomImage> mImageList;
    private DataRequestView mDataRequestView;
    private TextView mTopicTitle;
    private PageExpandableListView<CommentDetailModel, RichTextItemModel> mPullRefreshListView;
    private View mTopicHeader;
    private String mReplyedCommentId;
    CustomInputView mInputView;
    /**
     * Starts non-null and is never reset in this class, so onBackPressed always attaches it to the
     * result.
     */
    private TaskGradeCommentsModified mModifyList = new TaskGradeCommentsModified();
    /**
     * Last non-empty draft accepted by onInputDone; postGradeComment reads its text.
     */
    private PostDraft mInputModel;
    private boolean isThirdComment = false;
    private CheckDialog2 mCopyDialog, mCopyGradeCommetDialog;
    /**
     * Group and child positions saved on a long click, read later by onFirstClick and
     * onSecondClick once the user picks a copy option.
     */
    private int mIntoPosition, mChildPosition;
    /**
     * Read from the intent; set back to false after showGradeComment first scrolls to the first
     * reply, so later reloads don't scroll again.
     */
    private boolean mShowCommentsDirectly;

    private static final String TAG = "TaskDetailGradeCommentsActivity";
    /**
     * Built once in the static initializer; onCreate uses it to build the runtime join point for
     * each call.
     */
    private static JoinPoint.StaticPart onCreateJoinPoint;
    private String mSubTaskId;
    private String mTaskId;


    /**
     * The extra keys must match those read in onCreate_aroundBody0. The caller gets back RESULT_OK
     * with a "gradeCommentModifyList" extra when this screen closes through onBackPressed.
     */
    public static void startForResult(int requestCode, Activity activity, String taskId, String subTaskId, String commentId,
            boolean showCommentsDirectly) {
        Intent intent = new Intent(activity, TaskDetailGradeCommentsActivity.class);
        intent.putExtra("task_comment_task_id", taskId);
        intent.putExtra("task_comment_sub_task_id", subTaskId);
        intent.putExtra("task_comment_id", commentId);
        intent.putExtra("show_comments_directly_key", showCommentsDirectly);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onLoadingViewClicked(LoadingStatus requestStatus) {
        // Retrying from the loading view starts the full load again, main comment first.
        getTopicComment();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * Must run after setContentView, since it looks up views by id. The header is added here,
     * before showComment first sets the adapter. The page size of 20 set below is the limit
     * getGradeComments sends with each request.
     */
    private void initView() {
        mDataRequestView = (DataRequestView) findViewById(R.id.topic_detail_grade_data_request_view);
        mDataRequestView.setLoadingStatus(LoadingStatus.STATUS_LOADING);
        mPullRefreshListView = (PageExpandableListView) findViewById(R.id.topic_detail_grade_comment_listview);
        mPullRefreshListView.setRefreshable(false);
        mExpandableListView = mPullRefreshListView.getRefreshableView();
        mExpandableListView.setGroupIndicator(null);
        mTopicHeader = LayoutInflater.from(this).inflate(R.layout.topic_comment_detail_header, null);
        mTopicTitle = (TextView)mTopicHeader.findViewById(R.id.topic_comment_detail_topic);
        mExpandableListView.addHeaderView(mTopicHeader);
        mInputView = (CustomInputView) findViewById(R.id.topic_detail_grade_reply_post_view);
        mInputView.setMaxTextNum(250);
        mInputView.setTextFaceMode();
        // Only the cancel button is set once. confirmDelete and confirmDeleteGradeComment each
        // rebind the right button, so the confirm action is whichever of them ran last.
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
        mTopicTitle.setOnClickListener(this);
        mExpandableListView.setOnGroupClickListener(this);
        mPullRefreshListView.setOnLoadMoreListener(this);
        mPullRefreshListView.setInterceptTouchClickListener(this);
        mPullRefreshListView.setPageSize(20);
        mDataRequestView.setOnLoadingViewClickListener(this);
        mInputView.setCustomInputViewListener(this);
    }

    /**
     * Wraps mCommentInfo in a TaskComment and builds the group-0 model from it. On the first load
     * it creates mGradeCommentList; on a retry it replaces the old index 0. The adapter is created
     * only once. setData gets a total of 1 because only the main comment is known until
     * showGradeComment runs. The zoomable image list is rebuilt from the comment's images each
     * time.
     */
    private void showComment() {
        mInputView.setVisibility(View.VISIBLE);
        mTopicTitle.setVisibility(View.GONE);
        TaskComment task = new TaskComment();
        task.setMainComment(mCommentInfo);
        mCommentDetail = TaskCommentUtils.buildCommentDetail(task);
        if (ListUtils.isEmpty(mGradeCommentList)) {
            mGradeCommentList = new ArrayList<>();
            mGradeCommentList.add(mCommentDetail);
        } else {
            mGradeCommentList.remove(0);
            mGradeCommentList.add(0, mCommentDetail);
        }

        if (mAdapter == null) {
            mAdapter = new TaskCommentAdapter2(this, mGradeCommentList);
            mPullRefreshListView.setAdapter(mAdapter);
        }
        mAdapter.setCommentListener(this);
        mPullRefreshListView.setData(mGradeCommentList, 1);

        mImageList = new ArrayList<ZoomImage>();
        if (mCommentInfo.getContentExt().getImages() != null) {
            for (ContentExtImage image : mCommentInfo.getContentExt().getImages()) {
                // Images with a zero width or height are skipped, so positions in mImageList can
                // differ from positions in the content; onRichTextImageClick therefore matches by
                // URL.
                if (image.getWidth() != 0 && image.getHeight() != 0) {
                    ZoomImage img = new ZoomImage();
                    img.setUrl(image.getImageUrl());
                    mImageList.add(img);
                }
            }
        }
    }

    /**
     * On success the order matters. mCommentInfo is set first, then showComment creates
     * mGradeCommentList and mCommentDetail, which showGradeComment rebuilds from. After that the
     * bundled replies are shown with INIT, and a REFRESH request reloads page one from offset 0.
     * On failure before any main comment has loaded, the default failure handling runs and the
     * input is hidden. After a successful load, only the server message is shown as a toast and
     * the current screen stays.
     */
    private void getTopicComment() {
        TaskCommentApi.Companion.getTaskComment(mTaskId, mSubTaskId, mCommentId, new HSAPICallback<TaskCommentResult>() {

            @Override
            public void onRequestSuccess(TaskCommentResult t, int statusCode) {
                super.onRequestSuccess(t, statusCode);
                // A response with no task comment shows the empty state and leaves every field
                // unchanged.
                if (t.getTaskComment() == null) {
                    mDataRequestView.setLoadingStatus(LoadingStatus.STATUS_NO_DATA);
                    return;
                } else {
                    mDataRequestView.setLoadingStatus(LoadingStatus.STATUS_SUCCESS);
                }
                mCommentInfo = t.getTaskComment().getMainComment();
                showComment();
                setTitleLevel(t.getTaskComment().getFloor());
                // The bundled list's own size is passed as the total. The REFRESH call that
                // follows replaces it with the server's total count.
                showGradeComment(t.getTaskComment().getSecondaryComments(),
                        t.getTaskComment().getSecondaryComments().size(), SwipeRefreshPageListView.LoadDataType.INIT);
                getGradeComments(SwipeRefreshPageListView.LoadDataType.REFRESH);
            }

            @Override
            public boolean onRequestFail(TaskCommentResult response, int statusCode) {
                if (mCommentInfo == null) {
                    super.onRequestFail(response, statusCode);
                    mInputView.setVisibility(View.GONE);
                    return true;
                } else {
                    if (response != null && response.getMessage() != null) {
                        app.core.ToastUtil.show(TaskDetailGradeCommentsActivity.this, response.getMessage());
                    }
                    return true;
                }
            }
        });
    }


    /**
     * Likes the main comment (mCommentId). On success the like flag and count are updated locally
     * instead of being reloaded, and a FAV/ADD item is recorded.
     */
    private void likeComment() {
        LoadingDialogManager.getInstance().show(this);
        TaskCommentApi.Companion.like(mTaskId, mSubTaskId, mCommentId, new HSAPICallback<BooleanRequestData>() {
            @Override
            public void onRequestSuccess(BooleanRequestData t, int statusCode) {
                super.onRequestSuccess(t, statusCode);
                Toast.makeText(TaskDetailGradeCommentsActivity.this, R.string.like_success, Toast.LENGTH_SHORT).show();
                mCommentInfo.setLike(true);
                mCommentInfo.setLikeCount(mCommentInfo.getLikeCount() + 1);
                // addModifiedItem toggles the fav slot: the first recorded like sets it and a
                // second one clears it.
                GradeCommentsModifiedItem item = createGradeCommentsModifiedItem(MODIFY_TYPE_FAV, MODIFY_ACTION_ADD);
                addModifiedItem(item);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onRequestFinish() {
                super.onRequestFinish();
                LoadingDialogManager.getInstance().dismiss();
            }
        });
    }

    /**
     * REFRESH always starts at offset 0. Other loads start at the current data count minus one,
     * because the main comment at index 0 is not a reply. For example, the main comment plus 20
     * loaded replies gives a count of 21, so the next page starts at offset 20.
     */
    private void getGradeComments(final SwipeRefreshPageListView.LoadDataType loadType) {
        int offset = 0;
        if (loadType == SwipeRefreshPageListView.LoadDataType.REFRESH) {
            offset = 0;
        } else {
            offset = mPullRefreshListView.getDataCount() - 1;
        }

        TaskCommentApi.Companion.getCommentList(mTaskId, mSubTaskId, mCommentId, offset, mPullRefreshListView.getPageSize(),
                new HSAPICallback<CommentListResult>() {

            @Override
            public void onRequestStart() {
                super.onRequestStart();
                if (mDataRequestView != null && loadType == SwipeRefreshPageListView.LoadDataType.INIT) {
                }
            }

            @Override
            public void onRequestSuccess(CommentListResult t, int statusCode) {
                super.onRequestSuccess(t, statusCode);
                // The server total drives paging; showGradeComment adds one for the main comment.
                showGradeComment(t.getDatas(), t.getTotalCount(), loadType);
                if (mDataRequestView != null && loadType == SwipeRefreshPageListView.LoadDataType.INIT) {
                }
            }

            @Override
            public boolean onRequestFail(CommentListResult response, int statusCode) {
                super.onRequestFail(response, statusCode);
                // Resets the list's refresh or load-more state so another attempt can start; an
                // INIT failure matches neither case.
                switch (loadType) {
                    case REFRESH:
                        mPullRefreshListView.onRefreshFail();
                        break;
                    case LOAD_MORE:
                        mPullRefreshListView.finishLoadMore(true, false);
                        break;
                }
                if (mDataRequestView != null) {
                    List<CommentDetailModel> list = mPullRefreshListView.getDataList();
                    int totalCount = list.size();
                }
                return true;
            }
        });
    }

    /**
     * Wraps each CommentInfo in a TaskComment and a CommentDetailModel. INIT and REFRESH rebuild
     * the whole list with the main comment first and report totalCount + 1. For example, 35
     * replies on the server with 20 returned gives a list of 21 and a total of 36. LOAD_MORE
     * appends the new page and leaves index 0 as it is.
     */
    private void showGradeComment(List<CommentInfo> list, int totalCount, SwipeRefreshPageListView.LoadDataType loadType) {
        List<CommentDetailModel> gradeCommnetList = new ArrayList<>();
        for (CommentInfo commentInfo : list) {
            TaskComment task = new TaskComment();
            task.setMainComment(commentInfo);
            CommentDetailModel item = new CommentDetailModel();
            item.setComment(task);
            gradeCommnetList.add(item);
        }
        switch (loadType) {
            case REFRESH:
            case INIT:
                mGradeCommentList.clear();
                // Re-adding mCommentDetail after clear keeps the index-0 rule; it needs
                // showComment to have run first.
                mGradeCommentList.add(mCommentDetail);
                mGradeCommentList.addAll(gradeCommnetList);
                mPullRefreshListView.setData(mGradeCommentList, totalCount + 1);
                break;
            case LOAD_MORE:
                mPullRefreshListView.appendData(gradeCommnetList);
                break;
        }

        mPullRefreshListView.notifyDataChanged();

        // Scrolls to group 1, the first reply, only when at least one reply is present; the flag
        // is then cleared, so this happens at most once.
        if (mShowCommentsDirectly && mGradeCommentList.size() > 1) {
            mExpandableListView.setSelectedGroup(1);
            mShowCommentsDirectly = false;
        }
    }

    /**
     * Sends the saved draft text as a reply under mCommentId, which fills both comment-id
     * arguments, with an empty string, zero and an empty image list for the other arguments. The
     * keyboard is hidden and a loading dialog is shown until the request finishes.
     */
    private void postGradeComment() {
        LoadingDialogManager.getInstance().show(this);
        showKeyboard(false);

        TaskCommentApi.Companion.postReply(mTaskId, mSubTaskId, mCommentId, mCommentId, mInputModel.getInputText(),
                "", 0, new ArrayList<String>(), true,
                new HSAPICallback<CommentInfoResult>() {

            @Override
            public void onRequestSuccess(CommentInfoResult t, int statusCode) {
                super.onRequestSuccess(t, statusCode);
                Toast.makeText(TaskDetailGradeCommentsActivity.this, R.string.comment_success, Toast.LENGTH_SHORT).show();
                mInputView.clearInput();
                // The reply count is raised before the modified item is built, because
                // createGradeCommentsModifiedItem and addModifiedItem both read it.
                mCommentInfo.setReplyCount(mCommentInfo.getReplyCount() + 1);
                // The new reply is appended locally only when every page is loaded or only the
                // main comment is shown. Otherwise the local list is left as is, since pages not
                // yet loaded would come before it.
                if (mPullRefreshListView.isAllLoaded()
                        || mAdapter.getLevelItems().size() == 1) {
                    TaskComment task = new TaskComment();
                    task.setMainComment(t.getCommentInfo());
                    CommentDetailModel item = new CommentDetailModel();
                    item.setComment(task);
                    mPullRefreshListView.addItem(item);
                    mPullRefreshListView.refreshLoadState();
                    // The 500 ms delay lets the list take the new item before it scrolls to the
                    // last row.
                    mPullRefreshListView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mExpandableListView.setSelection(mPullRefreshListView.getDataList().size() - 1);
                        }
                    }, 500);

                    // Two level items means this reply is the first one under the main comment.
                    if (mAdapter.getLevelItems().size() == 2) {
                        mDataRequestView.setLoadingStatus(LoadingStatus.STATUS_SUCCESS);
                    }
                }
                // Records the new reply count and the first three replies through
                // addModifiedItem's grade-comment branch.
                GradeCommentsModifiedItem item = createGradeCommentsModifiedItem(MODIFY_TYPE_GRADE_COMMENT, MODIFY_ACTION_MIDIFY);
                addModifiedItem(item);
                mInputView.finishSend();

                CommentChangeNotifier.getInstance().notifyListeners(0,
                        CommentChangeLog.getAddCommentLog(mTaskId, mSubTaskId));
            }

            @Override
            public boolean onRequestFail(CommentInfoResult response, int statusCode) {
                mInputView.finishSend();
                return super.onRequestFail(response, statusCode);
            }

            @Override
            public void onRequestFinish() {
                super.onRequestFinish();
                LoadingDialogManager.getInstance().dismiss();
            }
        });
    }

    /**
     * Rebinds the shared dialog's confirm button to delete the reply at this group position; the
     * position is fixed when the dialog is shown.
     */
    private void confirmDeleteGradeComment(final int position) {
        mDialog.setRightButton(R.string.confirm, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                deleteGradeComment(position);
            }
        });
        mDialog.show();
    }

    private void setTitleLevel(int floor) {
        setTitle(getString(R.string.task_comment_title));
    }

    /**
     * Looks up the reply through the adapter's group at this position and deletes it by its own
     * id. On success the same index is removed from mGradeCommentList, which relies on adapter
     * groups matching list indices one to one. The reply count is lowered before the modified item
     * reads it.
     */
    private void deleteGradeComment(final int position) {
        LoadingDialogManager.getInstance().show(this);
        CommentInfo commnet = ((CommentDetailModel) mAdapter.getGroup(position)).getComment().getMainComment();
        TaskCommentApi.Companion.remove(mTaskId, mSubTaskId, commnet.getId(),
                new HSAPICallback<BooleanRequestData>() {

            @Override
            public void onRequestSuccess(BooleanRequestData t, int statusCode) {
                super.onRequestSuccess(t, statusCode);
                mCommentInfo.setReplyCount(mCommentInfo.getReplyCount() - 1);
                mGradeCommentList.remove(position);
                mPullRefreshListView.notifyDataChanged();
                // If the adapter has no groups left, the screen switches to its empty state.
                if (mAdapter.getGroupCount() == 0) {
                    mDataRequestView.setLoadingStatus(LoadingStatus.STATUS_NO_DATA);
                }
                mDialog.dismiss();
                GradeCommentsModifiedItem item = createGradeCommentsModifiedItem(MODIFY_TYPE_GRADE_COMMENT, MODIFY_ACTION_MIDIFY);
                addModifiedItem(item);

                CommentChangeNotifier.getInstance().notifyListeners(0,
                        CommentChangeLog.getDeleteCommentLog(mTaskId, mSubTaskId));
            }

            @Override
            public boolean onRequestFail(BooleanRequestData response, int statusCode) {
                return super.onRequestFail(response, statusCode);
            }

            @Override
            public void onRequestFinish() {
                super.onRequestFinish();
                LoadingDialogManager.getInstance().dismiss();
            }
        });
    }

    /**
     * Rebinds the shared dialog's confirm button to delete the main comment rather than a reply.
     */
    private void confirmDelete() {
        mDialog.setRightButton(R.string.confirm, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteComment();
            }
        });
        mDialog.show();
    }

    /**
     * Deletes the main comment. The change log passes the reply count plus one, covering the main
     * comment and its replies. The screen then closes through finishSelf, which returns
     * mModifyList with the COMMENT/DELETE item.
     */
    private void deleteComment() {
        LoadingDialogManager.getInstance().show(this);
        TaskCommentApi.Companion.remove(mTaskId, mSubTaskId, mCommentId,
                new HSAPICallback<BooleanRequestData>() {

            @Override
            public void onRequestSuccess(BooleanRequestData t, int statusCode) {
                super.onRequestSuccess(t, statusCode);
                Toast.makeText(TaskDetailGradeCommentsActivity.this, R.string.deleteSuccess, Toast.LENGTH_SHORT).show();
                GradeCommentsModifiedItem item = createGradeCommentsModifiedItem(MODIFY_TYPE_COMMENT, MODIFY_ACTION_DELETE);
                addModifiedItem(item);

                CommentChangeNotifier.getInstance().notifyListeners(0,
                        CommentChangeLog.getDeleteCommentLog(mTaskId,
                                mSubTaskId, mCommentInfo.getReplyCount() + 1));
                finishSelf();
            }

            @Override
            public boolean onRequestFail(BooleanRequestData response, int statusCode) {
                return super.onRequestFail(response, statusCode);
            }

            @Override
            public void onRequestFinish() {
                super.onRequestFinish();
                LoadingDialogManager.getInstance().dismiss();
            }
        });
    }

    /**
     * Closing through onBackPressed rather than finish makes sure the result intent is set.
     */
    private void finishSelf() {
        onBackPressed();
    }

    @Override
    public void onInputDone(PostDraft draft) {
        if (draft == null || draft.isEmpty()) {
            Toast.makeText(this, R.string.input_empty, Toast.LENGTH_SHORT).show();
            mInputView.finishSend();
            return;
        } else {
            mInputModel = draft;
        }
        if (!AccountManager3.getInstance().checkLogin(this, true)) {
            mInputView.finishSend();
            return;
        }
        postGradeComment();
    }


    @Override
    public void onInputFocusChanged(boolean isFocused) {

    }

    @Override
    public void onUploadMediaStart() {

    }

    @Override
    public void onUploadMediaFail(String path) {

    }

    @Override
    public void onTextInputChanged(String text) {

    }

    @Override
    public void onSendCancel() {

    }

    @Override
    public void onDelete() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1101:
                String path = TempPhotoFiles.getTempPhotoPath();
                mInputView.addImage(path);
                break;
            case 1102:
                if (data != null) {
                    java.util.ArrayList<ImageItem> pathlist = (ArrayList<ImageItem>) data.getExtras().getSerializable(
                            "bundle_fragment_search_circle_history");
                    mInputView.setImageUrls(pathlist);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (mModifyList != null) {
            Intent intent = new Intent();
            intent.putExtra("gradeCommentModifyList", mModifyList);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        // LinkMovementHelper is a shared instance, so this screen registers itself only while
        // resumed and clears the listener in onPause.
        super.onResume();
        LinkMovementHelper.getInstance().setOnLinkClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any recording in progress in the input view is stopped when the screen leaves the
        // foreground.
        if (mInputView != null) {
            mInputView.stopRecording();
        }
        LinkMovementHelper.getInstance().clearOnLinkClickListener();
    }

    @Override
    protected void swipeRight() {
        if (!mInputView.hasVisibleMedia()) {
            super.swipeRight();
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return true;
    }

    @Override
    public void OnTopicCommentDelete(int id, View topView, View childView) {
        confirmDelete();
    }

    @Override
    public void OnTopicCommentReport(int id, View topView, View childView) {

    }

    @Override
    public void OnTopicCommentComment(int id, View topView, View childView) {
        // Replying to the main comment starts from an empty input and opens the text keyboard.
        mInputView.setInputText("");
        showKeyboard(true);
        isThirdComment = false;
    }

    @Override
    public void OnCommentLongClick(int into, int child, View topView, View childView) {
        mIntoPosition = into;
        mChildPosition = child;

        if (mCopyDialog == null) {
            mCopyDialog = new CheckDialog2(this, getString(R.string.please_select), getString(R.string.copy_all), getString(R.string.copy_section));
            mCopyDialog.setButtonListener(this);
        }
        mCopyDialog.show();
    }

    @Override
    public void OnTopicCommentLike(int id, View topView, View childView) {
        if (AccountManager3.getInstance().checkLogin(this, true)) {
            likeComment();
        }
    }

    @Override
    public void OnTopicGradeCommentClick(final int groupPosition, int childPosition, View topView, View childView) {
        CommentInfo item = ((CommentDetailModel) mAdapter.getGroup(groupPosition)).getComment().getMainComment();
        mReplyedCommentId = item.getId();

        String at = "回复: " + item.getUser().getName() + ": ";
        SpannableString replyPrefix = new SpannableString(at);
        replyPrefix.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.context_color)),
                0, replyPrefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mInputView.setInputText(replyPrefix);
        showKeyboard(true);
        isThirdComment = true;
        mExpandableListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mExpandableListView.setSelectedGroup(groupPosition);
            }
        }, 500);
    }

    /**
     * Showing switches the input to text mode; hiding resets it. Touch interception follows the
     * keyboard, so a tap on the list while typing calls onInterceptTouchClick, which hides it
     * again.
     */
    private void showKeyboard(boolean show) {
        if (show) {
            mInputView.switchToText();
        } else {
            mInputView.resetState();
        }

        mPullRefreshListView.setInterceptTouchClick(show);
    }

    @Override
    public void OnTopicGradeCommentDelete(int groupPosition, int childPosition, View topView, View childView) {
        confirmDeleteGradeComment(groupPosition);
    }

    @Override
    public void OnTopicGradeCommentLongClick(int into, int child, View topView, View childView) {
        mIntoPosition = into;
        mChildPosition = child;

        if (mCopyGradeCommetDialog == null) {
            mCopyGradeCommetDialog = new CheckDialog2(this, getString(R.string.please_select), getString(R.string.copy_content), null);
            mCopyGradeCommetDialog.setButtonListener(this);
        }
        mCopyGradeCommetDialog.show();
    }

    @Override
    public void onRichTextImageClick(RichTextItemModel item) {
        int position = 0;
        for (int i = 0; i < mImageList.size(); i++) {
            ZoomImage image = mImageList.get(i);
            if (item.getImage().getImageUrl().equalsIgnoreCase(image.getUrl())) {
                position = i;
                break;
            }
        }
        ZoomImageActivity.start(this, mImageList, position, true);
    }

    /**
     * The item is an inner instance tied to mModifyList. The count includes the main comment, so 4
     * replies give 5. The grade-comment branch of addModifiedItem later overwrites this count with
     * the reply count alone.
     */
    public GradeCommentsModifiedItem createGradeCommentsModifiedItem(int type, int actionType) {
        GradeCommentsModifiedItem item = mModifyList.new GradeCommentsModifiedItem();
        item.setType(type);
        item.setAction(actionType);
        item.setCommentCount(mCommentInfo.getReplyCount() + 1);
        return item;
    }

    /**
     * COMMENT replaces the comment slot. GRADE_COMMENT skips index 0 and snapshots at most the
     * next three replies, so a list of main plus five replies stores replies one to three. FAV
     * toggles its slot on and off.
     */
    private void addModifiedItem(GradeCommentsModifiedItem item) {
        switch (item.getType()) {
            case MODIFY_TYPE_COMMENT:
                mModifyList.setCommentModify(item);
                break;
            case MODIFY_TYPE_GRADE_COMMENT:
                List<CommentInfo> comments = new ArrayList<>();
                boolean isFirst = true;
                int i = 1;
                for (CommentDetailModel comment : mGradeCommentList) {
                    if (isFirst) {
                        isFirst = false;
                        continue;
                    }
                    if (i > 3) { // only 3 item
                        break;
                    }
                    comments.add(comment.getComment().getMainComment());
                    i++;
                }
                item.setTopComments(comments);
                item.setCommentCount(mCommentInfo.getReplyCount());
                mModifyList.setGradeCommentModify(item);
                break;
            case MODIFY_TYPE_FAV:
                if (mModifyList.getFavModify() == null) {
                    mModifyList.setFavModify(item);
                } else {
                    mModifyList.setFavModify(null);
                }
                break;
        }
    }

    @Override
    public void onLoadMore() {
        getGradeComments(SwipeRefreshPageListView.LoadDataType.LOAD_MORE);
    }

    @Override
    public boolean onLinkClick(String url) {
        // Archive and package links are reported as unhandled; the match is case-sensitive, so
        // ".APK" falls through to the checks below.
        if (url.endsWith(".apk") || url.endsWith(".rar") || url.endsWith(".zip")) {
            return false;
        }
        // Web links open through BrowserManager. Any other scheme is reported as unhandled.
        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("www.")) {
            BrowserManager.getInstance().open(this, url);
            return true;
        }
        return false;
    }

    @Override
    public void onInterceptTouchClick() {
        showKeyboard(false);
    }

    @Override
    public void onFirstClick(CheckDialog2 dialog) {
        if (mIntoPosition >= mGradeCommentList.size()) {
            return;
        }
        String content = null;
        if (dialog == mCopyDialog) {
            content = CommentTextFormatter.toPlainText(mCommentInfo);
        } else if (dialog == mCopyGradeCommetDialog) {
            if (mGradeCommentList.get(mIntoPosition).getComment().getMainComment() == null) {
                return;
            }
            content = CommentTextFormatter.toPlainText(mGradeCommentList.get(mIntoPosition).getComment().getMainComment());
        }
        copyContentToClipBoard(content);
    }

    @Override
    public void onSecondClick(CheckDialog2 dialog) {
        if (mIntoPosition >= mGradeCommentList.size() || mChildPosition >= mGradeCommentList.get(mIntoPosition).getSubList().size()) {
            return;
        }
        String content = mGradeCommentList.get(mIntoPosition).getSubList().get(mChildPosition).getText();
        content = TextUtils.isEmpty(content) ? "" : Html.fromHtml(content).toString();
        copyContentToClipBoard(content);
    }

    private void copyContentToClipBoard(String content) {
        // The copy replaces the primary clip as plain text, labelled with the copy-content string.
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData cd = ClipData.newPlainText(getString(R.string.copy_content), content);
        cmb.setPrimaryClip(cd);
    }


    static {
        // Runs once when the class loads, so the join point exists before any onCreate call.
        initJoinPoints();
    }

    // Static join point describing the execution of onCreate(Bundle), used by the woven aspect.
    private static void initJoinPoints() {
        Factory factory = new Factory("TaskDetailGradeCommentsActivity.java", TaskDetailGradeCommentsActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.quavivik.hstaskcomment.TaskDetailGradeCommentsActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 116);
    }

    /**
     * The real creation steps, run through the aspect. The layout must be set before initView
     * looks up views, and the intent extras must be read before getTopicComment sends them in its
     * request.
     */
    public static final void onCreate_aroundBody0(TaskDetailGradeCommentsActivity taskDetailGradeCommentsActivity, Bundle bundle, JoinPoint joinPoint) {
        taskDetailGradeCommentsActivity.super$onCreate(bundle);
        taskDetailGradeCommentsActivity.setContentView(R.layout.activity_task_detail_grade_comment);
        taskDetailGradeCommentsActivity.initView();
        taskDetailGradeCommentsActivity.mShowCommentsDirectly = taskDetailGradeCommentsActivity.getIntent().getBooleanExtra("show_comments_directly_key", false);
        taskDetailGradeCommentsActivity.mTaskId = taskDetailGradeCommentsActivity.getIntent().getStringExtra("task_comment_task_id");
        taskDetailGradeCommentsActivity.mSubTaskId = taskDetailGradeCommentsActivity.getIntent().getStringExtra("task_comment_sub_task_id");
        taskDetailGradeCommentsActivity.mCommentId = taskDetailGradeCommentsActivity.getIntent().getStringExtra("task_comment_id");
        taskDetailGradeCommentsActivity.getTopicComment();
        taskDetailGradeCommentsActivity.showKeyboard(false);
    }

    // The real onCreate body runs in onCreate_aroundBody0, invoked through the aspect's closure.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Whether and when the body runs is decided by PermissionAspect.onActivityCreate,
            // which gets the closure with this activity, the bundle and the join point.
            JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
            PermissionAspect permissionAspect = PermissionAspect.getInstance();
            Object[] args = new Object[] { this, savedInstanceState, joinPoint };
            permissionAspect.onActivityCreate(new TaskDetailGradeCommentsOnCreateAction(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable th) {
            // Anything thrown inside, checked or not, is rethrown unchanged instead of being
            // wrapped.
            throw sneakyThrow(th);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Gives the static body method a way to call the superclass onCreate on the instance it
     * receives.
     */
    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
