/*
 * Shows one comment of a topic together with its paged list of replies, and lets the user like,
 * reply to, delete, report and copy them. onCreate reads the ids and calls getTopicComment, which
 * loads the main comment and first replies. showComment then puts the main comment at index 0 of
 * mGradeCommentList, and getGradeComments refreshes or pages the replies through showGradeComment.
 * mGradeCommentList is the same list the adapter and the paging list view hold, so group positions
 * from adapter callbacks index it directly. Successful likes, posts and deletes record items in
 * mModifyList, which onBackPressed returns to the caller as the activity result.
 */
package com.quavivik.league.app.topic;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.quavivik.hsbase.api.apimodel.BaseRequestData;
import com.quavivik.hsinterface.http.AbsRequestData;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.swiperefresh.PageExpandableListView;
import com.quavivik.hsview.swiperefresh.SwipeRefreshAdapterViewBase;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView.LoadDataType;
import com.quavivik.hsview.zoom.ZoomImage;
import com.quavivik.hsview.zoom.ZoomImageActivity;
import com.quavivik.league.R;
import com.quavivik.league.api.model.BooleanRequestData;
import com.quavivik.league.api.model.GradeCommentsModified;
import com.quavivik.league.api.model.GradeCommentsModified.GradeCommentsModifiedItem;
import com.quavivik.league.api.model.RichTextItemModel;
import com.quavivik.league.api.model.TopicDetailModel;
import com.quavivik.league.api.model.circle.CircleStatus;
import com.quavivik.league.api.model.circle.ContentExtImage;
import com.quavivik.league.api.model.circle.TopicComment;
import com.quavivik.league.api.model.circle.TopicCommentResult;
import com.quavivik.league.api.model.circle.TopicInfo;
import com.quavivik.league.api.model.comment.CommentInfo;
import com.quavivik.league.api.model.comment.CommentInfoResult;
import com.quavivik.league.api.model.comment.CommentListResult;
import com.quavivik.league.app.search.TopicReportActivity;
import com.quavivik.league.base.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.core.CheckDialog;
import app.core.CommonDialog;
import app.core.LinkMovementHelper;
import app.core.LoadingViewClickListener;
import app.core.AccountManager3;
import app.core.BrowserManager;
import app.core.ShareReporter;
import app.core.PostDraft;
import app.core.HSAPICallback;
import app.core.SocialApi;
import app.core.CircleResultCallback;
import app.core.ActivityApiCallback;
import app.core.CircleApi;
import app.core.ShareChannelParser;
import app.core.CircleStatusApi;
import app.core.ToastUtils;
import app.core.CircleRichTextParser;
import app.core.TopicDetailAdapter;
import app.core.ElementUtils;
import app.core.ListUtils2;
import app.core.TempPhotoFiles;

/**
 * The activity is its own listener for the loading view, input bar, group clicks, adapter actions,
 * load-more paging, link clicks, touch interception and both copy dialogs.
 */
public class TopicDetailGradeCommentsActivity extends BaseActivity implements LoadingViewClickListener,
				CustomInputView.CustomInputViewListener, ExpandableListView.OnGroupClickListener,
				TopicDetailAdapter.CommentActionListener, View.OnClickListener,
				SwipeRefreshAdapterViewBase.OnLoadMoreListener, LinkMovementHelper.OnLinkClickListener,
				SwipeRefreshAdapterViewBase.OnInterceptTouchClickListener, CheckDialog.OnCheckClickListener {

	private static final String TAG = TopicDetailGradeCommentsActivity.class.getSimpleName();

	private DataRequestView mDataRequestView;
	private PageExpandableListView<TopicDetailModel, RichTextItemModel> mPullRefreshListView;
	private View mTopicHeader;
	private TextView mTopicTitle;
	private ExpandableListView mExpandableListView;
	/**
	 * Package-private, unlike the other views; created in initView and used by nearly every action
	 * to prefill, reset or release the reply bar.
	 */
	CustomInputView mInputView;

	/**
	 * Last non-empty draft accepted by onInputDone; postGradeComment reads its text and dirty
	 * flag, and the post result report reads its elements.
	 */
	private PostDraft mInputModel;
	/**
	 * Null until the first main-comment load succeeds; getTopicComment's onStart and error handler
	 * use that null to choose between full-screen loading or error and a quiet reload.
	 */
	private CommentInfo mCommentInfo;
	/**
	 * Null also means the main comment never loaded, so onLoadingViewClicked retries the whole
	 * load instead of only the replies.
	 */
	private TopicInfo mTopicInfo;
	// 包装成评论给外面调用
	private TopicDetailModel mCommentDetail;

	/**
	 * URLs of the main comment's images that have a nonzero width and height, in content order;
	 * onRichTextImageClick searches it for the viewer's start index.
	 */
	private ArrayList<ZoomImage> mImageList;

	/**
	 * True after tapping a reply, so the next post sends mReplyedCommentId as parent; tapping
	 * comment on the main comment sets it back to false.
	 */
	private boolean isThirdComment = false;
	/**
	 * Read as a long extra, with a string-extra fallback in onCreate when both ids are zero.
	 */
	private long mCommentId;
	private long mTopicId;
	/**
	 * One-shot flag: showGradeComment clears it after scrolling to the first reply once.
	 */
	private boolean mShowCommentsDirectly;
	/**
	 * When true, showComment hides the topic title header.
	 */
	private boolean mCommentFromTopic;
	private long mReplyedCommentId;
	private CommentInfo mRepliedComment;

	private long mCircleId;

	private TopicDetailAdapter mAdapter;

	/**
	 * Index 0 always holds mCommentDetail (the main comment); replies follow in server order.
	 */
	private List<TopicDetailModel> mGradeCommentList;

	/**
	 * One dialog reused for deleting the main comment, deleting a reply and the join-circle
	 * prompt; each use sets its own title and right button.
	 */
	private CommonDialog mDialog;
	/**
	 * The two copy dialogs are created lazily, and onFirstClick tells them apart by identity.
	 */
	private CheckDialog mCopyDialog;
	private CheckDialog mCopyGradeCommetDialog;
	/**
	 * Group and child position of the last long press, read later by the copy dialog callbacks.
	 */
	private int mIntoPosition;
	private int mChildPosition;

	/**
	 * Type values select which slot of mModifyList addModifiedItem fills.
	 */
	public static final int MODIFY_TYPE_COMMENT = 0;
	public static final int MODIFY_TYPE_GRADE_COMMENT = 1;
	public static final int MODIFY_TYPE_FAV = 2;

	/**
	 * Action values are stored on the item as given; addModifiedItem branches only on the type.
	 */
	public static final int MODIFY_ACTION_ADD = 0;
	public static final int MODIFY_ACTION_DELETE = 1;
	public static final int MODIFY_ACTION_MIDIFY = 2;

	/**
	 * Accumulates changes made on this screen; onBackPressed sends it back as the result extra.
	 */
	private GradeCommentsModified mModifyList = new GradeCommentsModified();

	/**
	 * Puts the extras under the keys onCreate reads; ids go in as longs, which onCreate tries
	 * first.
	 */
	public static void startForResult(int requestcode, Activity activity,
			long commentId, long topicId,boolean showCommentsDirectly, boolean commentFromTopic) {
		Intent intent = new Intent(activity, TopicDetailGradeCommentsActivity.class);
		intent.putExtra("topicid", topicId);
		intent.putExtra("commentid", commentId);
		intent.putExtra("show_comments_directly_key", showCommentsDirectly);
		intent.putExtra("comment_from_topic", commentFromTopic);
		activity.startActivityForResult(intent, requestcode);
	}

	/**
	 * Leaves out the show-directly flag, so onCreate reads it as false.
	 */
	public static void startForResult(int requestcode, Activity activity, long commentId, long topicId) {
		Intent intent = new Intent(activity, TopicDetailGradeCommentsActivity.class);
		intent.putExtra("topicid", topicId);
		intent.putExtra("commentid", commentId);
		intent.putExtra("comment_from_topic", false);
		activity.startActivityForResult(intent, requestcode);
	}

	/**
	 * Starts from a fragment so the result arrives in that fragment's onActivityResult.
	 */
	public static void startForResultFragment(int requestcode, Fragment fragment, long commentId, long topicId) {
		Intent intent = new Intent(fragment.getActivity(), TopicDetailGradeCommentsActivity.class);
		intent.putExtra("topicid", topicId);
		intent.putExtra("commentid", commentId);
		intent.putExtra("comment_from_topic", false);
		fragment.startActivityForResult(intent, requestcode);
	}

	@Override
	public void onLoadingViewClicked(LoadingStatus status) {
		// Retry target depends on how far loading got: the full comment load, or only the first
		// reply page.
		if (null == mTopicInfo) {
			getTopicComment();
		} else {
			getGradeComments(LoadDataType.INIT);
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.topic_comment_detail_topic) {
			// Opens the related topic; relies on mTopicInfo having been set by a successful load.
			TopicDetailActivity.start(this, mTopicInfo.getId(), false,
					"comment_detail");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_detail_grade_comment);
		// initView must run first: getTopicComment reads the page size from mPullRefreshListView.
		initView();

		mShowCommentsDirectly = getIntent().getBooleanExtra(
				"show_comments_directly_key", false);
		mCommentFromTopic = getIntent().getBooleanExtra(
				"comment_from_topic", false);
		mCommentId = getIntent().getLongExtra("commentid", 0);
		mTopicId = getIntent().getLongExtra("topicid", 0);
		// When neither long extra is present, both ids are read again from string extras and
		// parsed.
		if(mCommentId == 0 && mTopicId == 0){
			String commentIdStr = getIntent().getStringExtra("commentid");
			String topicIdStr = getIntent().getStringExtra("topicid");
			mCommentId = ShareChannelParser.parseLong(commentIdStr);
			mTopicId = ShareChannelParser.parseLong(topicIdStr);
		}
		getTopicComment();
		// Starts with the input bar reset and touch interception off.
		showKeyboard(false);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the string comment id is compared; a different id relaunches this intent with its
		// flags cleared, while the same id leaves the screen as it is.
		String commentIdStr = intent.getStringExtra("commentid");
		long commentIdTo = ShareChannelParser.parseLong(commentIdStr);
		if (commentIdTo != mCommentId) {
			intent.setFlags(0);
			startActivity(intent);
		}
	}

	private void initView() {
		mDataRequestView = (DataRequestView) findViewById(R.id.topic_detail_grade_data_request_view);
		mPullRefreshListView = (PageExpandableListView<TopicDetailModel, RichTextItemModel>) findViewById(R.id.topic_detail_grade_comment_listview);
		// Pull-to-refresh is off; replies grow only through load-more paging.
		mPullRefreshListView.setRefreshable(false);
		mExpandableListView = mPullRefreshListView.getRefreshableView();
		mExpandableListView.setGroupIndicator(null);
		mTopicHeader = LayoutInflater.from(TopicDetailGradeCommentsActivity.this).inflate(
				R.layout.topic_comment_detail_header, null);
		mTopicTitle = (TextView) mTopicHeader.findViewById(R.id.topic_comment_detail_topic);
		// The topic title header is added here, before showComment sets the adapter.
		mExpandableListView.addHeaderView(mTopicHeader);
		mInputView = (CustomInputView) findViewById(R.id.topic_detail_grade_reply_post_view);
		mInputView.setMaxTextNum(250);
		mInputView.setTextFaceMode();

		// Created once; the left button only dismisses, and each caller sets the right button.
		if (null == mDialog) {
			mDialog = new CommonDialog(this);
			mDialog.setTitle(R.string.confirm_delete_this);
			mDialog.setLeftButtonRes(R.string.cancel, new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					mDialog.dismiss();
				}
			});
		}

		mTopicTitle.setOnClickListener(this);
		mExpandableListView.setOnGroupClickListener(this);
		mPullRefreshListView.setOnLoadMoreListener(this);
		mPullRefreshListView.setInterceptTouchClickListener(this);
		// Page size 20 is also the count requested for the first batch of replies in
		// getTopicComment.
		mPullRefreshListView.setPageSize(20);
		mDataRequestView.setOnLoadingViewClickListener(this);
		mInputView.setCustomInputViewListener(this);
	}

	/**
	 * Requires mCommentInfo and mTopicInfo to be set; called again on each successful main-comment
	 * load.
	 */
	private void showComment() {
		mInputView.setVisibility(View.VISIBLE);
		if(!mCommentFromTopic) {
			String topic = getString(R.string.topic_tip);
			Spannable spannable = new SpannableString(topic + mTopicInfo.getTitle());
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.theme_color));
			// Colours only the title after the prefix; for a 3-char prefix and a 5-char title the
			// span covers 3 to 8.
			spannable.setSpan(colorSpan, topic.length(), spannable.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			mTopicTitle.setText(spannable);
			mTopicTitle.setVisibility(View.VISIBLE);
		} else {
			mTopicTitle.setVisibility(View.GONE);
		}

		TopicComment comment = new TopicComment();
		comment.setMainComment(mCommentInfo);
		mCommentDetail = TopicDetailActivity.getTopicDetailModel(comment);
		mCommentDetail.setTopicInfo(mTopicInfo);
		// The first call creates the list; later calls replace element 0 so loaded replies stay
		// below it.
		if (ListUtils2.isEmpty(mGradeCommentList)) {
			mGradeCommentList = new ArrayList<TopicDetailModel>();
			mGradeCommentList.add(mCommentDetail);
		} else {
			// 主评论更新需要刷新
			mGradeCommentList.remove(0);
			mGradeCommentList.add(0, mCommentDetail);
		}

		// The adapter is created once and bound to the same list object, so later list changes
		// only need a notify.
		if (null == mAdapter) {
			mAdapter = new TopicDetailAdapter(this, mGradeCommentList);
			mPullRefreshListView.setAdapter(mAdapter);
		}
		mAdapter.setListener2(this);
		mAdapter.setTopicInfo(mTopicInfo);
		// Total count 1 covers only the main comment until reply counts arrive in
		// showGradeComment.
		mPullRefreshListView.setData(mGradeCommentList, 1);
		mImageList = new ArrayList<ZoomImage>();
		// Rebuilt on every call so it matches the latest main comment.
		if (null != mCommentInfo.getContentExt().getImages()) {
			for (ContentExtImage image : mCommentInfo.getContentExt().getImages()) {
				// Images with zero width or height are left out, so positions here can differ from
				// positions in the content.
				if (image.getWidth() != 0 && image.getHeight() != 0) {
					ZoomImage zoomImage = new ZoomImage();
					zoomImage.setUrl(image.getImageUrl());
					mImageList.add(zoomImage);
				}
			}
		}
	}

	private void getTopicComment() {
		// Loads the main comment plus up to one page of its replies, with loading and error states
		// drawn on mDataRequestView.
		CircleApi.getCommentDetail(mCommentId, mTopicId, mPullRefreshListView.getPageSize(),
				new CircleResultCallback(TopicDetailGradeCommentsActivity.this, mDataRequestView) {

					@Override
					public void onSuccess(AbsRequestData requestData, int result, boolean isCacheData) {
						handleCommentResult((TopicCommentResult) requestData, result, isCacheData);
					}

					@Override
					public boolean onRequestFail(BaseRequestData requestData, int result) {
						return handleCommentError((TopicCommentResult) requestData, result);
					}

					@Override
					public boolean onFail(AbsRequestData requestData, int result) {
						return handleCommentError((TopicCommentResult) requestData, result);
					}

					@Override
					public void onStart() {
						// The default loading display shows only on the first load; reloads keep
						// the current content on screen.
						if (null == mCommentInfo) {
							super.onStart();
						}
					};

					private void handleCommentResult(TopicCommentResult requestData, int result, boolean isCacheData) {
						// A response without a topic comment is shown as the no-data state and
						// stops here.
						if (requestData.getTopicComment() == null) {
							mDataRequestView.setLoadingStatus(LoadingStatus.STATUS_NO_DATA);
							return;
						}

						mDataRequestView.setLoadingStatus(LoadingStatus.STATUS_SUCCESS);

						// Both fields must be set before showComment, which reads them, and
						// showComment must run before showGradeComment, which re-adds
						// mCommentDetail at index 0.
						mCommentInfo = requestData.getTopicComment().getMainComment();

						mTopicInfo = requestData.getTopicComment().getRelationTopic();
						showComment();
						setTitleLevel(requestData.getTopicComment().getFloor());

						// The total passed is the size of this first batch, so the list's total is
						// batch size + 1 until the refresh result replaces it.
						showGradeComment(requestData.getTopicComment().getSecondaryComments(), requestData
								.getTopicComment().getSecondaryComments().size(), LoadDataType.INIT);

						// Follows with a page-0 reply request whose result replaces the replies
						// shown from this response.
						getGradeComments(LoadDataType.REFRESH);
					}

					private boolean handleCommentError(TopicCommentResult requestData, int result) {
						// Before any success the whole screen shows the error and the reply bar is
						// hidden; afterwards the default handler reports it and the content stays.
						if (mCommentInfo == null) {
							super.onRequestFail(requestData, result);
							mInputView.setVisibility(View.GONE);
						} else {
							getDefaultHandler().handleError(requestData, result);
						}

						// Returning true marks the failure as handled here.
						return true;
					}

				});
	}

	/**
	 * Always likes the main comment (mCommentId), whatever position the tap came from.
	 */
	private void likeComment() {

		ShareReporter.INSTANCE
				.event(this, "society_topic_like")
				.put("source", "comment_detail")
				.put("type", "reply")
				.report();
		SocialApi.addLike(mCommentId, "topicComment", AccountManager3.INSTANCE.getAccessToken(),
				new ActivityApiCallback(this) {

					@Override
					public void onSuccess(AbsRequestData requestData, int result) {
						onLikeSuccess((BooleanRequestData) requestData, result);
					}

					private void onLikeSuccess(BooleanRequestData resultData, int httpCode) {
						Toast.makeText(TopicDetailGradeCommentsActivity.this, R.string.like_success, Toast.LENGTH_SHORT)
								.show();
						// Like state and count are updated locally instead of reloading the
						// comment.
						mCommentInfo.setLike(true);
						mCommentInfo.setLikeCount(mCommentInfo.getLikeCount() + 1);
						// Recorded as a FAV item; addModifiedItem toggles that slot, so two
						// recorded likes cancel out.
						GradeCommentsModifiedItem item = createGradeCommentsModifiedItem(MODIFY_TYPE_FAV,
								MODIFY_ACTION_ADD);
						addModifiedItem(item);
						mAdapter.notifyDataSetChanged();
					}
				});
	}

	/**
	 * 获取神评论列表
	 */
	private void getGradeComments(final LoadDataType loadType) {
		// REFRESH always asks for page 0; INIT and LOAD_MORE ask for the list view's page index
		// minus one, e.g. an index of 2 requests page 1.
		int pageIndex = 0;
		switch (loadType) {
		case REFRESH:
			pageIndex = 0;
			break;
		default:
			pageIndex = mPullRefreshListView.getPageIndex() - 1;
			break;
		}
		// 这里的pageIndex就是界面的pageIndex
		CircleApi.getGradeCommentList(pageIndex,mPullRefreshListView.getPageSize(), mTopicId, mCommentId,
				mCircleId, new HSAPICallback() {

					@Override
					public void onRequestSuccess(AbsRequestData requestData, int result) {
						showGradeCommentResult((CommentListResult) requestData, result);
					}

					@Override
					public boolean onRequestFail(AbsRequestData requestData, int result) {
						return onGradeCommentsError((CommentListResult) requestData, result);
					}

					// Left empty so reply paging shows no loading indicator of its own.
					@Override
					public void onRequestStart() {
						// 不调用默认的开始处理
					}

					private void showGradeCommentResult(CommentListResult resultData, int httpCode) {
						showGradeComment(resultData.getDatas(), resultData.getTotalCount(), loadType);
					}

					private boolean onGradeCommentsError(CommentListResult resultData, int httpCode) {
						// After the default failure handling, stops the spinner matching the
						// request type; INIT has no spinner to stop here.
						super.onRequestFail(resultData, httpCode);
						switch (loadType) {
						case REFRESH:
							mPullRefreshListView.onRefreshComplete();
							break;
						case LOAD_MORE:
							mPullRefreshListView.onLoadMoreComplete(true, false);
							break;
						}

						if (null != mDataRequestView) {
							int currentListCount = mPullRefreshListView.getDataList().size();

						}

						return true;
					}
				});
	}

	/**
	 * commentInfoList must be non-null; each entry is wrapped in a TopicComment and then a
	 * TopicDetailModel, as the adapter expects.
	 */
	private void showGradeComment(List<CommentInfo> commentInfoList, int commentTotal, LoadDataType loadType) {
		List<TopicDetailModel> modelList = new ArrayList<TopicDetailModel>();
		for (CommentInfo commentInfo : commentInfoList) {
			TopicComment comment = new TopicComment();
			comment.setMainComment(commentInfo);
			TopicDetailModel model = new TopicDetailModel();
			model.setTopicComment(comment);
			modelList.add(model);
		}

		switch (loadType) {
		case REFRESH:
		case INIT:
			// 这个list的第一个是主评论
			mGradeCommentList.clear();
			mGradeCommentList.add(mCommentDetail);
			mGradeCommentList.addAll(modelList);
			mPullRefreshListView.setData(mGradeCommentList, commentTotal + 1);
			break;
		case LOAD_MORE:
			// Load-more pages are appended through the list view, which holds the same list
			// object.
			mPullRefreshListView.appendData(modelList);
			break;
		default:
			break;
		}
		mPullRefreshListView.notifyDataChanged();
		// Group 0 is the main comment, so group 1 is the first reply; the scroll happens only when
		// at least one reply exists.
		if (mShowCommentsDirectly && mGradeCommentList.size() > 1) {
			mExpandableListView.setSelectedGroup(1);
			mShowCommentsDirectly = false;
		}
	}

	private void postGradeComment() {
		showKeyboard(false);
		// Parent 0 posts a reply to the main comment; otherwise it goes under the reply tapped
		// last.
		long parent = isThirdComment ? mReplyedCommentId : 0;
		ArrayList<String> images = new ArrayList<String>();
		CircleApi.addComment(mCommentId, mTopicId, parent, mInputModel.getInputText(), "", 0, images,
				AccountManager3.INSTANCE.getAccessToken(), mInputModel.isDirty(), new ActivityApiCallback(this) {

					@Override
					public void onSuccess(AbsRequestData requestData, int result) {
						onCommentPosted((CommentInfoResult) requestData, result);
					}

					private void onCommentPosted(CommentInfoResult requestData, int result) {
						Toast.makeText(TopicDetailGradeCommentsActivity.this, R.string.comment_success,
								Toast.LENGTH_SHORT).show();
						mInputView.clearInput();

						// 评论的评论count也+1
						mCommentInfo.setReplyCount(mCommentInfo.getReplyCount() + 1);
						// The new reply is added locally only on the last page or when only the
						// main comment is listed; otherwise it is not added to the list here.
						if (mPullRefreshListView.isLastPage()
								|| mAdapter.getLevelItems().size() == 1) {
							TopicComment comment = new TopicComment();
							comment.setMainComment(requestData.getCommentInfo());
							TopicDetailModel model = new TopicDetailModel();
							model.setTopicComment(comment);
							// 若是初次评论，需要隐藏无评论布局
							mPullRefreshListView.addData(model);
							// Raising the total keeps the paging count in step with the added
							// item.
							mPullRefreshListView.increaseTotalCount();
							// Scrolls to the new last item after 500 ms.
							mPullRefreshListView.postDelayed(new Runnable() {

								@Override
								public void run() {
									mExpandableListView.setSelection(mPullRefreshListView.getDataList().size() - 1);
								}
							}, 500);

							// A level-item count of 2 means the main comment plus this first
							// reply, so the view switches to the success state.
							if (mAdapter.getLevelItems().size() == 2) {
								mDataRequestView.setLoadingStatus(LoadingStatus.STATUS_SUCCESS);
							}
						}

						// Records the new reply count together with the current first three
						// replies.
						GradeCommentsModifiedItem item = createGradeCommentsModifiedItem(MODIFY_TYPE_GRADE_COMMENT,
								MODIFY_ACTION_MIDIFY);
						addModifiedItem(item);
						ShareReporter.INSTANCE
								.event(TopicDetailGradeCommentsActivity.this, "society_topic_reply_post_result")
								.put("result", "success")
								.put("element", ElementUtils.getElement(mInputModel))
								.put("type", "2reply")
								.report();
						// Both success and failure call finishSend on the input bar.
						mInputView.finishSend();
					}

					@Override
					public boolean onFail(AbsRequestData requestData, int result) {

						ShareReporter.INSTANCE
								.event(TopicDetailGradeCommentsActivity.this, "society_topic_reply_post_result")
								.put("result", "fail")
								.put("element", ElementUtils.getElement(mInputModel))
								.put("type", "2reply").put("return_code", String.valueOf(result))
								.report();
						mInputView.finishSend();
						return super.onFail(requestData, result);

					}

				});
	}

	/**
	 * Rebinds the right button on each call, so confirming deletes the position from the latest
	 * request.
	 */
	private void confirmDeleteGradeComment(final int position) {
		mDialog.setTitle(R.string.confirm_delete_this);
		mDialog.setRightButtonRes(R.string.confirm, new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				deleteGradeComment(position);
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}

	private void setTitleLevel(int level) {
		this.setTitle(level + "楼");
	}

	private void deleteGradeComment(final int position) {
		// Takes the comment id from the adapter item at position; the removal below uses the same
		// index in mGradeCommentList because both refer to one list.
		CircleApi.removeComment(((TopicDetailModel) mAdapter.getLevelItem(position)).getTopicComment().getMainComment().getId(), 2, AccountManager3.INSTANCE
				.getAccessToken(), new ActivityApiCallback(this) {

			@Override
			public void onSuccess(AbsRequestData requestData, int result) {
				onDeleteGradeCommentSuccess((BooleanRequestData) requestData, result);
			}

			private void onDeleteGradeCommentSuccess(BooleanRequestData requestData, int result) {
				// Count, list and view are updated locally; the server is not asked again.
				mCommentInfo.setReplyCount(mCommentInfo.getReplyCount() - 1);
				mGradeCommentList.remove(position);
				mPullRefreshListView.notifyDataChanged();
				if (mAdapter.getGroupCount() == 0) {
					mDataRequestView.setLoadingStatus(LoadingStatus.STATUS_NO_DATA);
				}
				mDialog.dismiss();
				GradeCommentsModifiedItem item = createGradeCommentsModifiedItem(MODIFY_TYPE_GRADE_COMMENT,
						MODIFY_ACTION_MIDIFY);
				addModifiedItem(item);
			}
		});
	}

	/**
	 * Returns false when the main comment has no user; otherwise compares its author's id with the
	 * given id.
	 */
	private boolean isPoster(long currentUserId) {
		if (mCommentInfo.getUser() == null) {
			return false;
		}
		return (mCommentInfo.getUser().getId() == currentUserId);
	}

	/**
	 * Deletes the main comment; the right button does not dismiss the dialog, and success closes
	 * the screen.
	 */
	private void confirmDelete() {
		mDialog.setTitle(R.string.confirm_delete_this);
		mDialog.setRightButtonRes(R.string.confirm, new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				deleteComment();
			}
		});
		mDialog.show();
	}

	private void deleteComment() {
		CircleApi.removeComment(mCommentId, 1,
				AccountManager3.INSTANCE.getAccessToken(), new ActivityApiCallback(this) {

				@Override
				public void onSuccess(AbsRequestData requestData, int result) {
					onCommentDeleted((BooleanRequestData) requestData, result);
				}

				// Records a COMMENT DELETE item, then leaves through onBackPressed so the result
				// carries it.
				private void onCommentDeleted(BooleanRequestData requestData, int result) {
					Toast.makeText(TopicDetailGradeCommentsActivity.this, R.string.deleteSuccess, Toast.LENGTH_SHORT)
							.show();

					GradeCommentsModifiedItem item = createGradeCommentsModifiedItem(MODIFY_TYPE_COMMENT,
							MODIFY_ACTION_DELETE);
					addModifiedItem(item);
					finishSelf();
				}

			});
	}

	/**
	 * Goes through onBackPressed instead of finish so the modify list is set as the result.
	 */
	private void finishSelf() {
		onBackPressed();
	}

	/**
	 * 记录修改项，二级评论修改时附带前三条评论
	 */
	private void addModifiedItem(GradeCommentsModifiedItem item) {
		// COMMENT and GRADE_COMMENT keep only the latest item; FAV toggles between the item and
		// null.
		switch (item.getType()) {
		case MODIFY_TYPE_COMMENT:
			mModifyList.setCommentModify(item);
			break;
		case MODIFY_TYPE_GRADE_COMMENT:
			// 由于主评论时候也会获取评论列表，所以需要从mGradeCommentList中获取排除主评论的前三条评论
			List<CommentInfo> topComments = new ArrayList<CommentInfo>();
			int currentIndex = 0;
			// Skips index 0 (the main comment) and takes indices 1 to 3; a list of size 2 yields
			// one top comment.
			for (TopicDetailModel model : mGradeCommentList) {
				if (currentIndex == 0) {
					currentIndex++;
					continue;
				}
				if (currentIndex > 3) {
					break;
				}
				topComments.add(model.getTopicComment().getMainComment());
				currentIndex++;
			}
			item.setTopComments(topComments);
			// Replaces the replyCount + 1 set by createGradeCommentsModifiedItem with the current
			// count.
			item.setCommentCount(mCommentInfo.getReplyCount());
			mModifyList.setGradeCommentModify(item);
			break;
		case MODIFY_TYPE_FAV:
			// The first recorded like fills the slot and a second one clears it.
			if (null == mModifyList.getFavModify()) {
				mModifyList.setFavModify(item);
			} else {
				mModifyList.setFavModify(null);
			}
			break;
		}
	}

	@Override
	public void onInputFocusChanged(boolean hasFocus) {
	}

	@Override
	public void onTextInputChanged(String content) {
	}

	@Override
	public void onInputDone(PostDraft inputBarModel) {

		if (null == inputBarModel || inputBarModel.isEmpty()) {
			Toast.makeText(this, R.string.input_empty, Toast.LENGTH_SHORT).show();
			mInputView.finishSend();
			return;
		}

		// Stored before the login check so postGradeComment can read it later, including after the
		// asynchronous status check.
		mInputModel = inputBarModel;

		if (!AccountManager3.INSTANCE.checkLogin(this, true, false)) {
			mInputView.finishSend();
			return;
		}

		// Circles that need review first get an asynchronous membership check; only the added
		// status posts.
		if (null != mTopicInfo && null != mTopicInfo.getCircleInfo() && mTopicInfo.getCircleInfo().isNeedReview()) {
			CircleStatusApi.getInstance().checkStatus(mTopicInfo.getCircleInfo().getId(),new CircleStatusApi.StatusCallback() {
						@Override
						public void onResult(CircleStatus status, boolean isFromCache) {
							switch (status.getStatus()) {
							case CircleStatus.STATUS_NO_ADD:
								// Reuses the shared dialog with a join prompt whose button opens
								// the circle home.
								mDialog.setTitle(R.string.join_in_circle_first);
								mDialog.setRightButtonRes(R.string.apply_in,
										new View.OnClickListener() {
											@Override
											public void onClick(View view) {
												CircleHomeActivity.start(TopicDetailGradeCommentsActivity.this, mTopicInfo.getCircleInfo().getId());
												mDialog.dismiss();
											}
										});
								mDialog.show();
								mInputView.finishSend();
								break;
							case CircleStatus.STATUS_ADDED:
								postGradeComment();
								break;
							case CircleStatus.STATUS_IN_REVIEW:
								ToastUtils.show(TopicDetailGradeCommentsActivity.this, R.string.verifing_please_wait);
								mInputView.finishSend();
								break;
							default:
								mInputView.finishSend();
								break;
							}
						}
					});
		} else {
			postGradeComment();
		}
	}

	@Override
	public void onUploadMediaStart() {
	}

	@Override
	public void onUploadMediaFail(String reason) {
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
			String tempImageFilePath = TempPhotoFiles.getTempPhotoPath();
			mInputView.addImage(tempImageFilePath);
			break;

		case 1102:
			if (data != null) {
				ArrayList imageList = (ArrayList) data.getExtras().getSerializable(
						"bundle_fragment_search_circle_history");
				mInputView.setImageUrls(imageList);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// mModifyList is only assigned at its declaration, so every back press returns RESULT_OK
		// with the accumulated changes, even if none were recorded.
		if (mModifyList != null) {
			Intent data = new Intent();
			data.putExtra("gradeCommentModifyList", mModifyList);
			setResult(RESULT_OK, data);
		}
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The link listener lives on a shared singleton, so it is set on resume and cleared on
		// pause.
		LinkMovementHelper.getInstance().setOnLinkClickListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (null != mInputView) {
			// Any recording in the input bar is stopped when the screen leaves the foreground.
			mInputView.stopRecording();
		}
		LinkMovementHelper.getInstance().clearOnLinkClickListener();
	}

	@Override
	protected void swipeRight() {
		// 如果有音频，视频或录音miss RecordView后便不再支持响应滑动。
		if (!mInputView.hasVisibleMedia()) {
			super.swipeRight();
		}
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// Consuming the click keeps groups from expanding or collapsing on tap.
		return true;
	}

	@Override
	public void OnTopicCommentDelete(int position, View more, View delete) {
		// The position is ignored; this always asks to delete the main comment.
		confirmDelete();
	}

	@Override
	public void OnTopicCommentReport(int position, View more, View report) {
		ShareReporter.INSTANCE
				.event(this, "society_topic_report").put("type", "reply")
				.report();
		// Reports the main comment whatever position was tapped.
		TopicReportActivity.start(this, mCommentId, "topicComment");
	}

	@Override
	public void OnTopicCommentComment(int position, View more, View comments) {
		ShareReporter.INSTANCE
				.event(this, "society_topic_reply").put("type", "reply")
				.report();
		// Clears the input and sets isThirdComment false, so the next post replies to the main
		// comment.
		mInputView.setInputText("");
		showKeyboard(true);
		isThirdComment = false;
	}

	@Override
	public void OnCommentLongClick(int groupPosition, int childPosition, View grade, View content) {
		// Long press on the main comment offers copy-all and copy-section.
		mIntoPosition = groupPosition;
		mChildPosition = childPosition;
		if (mCopyDialog == null) {
			mCopyDialog = new CheckDialog(this, getString(R.string.please_select), getString(R.string.copy_all),
					getString(R.string.copy_section));
			mCopyDialog.setCheckListener(this);
		}
		mCopyDialog.show();
	}

	@Override
	public void OnTopicCommentLike(int index, View more, View like) {
		ShareReporter.INSTANCE.event(
				this, "society_topic_like")
				.put("type", "reply")
				.put("source", "comment_detail")
				.report();
		// The event is reported before the login check, so it is sent even when not logged in.
		if (AccountManager3.INSTANCE.checkLogin(this, true, false)) {
			likeComment();
		}
	}

	@Override
	public void OnTopicGradeCommentClick(int parentPosition, int childPosition, View grade, View content) {
		ShareReporter.INSTANCE
				.event(this, "society_topic_reply")
				.put("source", "grade_reply").report();
		final int index = parentPosition;
		// Needs a non-null user on the tapped reply; its id becomes the parent for the next post.
		CommentInfo commentInfo = ((TopicDetailModel) mAdapter.getLevelItem(parentPosition)).getTopicComment().getMainComment();
		mReplyedCommentId = commentInfo.getId();
		String reply = "回复: " + commentInfo.getUser().getName() + ": ";
		Spannable spannable = new SpannableString(reply);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.context_color));
		// The prefix is coloured over its full length and placed into the input as the reply
		// target.
		spannable.setSpan(colorSpan, 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mInputView.setInputText(spannable);
		showKeyboard(true);
		isThirdComment = true;
		// Scrolls to the tapped group after 500 ms.
		mExpandableListView.postDelayed(new Runnable() {

			@Override
			public void run() {
				mExpandableListView.setSelectedGroup(index);
			}
		}, 500);
	}

	private void showKeyboard(boolean show) {
		// Showing switches the bar to text mode and turns on touch interception, so a tap on the
		// list calls onInterceptTouchClick and hides it again.
		if (show) {
			mInputView.switchToText();
		} else {
			mInputView.resetState();
		}
		mPullRefreshListView.setInterceptTouchClick(show);
	}

	@Override
	public void OnTopicGradeCommentDelete(int parentPosition, int childPosition, View grade, View content) {
		ShareReporter.INSTANCE.event(
				this, "society_topic_delete")
				.put("source", "grade_reply").report();
		// The group position is the reply's index, later used for both the adapter lookup and the
		// list removal.
		confirmDeleteGradeComment(parentPosition);
	}

	@Override
	public void OnTopicGradeCommentLongClick(int groupPosition, int childPosition, View grade, View content) {
		mIntoPosition = groupPosition;
		mChildPosition = childPosition;
		if (mCopyGradeCommetDialog == null) {
			// This dialog offers only the copy-content option.
			mCopyGradeCommetDialog = new CheckDialog(this, getString(R.string.please_select),
					getString(R.string.copy_content), null);
			mCopyGradeCommetDialog.setCheckListener(this);
		}
		mCopyGradeCommetDialog.show();
	}

	@Override
	public void onRichTextImageClick(RichTextItemModel model) {
		// Matches the tapped image by case-insensitive URL; with no match the viewer opens at
		// index 0.
		int index = 0;
		for (int i = 0; i < mImageList.size(); i++) {
			ZoomImage image = mImageList.get(i);
			if (model.getImg().getImageUrl().equalsIgnoreCase(image.getUrl())) {
				index = i;
				break;
			}
		}
		ZoomImageActivity.start(this, mImageList, index, true);
	}

	/**
	 * 获取修改对象
	 */
	public GradeCommentsModifiedItem createGradeCommentsModifiedItem(int type, int action) {
		// The item is created as an inner-class instance of mModifyList.
		GradeCommentsModifiedItem item = mModifyList.new GradeCommentsModifiedItem();

		item.setType(type);
		item.setAction(action);

		// Count is replyCount + 1, e.g. 4 replies give 5; addModifiedItem overwrites it for
		// GRADE_COMMENT items.
		item.setCommentCount(mCommentInfo.getReplyCount() + 1);

		return item;
	}

	@Override
	public void onLoadMore() {
		getGradeComments(LoadDataType.LOAD_MORE);
	}

	@Override
	public boolean onLinkClick(String link) {
		// Archive links return false, so this listener does not handle them. Web links open
		// through BrowserManager.
		if (link.endsWith(".apk") || link.endsWith(".rar") ||
				link.endsWith(".zip")){
			return false;
		}else if(link.startsWith("http://") || link.startsWith("https://")
				|| link.startsWith("www.")) {
			BrowserManager.getInstance().open(this, link);
			return true;
		}
		return false;
	}

	@Override
	public void onInterceptTouchClick() {
		// A tap on the list while the keyboard is up hides it.
		showKeyboard(false);
	}

	@Override
	public void onFirstClick(CheckDialog dialog) {
		// Guards against a long-press position that no longer exists after a delete or reload.
		if(mIntoPosition >= mGradeCommentList.size())
			return;

		String text = null;
		// The main-comment dialog copies the whole main comment as plain text, whatever position
		// was pressed.
		if (dialog == mCopyDialog) {
			text = CircleRichTextParser.toPlainText(mCommentInfo);
		} else if (dialog == mCopyGradeCommetDialog) {
			if (mGradeCommentList.get(mIntoPosition).getTopicComment().getMainComment() == null) {
				return;
			}
			text = CircleRichTextParser.toPlainText(mGradeCommentList.get(mIntoPosition).getTopicComment()
					.getMainComment());
		}

		copyContentToClipBoard(text);
	}

	@Override
	public void onSecondClick(CheckDialog dialog) {
		// Checks both indices against the current list before reading the child item.
		if(mIntoPosition >= mGradeCommentList.size() || mChildPosition >= mGradeCommentList.get(mIntoPosition).getSubList().size())
			return;

		RichTextItemModel model = mGradeCommentList.get(mIntoPosition).getSubList().get(mChildPosition);
		String text = model.getText();
		// The child text is HTML, so it is converted to plain text; an empty text copies an empty
		// string.
		copyContentToClipBoard(TextUtils.isEmpty(text) ? "" : Html.fromHtml(text).toString());
	}

	private void copyContentToClipBoard(String content) {
		ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		// Replaces the primary clip, labelled with the copy_content string.
		ClipData clipData = ClipData.newPlainText(getString(R.string.copy_content), content);
		manager.setPrimaryClip(clipData);
	}
}
