/*
 * Shows a topic detail page that can also step through the sub-issues of a magazine. When opened
 * in magazine mode, configPageControl builds a MagazinePageManager. Its PageDataSource callbacks
 * store the page status, which sets the previous and next buttons, and load a new sub-issue by
 * copying its ids into the fields and calling getTopicDetail again. getTopicDetail fetches the
 * topic. After a fresh load, handleAfterGetTopicDetail saves the magazine progress on a background
 * thread. The bottom tools view sends previous, next, like, comment and favorite clicks to
 * onToolsViewClick.
 */
package com.quavivik.normandy.app.card.magazine;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;
import com.quavivik.hsinterface.http.AbsRequestData;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.league.api.model.circle.TopicResult;
import com.quavivik.league.api.model.magazine.SubMagazine;
import com.quavivik.league.app.topic.TopicDetailActivity;
import com.quavivik.android.common.pagecontrol.HJPageStatus;
import com.quavivik.league.view.HJTopicBottomToolsView;
import com.quavivik.normandy.R;

import app.core.AccountManager3;
import app.core.AsyncTaskRunner;
import app.core.CircleApi;
import app.core.CircleResultCallback;
import app.core.MagazinePageManager;
import app.core.MagazineStorage;
import app.core.MusicPlaybackManager;
import app.core.PageDataSource;
import app.core.PageNode;
import app.core.ResourcePaths;
import app.core.ShareReporter;

public class MagazineDetailActivity extends TopicDetailActivity implements HJTopicBottomToolsView.ToolsViewClickListener {
	private HJTopicBottomToolsView mToolsView;
	private HJPageStatus mHJPageStatus = HJPageStatus.HJ_PAGE_CURRENT_STATUS_LOADING;
	private MagazinePageManager mSubMagazineListResultHJContentListManager;

	/**
	 * The three start methods put the same extras into the Intent; only how the activity is
	 * launched differs.
	 */
	public static void startFromMagazine(Activity activity, long cardId, long topicId, long magazineId, long magazineSubId, int stage,
			String magazineTitle, String magazineImageUrl, String source) {
		activity.startActivity(new Intent(activity, MagazineDetailActivity.class).putExtra("topicid", String.valueOf(topicId))
				.putExtra("source", source).putExtra("cardId", cardId)
				.putExtra("magazineid", magazineId).putExtra("magazinesubid", magazineSubId)
				.putExtra("magazinetitle", magazineTitle).putExtra("magazineimageurl", magazineImageUrl)
				.putExtra("magazinestage", stage).putExtra("intent_topic_come_from", "magazine"));
	}

	public static void startFromMagazineForResult(Activity activity, long cardId, long topicId, long magazineId, long magazineSubId, int stage,
			String magazineTitle, String magazineImageUrl, String source, int requestCode) {
		activity.startActivityForResult(
				new Intent(activity, MagazineDetailActivity.class).putExtra("topicid", String.valueOf(topicId))
						.putExtra("source", source).putExtra("cardId", cardId)
						.putExtra("magazineid", magazineId).putExtra("magazinesubid", magazineSubId)
						.putExtra("magazinetitle", magazineTitle).putExtra("magazineimageurl", magazineImageUrl)
						.putExtra("magazinestage", stage).putExtra("intent_topic_come_from", "magazine"),
				requestCode);
	}

	public static void startFromMagazineForResult(Fragment fragment, long cardId, long topicId, long magazineId, long magazineSubId, int stage,
			String magazineTitle, String magazineImageUrl, String source, int requestCode) {
		fragment.startActivityForResult(
				new Intent(fragment.getActivity(), MagazineDetailActivity.class).putExtra("topicid", String.valueOf(topicId))
						.putExtra("source", source).putExtra("cardId", cardId)
						.putExtra("magazineid", magazineId).putExtra("magazinesubid", magazineSubId)
						.putExtra("magazinetitle", magazineTitle).putExtra("magazineimageurl", magazineImageUrl)
						.putExtra("magazinestage", stage).putExtra("intent_topic_come_from", "magazine"),
				requestCode);
	}

	@Override
	public void setupLoadDataRequest() {
		// 配置控制器
		configPageControl();
		super.setupLoadDataRequest();
	}

	@Override
	public void setupTopSourceView() {
		super.setupTopSourceView();
		if (!TextUtils.isEmpty(mCardTitle)) {
			String prefix = getString(R.string.topic_card_from);
			SpannableString spanString = new SpannableString(prefix + mCardTitle);
			ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.theme_color));
			// Only the card title after the prefix is colored. For example, a 4-character prefix
			// and a 6-character title give a span from 4 to 10; being inclusive at the end, text
			// added after the title is colored too.
			spanString.setSpan(span, prefix.length(), spanString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			mDetailCardName.setText(spanString);
			mDetailCardName.setVisibility(View.VISIBLE);

			mDetailCardName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}
	}

	@Override
	public void setupBottomToolsView() {
		super.setupBottomToolsView();

		mToolsView = (HJTopicBottomToolsView) findViewById(R.id.topic_detail_tools_view);
		mToolsView.setToolsViewClickListener(this);
		// Outside magazine mode the tools view is hidden and does not take clicks.
		mToolsView.setClickable(isComeFromMagazine());
		mToolsView.setHidden(!isComeFromMagazine());
	}

	@Override
	public void getTopicDetail() {
		// updateButtonStatus reads this flag and keeps both navigation buttons disabled while it
		// is LOADING.
		mLoadDetailStatus = LoadDetailStatus.LOADING;
		showLoadingComments(true);

		if (mSubMagazineListResultHJContentListManager != null) {
			// Tells the manager which sub-issue is current before the request, so a later refresh
			// works from this id.
			mSubMagazineListResultHJContentListManager.setCurrentId(mSubMagazineId);
		}
		
		CircleApi.getTopicDetail(this, mTopicId, new CircleResultCallback(this, mDataRequestView) {
			@Override
			public void onSuccess(AbsRequestData response, int requestId, boolean isFromCache) {
				onTopicDetailLoaded((TopicResult) response, requestId, isFromCache);
			}

			@Override
			public boolean onCacheLoaded(BaseRequestData response, int requestId) {
				// Cached data and errors both go to handleTopicResult, and both report that they
				// were handled.
				return handleTopicResult((TopicResult) response, requestId);
			}

			@Override
			public boolean onError(AbsRequestData error, int requestId) {
				return handleTopicResult((TopicResult) error, requestId);
			}

			@Override
			public void onEmpty() {
				// The empty state is shown only when no topic has been loaded yet.
				// onToolsViewClick clears mTopicInfo before a page change so that this check
				// applies again.
				if (mTopicInfo == null) {
					super.onEmpty();
				}
			}

			public void onTopicDetailLoaded(TopicResult result, int requestId, boolean isFromCache) {
				super.onSuccess(result, requestId, isFromCache);

				mTopicInfo = result.getTopicInfo();

				getCircleStatus(isFromCache);

				// For a league type of 2, the success status and the saving step are skipped here;
				// getCircleStatus is still called.
				if (mTopicInfo.getCircleInfo().getLeagueType() != 2) {
					mDataRequestView.setLoadingStatus(LoadingStatus.STATUS_SUCCESS);
					handleAfterGetTopicDetail(isFromCache);
				}

				if (mSubMagazineListResultHJContentListManager != null) {
					mSubMagazineListResultHJContentListManager.refresh();
				}
			}

			public boolean handleTopicResult(TopicResult response, int requestId) {
				showRefreshIcon();
				// With no topic shown yet, the base cache handling runs; otherwise the response
				// goes only to the delegate, if there is one.
				if (mTopicInfo == null) {
					super.onCacheLoaded(response, requestId);
				}
				else {
					if (getDelegate() != null) {
						getDelegate().onCacheLoaded(response, requestId);
					}
				}

				return true;
			}
		});
	}

	@Override
	public void handleAfterGetTopicDetail(boolean isFromCache) {
		super.handleAfterGetTopicDetail(isFromCache);

		// 从专栏进入，只存储数据
		if (mStage <= 0 || mCardId <= 0 || !isComeFromMagazine()) {
			return;
		}

		// 存储数据库内容
		AsyncTaskRunner.execute(new Runnable() {
			@Override
			public void run() {
				// A sub-magazine id of zero or less falls back to the topic id. For example, 0
				// with topic 42 is saved as 42, and the field keeps 42 afterwards.
				mSubMagazineId = (mSubMagazineId <= 0 ? mTopicId : mSubMagazineId);
				MagazineStorage.getInstance(MagazineDetailActivity.this).save(mCardId, mSubMagazineId, mSubTitle, mStage, mSubImageUrl);
				
				ResourcePaths.updateMagazinePath(getApplicationContext(), mCardId, mSubMagazineId);
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		
		saveStudyTime();
	}
	
	protected void saveStudyTime() {
		long timeInSecs = (System.currentTimeMillis() - mStartStudyTime) / 1000;
	}

	protected void configPageControl() {
		if (!isComeFromMagazine()) {
			return;
		}

		// Exists only in magazine mode; otherwise stays null, which the later null checks allow
		// for.
		mSubMagazineListResultHJContentListManager = new MagazinePageManager(this, mMagazineId, new PageDataSource() {
			@Override
			public Object getItem(long id) {
				return createItem(id);
			}

			@Override
			public void showStatus(HJPageStatus status, String message, String desc) {
				// Every status change from the manager redraws the navigation buttons at once.
				mHJPageStatus = status;
				updateButtonStatus();
			}

			@Override
			public void loadPage(boolean isForward, PageNode node) {
				// Audio from the page being left is stopped before the fields are switched to the
				// new node.
				MusicPlaybackManager.INSTANCE.stopPlayback(MagazineDetailActivity.this);

				mStage = node.item.getStage();
				SubMagazine item = (SubMagazine) node.item;
				mTopicId = item.getLongTopicID();
				mSubTitle = node.item.getTitle();
				mSubImageUrl = item.getImageUrl();
				mSubMagazineId = item.getSubMagazineID();
				resetAdapter();

				getTopicDetail();
			}

			// Builds a placeholder that has only the requested sub-magazine id and the current
			// topic id.
			public SubMagazine createItem(long id) {
				SubMagazine item = new SubMagazine();
				item.setLongTopicID(mTopicId);
				item.setSubMagazineID(id);
				return item;
			}
		});
	}

	@Override
	public void updateButtonStatus() {
		super.updateButtonStatus();

		if (!isComeFromMagazine()) {
			return;
		}

		// A topic request in progress overrides the page status, so neither navigation button
		// works until the detail returns.
		if (mLoadDetailStatus == LoadDetailStatus.LOADING) {
			mToolsView.setNavigationEnabled(false, false);
			return;
		}

		// Each status maps to two flags: NORMAL sets both, REACHED_FIRST only the second,
		// REACHED_LAST only the first, and ONLY_ONE neither.
		if (mHJPageStatus == HJPageStatus.HJ_PAGE_CURRENT_STATUS_NORMAL) {
			mToolsView.setNavigationEnabled(true, true);
		}
		else if (mHJPageStatus == HJPageStatus.HJ_PAGE_CURRENT_STATUS_REACHED_FIRST) {
			mToolsView.setNavigationEnabled(false, true);
		}
		else if (mHJPageStatus == HJPageStatus.HJ_PAGE_CURRENT_STATUS_REACHED_LAST) {
			mToolsView.setNavigationEnabled(true, false);
		}
		else if (mHJPageStatus == HJPageStatus.HJ_PAGE_CURRENT_STATUS_ONLY_ONE) {
			mToolsView.setNavigationEnabled(false, false);
		}
		else if (mHJPageStatus == HJPageStatus.HJ_PAGE_CURRENT_STATUS_LOADING || mHJPageStatus == HJPageStatus.HJ_PAGE_CURRENT_STATUS_FETCH_FAILURE) {
			// 在这里更新上下页按钮
			mToolsView.setNavigationEnabled(false, false);

			if (mHJPageStatus == HJPageStatus.HJ_PAGE_CURRENT_STATUS_FETCH_FAILURE) {
				// The error view replaces the loading view only when a page switch failed and no
				// topic is being shown.
				if (mTopicInfo == null && mLoadDetailStatus == LoadDetailStatus.LOADING_PAGE) {
					mDataRequestView.setLoadingStatus(LoadingStatus.STATUS_ERROR);
				}
			}
		}
	}

	@Override
	public void onToolsViewClick(HJTopicBottomToolsView.ClickType click) {
		if (click == HJTopicBottomToolsView.ClickType.PREVIOUS) {
			// The state is set and the buttons disabled before loadPage; mTopicInfo is cleared so
			// the next response is handled as a first load.
			mLoadDetailStatus = LoadDetailStatus.LOADING_PAGE;
			mDataRequestView.setLoadingStatus(LoadingStatus.STATUS_LOADING);
			updateButtonStatus();
			mTopicInfo = null;
			mSubMagazineListResultHJContentListManager.loadPage(false);
			ShareReporter.INSTANCE.createEvent(MagazineDetailActivity.this, "detail_last").addParam("method", "click").addParam("source", "topic").send();
		}
		else if (click == HJTopicBottomToolsView.ClickType.NEXT) {
			mLoadDetailStatus = LoadDetailStatus.LOADING_PAGE;
			mDataRequestView.setLoadingStatus(LoadingStatus.STATUS_LOADING);
			updateButtonStatus();
			mTopicInfo = null;
			mSubMagazineListResultHJContentListManager.loadPage(true);
			ShareReporter.INSTANCE.createEvent(MagazineDetailActivity.this, "detail_next").addParam("method", "click").addParam("source", "topic").send();
		}
		else if (click == HJTopicBottomToolsView.ClickType.LIKE) {
			ShareReporter.INSTANCE.createEvent(MagazineDetailActivity.this, "society_topic_like").addParam("type", "topic").send();
			// The analytics event is sent whether or not the login check passes; the like itself
			// needs a logged-in user.
			if (AccountManager3.instance.checkLogin(this, true, false)) {
				likeTopic();
			}

		}
		else if (click == HJTopicBottomToolsView.ClickType.COMMENT) {
			ShareReporter.INSTANCE.createEvent(MagazineDetailActivity.this, "society_topic_reply").addParam("source", "topic").addParam("type", "topic").send();
			if (AccountManager3.instance.checkLogin(this, true, false)) {
				showCommentInput(true);
			}
		}
		else if (click == HJTopicBottomToolsView.ClickType.FAVORITE) {
			if (AccountManager3.instance.checkLogin(this, true, false)) {
				favTopic();
			}
			// The event name is chosen from the favorite state read after favTopic() returns, and
			// the status parameter records whether the user is logged in.
			ShareReporter.INSTANCE.createEvent(MagazineDetailActivity.this, mTopicUGC.isFavorite() ? "society_topic_favourite_remove" : "society_topic_favourite")
					.addParam("status", AccountManager3.instance.isLoggedIn() ? "1" : "0").addParam("source", "society_main_detail").addParam("topicid", String.valueOf(mTopicId)).send();
		}
	}

	@Override
	public void refreshFav() {
		super.refreshFav();
		// Copies the favorite state from mTopicUGC into the tools view after the base class
		// refreshes.
		mToolsView.setFavState(mTopicUGC.isFavorite());
	}

	@Override
	public void refreshLike() {
		super.refreshLike();
		mToolsView.setLikeState(mTopicUGC.isLike());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (mSubMagazineListResultHJContentListManager != null) {
			// Releases the page manager and sets it to null, so later null checks skip it.
			mSubMagazineListResultHJContentListManager.release();
			mSubMagazineListResultHJContentListManager = null;
		}
	}
}
