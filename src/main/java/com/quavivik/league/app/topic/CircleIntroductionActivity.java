/*
 * Shows a circle's introduction page and lets the user join, apply to join or leave it. The
 * intent's "circleid" string becomes a numeric id, and the detail request fills the header and
 * intro rows through bindCircleInfo. Only after that does it ask for the user's membership status,
 * which decides the action button's style and what a click does. Two fields carry the shared
 * state: mCircleInfo, set by the detail load, and mCircleStatus, set by status callbacks and by
 * join or leave results. Clicks are ignored until a status has arrived.
 */
package com.quavivik.league.app.topic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;
import com.quavivik.hsinterface.http.AbsRequestData;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.imagerequest.HJImageLoader;
import com.quavivik.league.R;
import com.quavivik.league.api.model.BooleanRequestData;
import com.quavivik.league.api.model.circle.CircleInfo;
import com.quavivik.league.api.model.circle.CircleResult;
import com.quavivik.league.api.model.circle.CircleStatus;
import com.quavivik.league.api.model.circle.MasterInfo;
import com.quavivik.league.base.activity.BaseActivity;

import app.core.AccountManager3;
import app.core.AsyncTaskRunner;
import app.core.BitmapUtils;
import app.core.CircleApi;
import app.core.CircleResultCallback;
import app.core.CircleStatusApi;
import app.core.CommonDialog;
import app.core.HSAPICallback;
import app.core.ImageLoadListener;
import app.core.ImageLoader5;
import app.core.ImageOptions2;
import app.core.ListenerRegistry;
import app.core.ShareChannelParser;
import app.core.ShareReporter;
import app.core.SocialApi;

/**
 * 社团介绍界面
 *
 */

public class CircleIntroductionActivity extends BaseActivity {

    /**
     * The id goes in as a raw string under "circleid", the same key handleIntent reads back; the
     * caller gets the result under requestCode.
     */
    public static void startForResult(Activity activity, String circleid, int requestCode) {
        Intent intent = new Intent(activity, CircleIntroductionActivity.class);
        intent.putExtra("circleid", circleid);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Lets onActivityResult recognise a return from the apply-to-join screen.
     */
    private static final int REQUEST_CODE_APPLY_CIRCLE = 1;

    private ImageView mCircleCover; // 封面
    private ImageView mCircleAvatar; // 头像
    private TextView mCircleTitle; // 社团标题
    private Button mCircleActionButton; // 社团加入/退出按钮
    private TextView mCircleType;
    private TextView mCircleMemberCount;

    /**
     * Each of these five rows is a container whose item_label and item_content children are filled
     * by bindIntroItem.
     */
    private View mOwner; //负责人
    private View mManager; //管理员
    private View mTopicNumber; //总帖数
    private View mLabel; //标签
    private View mBrief;// 简介

    /**
     * Shows the loading, no-data, failure and success states, driven by the detail callback.
     */
    private DataRequestView mDataRequestView;

    /**
     * Stays null until a detail load returns a circle; the callbacks check it so that a failed or
     * empty reload keeps content already on screen.
     */
    private CircleInfo mCircleInfo;
    /**
     * Stays null until the first status callback; the click handler returns early while it is
     * null, and bindActionButton reads it without a null check.
     */
    private CircleStatus mCircleStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_introduction_activity);

        mCircleCover = (ImageView) findViewById(R.id.circle_cover);
        mCircleAvatar = (ImageView) findViewById(R.id.circle_avatar);
        mCircleTitle = (TextView) findViewById(R.id.circle_title);
        mCircleActionButton = (Button) findViewById(R.id.circle_action_button);
        mCircleType = (TextView) findViewById(R.id.circle_category);
        mCircleMemberCount = (TextView) findViewById(R.id.circle_member_count);

        mDataRequestView = (DataRequestView) findViewById(R.id.data_request_view);

        mOwner = findViewById(R.id.owner);
        mManager = findViewById(R.id.manager);
        mTopicNumber = findViewById(R.id.topic_number);
        mLabel = findViewById(R.id.label);
        mBrief = findViewById(R.id.brief);

        // Must run after the findViewById calls, because the request callbacks write into those
        // views.
        handleIntent(getIntent());
    }

    /**
     * Reloads with the new intent's id; mCircleInfo keeps the previous circle, so a failure here
     * leaves the old page showing.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * A null intent does nothing; otherwise ShareChannelParser.parseCardId turns the string extra
     * into the long id used by the request.
     */
    private void handleIntent(Intent intent) {
        if (null != intent) {
            String circleid = intent.getStringExtra("circleid");
            requestCircleInfo(ShareChannelParser.parseCardId(circleid));
        }
    }

    private void requestCircleInfo(long circleId) {
        // Success goes to showCircleResult, and both onFailure and onError go to
        // handleCircleError, all on the base callback tied to mDataRequestView.
        CircleApi.getCircleDetail(circleId, new CircleResultCallback(this, mDataRequestView) {
            @Override
            public void onSuccess(AbsRequestData data, int status, boolean isReceiveErrorResponse) {
                showCircleResult((CircleResult) data,status,isReceiveErrorResponse);
            }

            @Override
            public boolean onFailure(BaseRequestData data, int status) {
                return handleCircleError((CircleResult) data, status);
            }

            @Override
            public boolean onError(AbsRequestData data, int status) {
                return handleCircleError((CircleResult) data, status);
            }

            // Passes empty to the base callback only when nothing has been shown yet, so an empty
            // reload does not replace a loaded page.
            @Override
            public void onEmpty() {
                if (null == mCircleInfo) {
                    super.onEmpty();
                }
            }

            // Base success handling runs first. A result with no circle switches to the no-data
            // state before any view is touched. Otherwise the title and rows are bound. The action
            // button is hidden when the owner's id equals the logged-in user's id, then the view
            // switches to success.
            public void showCircleResult(CircleResult data, int status, boolean isReceiveErrorResponse) {
                super.onSuccess(data, status,isReceiveErrorResponse);
                mCircleInfo = data.getCircleInfo();
                if (null == mCircleInfo) {
                    mDataRequestView.setLoadingStatus(LoadingStatus.STATUS_NO_DATA);
                    return;
                }

                CircleIntroductionActivity.this.setTitle(mCircleInfo.getName());
                bindCircleInfo(mCircleInfo);

                mCircleActionButton.setVisibility(
                        mCircleInfo.getProprieter().getId() == AccountManager3.instance.getUserId() ? View.GONE : View.VISIBLE);

                mDataRequestView.setLoadingStatus(LoadingStatus.STATUS_SUCCESS);
            }

            // Forwards to the base failure display only when no circle has been shown, and returns
            // true in every case.
            public boolean handleCircleError(CircleResult data, int status) {
                if (null == mCircleInfo) {
                    super.onFailure(data, status);
                }
                return true;
            }
        });
    }

    /**
     * An empty cover URL shows the default picture straight away. Otherwise the image loader
     * fetches the cover, and a failed load falls back to the same default picture. On completion
     * the raw bitmap becomes the background at once. It is then converted by
     * BitmapUtils.toDrawable off the main thread, and the result replaces that background.
     */
    private void setHeaderBlurBackground(CircleInfo topicInfo) {
        if (TextUtils.isEmpty(topicInfo.getCoverUrl())) {
            mCircleCover.setImageResource(R.drawable.pic_default_bg);
        } else {
            HJImageLoader.loadImage(topicInfo.getCoverUrl(),new ImageLoadListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view) {
                    mCircleCover.setImageResource(R.drawable.pic_default_bg);
                }

                @Override
                public void onLoadingComplete(String imageUri, final View view, final Bitmap bitmap) {
                    mCircleCover.setBackgroundDrawable(new BitmapDrawable(bitmap));

                    // The task is built with a null parameter, which doInBackground receives but
                    // never uses.
                    AsyncTaskRunner.execute(new AsyncTaskRunner.Task<Void, Drawable>(null) {

                        @Override
                        protected Drawable doInBackground(Void param) {
                            return loadDrawable(param);
                        }

                        protected Drawable loadDrawable(Void param) {
                            return BitmapUtils.toDrawable(bitmap);
                        }

                        @Override
                        protected void onPostExecute(Drawable drawable) {
                            showDrawable(drawable);
                        }

                        protected void showDrawable(Drawable drawable) {
                            // A null conversion result falls back to the default background
                            // resource rather than keeping the raw bitmap.
                            if (drawable == null) {
                                mCircleCover.setBackgroundResource(R.drawable.pic_default_bg);
                            } else {
                                mCircleCover.setBackgroundDrawable(drawable);
                            }
                        }
                    });
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }
    }

    /**
     * Fills the header and intro rows, then starts the status request and wires the action button.
     * The board, owner, masters and labels are read without null checks.
     */
    private void bindCircleInfo(final CircleInfo circle) {
        setHeaderBlurBackground(circle);

        mCircleTitle.setText(circle.getName());

        ImageLoader5.INSTANCE.displayImage(circle.getAvatarUrl(), mCircleAvatar, ImageOptions2.getDefault(), null);

        // A board named "Music" gives the text "分类 Music".
        mCircleType.setText(String.format("分类 %s", circle.getCircleBoard().getName()));

        // %d requires an integral count; a count of 12 gives "成员 12".
        mCircleMemberCount.setText(String.format("成员 %d", circle.getMemberCount()));

        // The empty-string concatenation always yields a String, so a null name shows as the text
        // "null" and this row is never hidden.
        bindIntroItem(mOwner, "社长", "" + circle.getProprieter().getName());

        // Each name is followed by one space, so masters A and B give "A B ". An empty list gives
        // "", which bindIntroItem treats as blank and uses to hide the manager row.
        StringBuilder strMasters = new StringBuilder();
        for (MasterInfo masterInfo : circle.getMasters()) {
            strMasters.append(masterInfo.getName()).append(" ");
        }

        bindIntroItem(mManager, "管理员", strMasters.toString());
        bindIntroItem(mTopicNumber,"总帖数",String.valueOf(circle.getTopicCount()));

        // Joined the same way as the masters; no labels leaves the string blank, which hides the
        // label row.
        StringBuilder strLabel = new StringBuilder();
        for (String label : circle.getLabels()) {
            strLabel.append(label).append(" ");
        }
        bindIntroItem(mLabel,"标签",strLabel.toString());
        bindIntroItem(mBrief,"简介",circle.getSummary());

        // This first status request accepts cached data, so the button can be styled before a
        // fresh answer comes back.
        requestCircleStatus(circle);
        mCircleActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when checkLogin returns true.
                if (AccountManager3.instance.checkLogin(CircleIntroductionActivity.this, true, false)) {
                    // No status yet means the click is dropped silently.
                    if (null == mCircleStatus) {
                        return;
                    }
                    // A joined user gets a confirm dialog. Exit calls leaveCircle and closes the
                    // dialog; cancel closes it and reports the cancel event with the circle id.
                    if (CircleStatus.STATUS_ADDED == mCircleStatus.getStatus()) {
                        // 退出社团 打点统计
                        ShareReporter.instance.createEvent(CircleIntroductionActivity.this, "society_quit").report();
                        final CommonDialog dialog = new CommonDialog(CircleIntroductionActivity.this);
                        dialog.setTitleText(getString(R.string.confirm_exit_circle));
                        dialog.setRightButton(getString(R.string.exit), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                leaveCircle(circle);
                                dialog.dismiss();
                            }
                        });
                        dialog.setLeftButton(getString(R.string.cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // 取消 打点统计
                                ShareReporter.instance.createEvent(CircleIntroductionActivity.this, "society_quit_cancel")
                                        .addParam("societyid", String.valueOf(circle.getId())).report();
                            }
                        });
                        dialog.show();
                    } else if (CircleStatus.STATUS_NO_ADD == mCircleStatus.getStatus()) {
                        // Circles that need review open the apply screen, whose return triggers a
                        // status refresh in onActivityResult. Other circles are joined directly.
                        // The in-review status matches neither branch, so a click then does
                        // nothing.
                        if (circle.isNeedReview()) {
                            ApplyJoiningCircleActivity.startForResult(CircleIntroductionActivity.this,
                                    mCircleInfo.getId(), REQUEST_CODE_APPLY_CIRCLE);
                        } else {
                            SocialApi.joinCircle(circle.getId(), "", AccountManager3.instance
                                    .getToken(), new HSAPICallback() {
                                @Override
                                public void onRequestSuccess(AbsRequestData data, int i) {
                                    onJoinSuccess((BooleanRequestData) data, i);
                                }

                                @Override
                                public boolean onRequestFail(AbsRequestData data, int i) {
                                    return onJoinFailure((BooleanRequestData) data, i);
                                }

                                // Sets the joined status locally and restyles the button right
                                // away. It then asks for a fresh status that ignores cached
                                // answers, notifies the registered listeners and reports the join
                                // as a success.
                                public void onJoinSuccess(BooleanRequestData dataResult, int statusCode) {
                                    mCircleStatus.setStatus(CircleStatus.STATUS_ADDED);
                                    bindActionButton(circle);
                                    requestCircleStatus(circle, false);
                                    ListenerRegistry.getInstance().notifyResume();
                                    // 社团加入成功打点
                                    ShareReporter.instance.createEvent(CircleIntroductionActivity.this, "society_join_confirm")
                                            .addParam("societyid", String.valueOf(circle.getId())).addParam("type", "direct")
                                            .addParam("result", "success").report();
                                }

                                // Runs the base failure handling, marks the activity result as
                                // cancelled and reports the failure with the returned status code.
                                // It always returns true.
                                public boolean onJoinFailure(BooleanRequestData dataResult, int statusCode) {
                                    super.onRequestFail(dataResult, statusCode);
                                    setResult(Activity.RESULT_CANCELED);
                                    // 失败打点
                                    ShareReporter.instance.createEvent(CircleIntroductionActivity.this, "society_join_confirm")
                                            .addParam("type", "direct").addParam("result", "fail")
                                            .addParam("societyid", String.valueOf(circle.getId()))
                                            .addParam("return_code", String.valueOf(statusCode))
                                            .report();
                                    return true;
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Mirrors the direct join. Success sets the not-joined status, restyles the button, refreshes
     * without cache and notifies listeners of a pause. Failure runs base handling and marks the
     * result cancelled.
     */
    private void leaveCircle(final CircleInfo circle) {
        SocialApi.leaveCircle(circle.getId(), AccountManager3.instance.getToken(), new HSAPICallback() {
            @Override
            public void onRequestSuccess(AbsRequestData data, int i) {
                onLeaveSuccess((BooleanRequestData) data, i);
            }

            @Override
            public boolean onRequestFail(AbsRequestData data, int i) {
                return onLeaveFailure((BooleanRequestData) data, i);
            }

            public void onLeaveSuccess(BooleanRequestData dataResult, int statusCode) {
                mCircleStatus.setStatus(CircleStatus.STATUS_NO_ADD);
                bindActionButton(circle);
                requestCircleStatus(circle, false);
                ListenerRegistry.getInstance().notifyPause();
            }

            public boolean onLeaveFailure(BooleanRequestData dataResult, int statusCode) {
                super.onRequestFail(dataResult, statusCode);
                setResult(Activity.RESULT_CANCELED);
                return true;
            }
        });
    }

    /**
     * Overload used for the first load and after the apply screen; it accepts cached status.
     */
    private void requestCircleStatus(final CircleInfo circle) {
        requestCircleStatus(circle, true);
    }

    /**
     * With isCache false, callbacks flagged as cache data are dropped. For example, after a join,
     * a cached not-joined status cannot overwrite the status just set locally; only the fresh
     * answer replaces it.
     */
    private void requestCircleStatus(final CircleInfo circle, final boolean isCache) {
        CircleStatusApi.getInstance().requestStatus(circle.getId(), new CircleStatusApi.StatusCallback() {
            @Override
            public void onResult(CircleStatus status, boolean isCacheData) {
                if (!isCache && isCacheData) {
                    return;
                }
                mCircleStatus = status;
                bindActionButton(circle);
            }
        });
    }

    /**
     * Joined shows the leave style, and in-review shows the reviewing style. Every other status
     * shows the join style, with text that depends on whether the circle needs review: "申请加入" when
     * it does, "加入社团" when it does not. Both join variants use the same background and colour.
     */
    private void bindActionButton(CircleInfo circle) {
        if (CircleStatus.STATUS_ADDED == mCircleStatus.getStatus()) {
            mCircleActionButton.setBackgroundResource(R.drawable.bg_leave_circle);
            mCircleActionButton.setTextColor(getResources().getColor(R.color.txt_leave_circle));
            mCircleActionButton.setText("退出社团");
        } else if (CircleStatus.STATUS_IN_REVIEW == mCircleStatus.getStatus()) {
            mCircleActionButton.setBackgroundResource(R.drawable.bg_circle_reviewing);
            mCircleActionButton.setTextColor(getResources().getColor(R.color.txt_circle_reviewing));
            mCircleActionButton.setText("审核中...");

        } else {
            if (circle.isNeedReview()) {
                mCircleActionButton.setBackgroundResource(R.drawable.bg_join_circle);
                mCircleActionButton.setTextColor(getResources().getColor(R.color.txt_join_circle));
                mCircleActionButton.setText("申请加入");
            } else {
                mCircleActionButton.setBackgroundResource(R.drawable.bg_join_circle);
                mCircleActionButton.setTextColor(getResources().getColor(R.color.txt_join_circle));
                mCircleActionButton.setText("加入社团");
            }
        }
    }

    /**
     * Looks up the label and content views inside root. Content that is blank after trimming hides
     * only the manager or label row; the other rows keep whatever their layout holds. Non-blank
     * content sets both texts.
     */
    private void bindIntroItem(View root, CharSequence label, CharSequence content) {
        TextView labelView = (TextView) root.findViewById(R.id.item_label);
        TextView mContent = (TextView) root.findViewById(R.id.item_content);
        if (TextUtils.isEmpty(content.toString().trim())) {
            // Rows are matched by the label text passed from bindCircleInfo, so changing those
            // strings there would stop the hiding.
            if (TextUtils.equals(label, "管理员")) {
                mManager.setVisibility(View.GONE);
            } else if (TextUtils.equals(label, "标签")) {
                mLabel.setVisibility(View.GONE);
            }
        } else {
            labelView.setText(label);
            mContent.setText(content);
        }
    }

    /**
     * Any return from the apply screen, whatever the result code, refreshes the status with cache
     * allowed. mCircleInfo is set by then, since the apply screen is only launched from the button
     * bound after the circle loads.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CODE_APPLY_CIRCLE == requestCode) {
            requestCircleStatus(mCircleInfo);
        }
    }
}
