/*
 * Lets the user compose a new topic in a circle, with title and body EditTexts plus a
 * CustomInputView that handles faces, images and voice. Tapping the action button checks the
 * input, shows the shared loading dialog and calls mInputView.send(). When the draft arrives
 * through onInputDone, its fields are stored and posted with CircleApi.addTopic. On success the
 * activity returns a locally built TopicInfo, opens the topic detail screen and finishes. Focus
 * and click handlers keep the input view's media buttons disabled while the title has focus and
 * enabled while the body has focus.
 */
package com.quavivik.league.app.topic;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.quavivik.comment.input.view.CustomInputView;
import com.quavivik.comment.input.view.face.FaceView;
import com.quavivik.hsibusiness.account.UserInfo;
import com.quavivik.league.R;
import com.quavivik.league.api.model.circle.BaseCircleUserInfo;
import com.quavivik.league.api.model.circle.TopicInfo;
import com.quavivik.league.api.model.circle.TopicResult;
import com.quavivik.league.base.activity.BaseActivity;
import com.quavivik.league.view.input.model.ImageItem;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.core.AccountManager3;
import app.core.CircleApi;
import app.core.CommonDialog;
import app.core.FaceInputHelper;
import app.core.HSAPICallback;
import app.core.IdGenerator;
import app.core.LoadingDialogManager;
import app.core.LoginCallback;
import app.core.LoginDispatcher;
import app.core.NetworkUtils3;
import app.core.PostDraft;
import app.core.TempPhotoFiles;
import app.core.ToastUtils;
import app.core.UserConfig;
import app.core.AppContext;

/**
 * 圈子 新建主题
 */
public class CircleCreateNewPostActivity extends BaseActivity implements CustomInputView.CustomInputViewListener, View.OnFocusChangeListener, View.OnClickListener {

    public static final String TAG = CircleCreateNewPostActivity.class.getSimpleName();

    /**
     * Set from the draft's mode in onInputDone, then sent to the server and returned to the caller
     * as the "tag_id" extra.
     */
    private int mTagID = 0;
    /**
     * The fields from here to mAudioTime are filled in onInputDone; buildTopic reads them, so it
     * gives a full topic only after onInputDone has run.
     */
    private PostDraft mCustomInputModel;
    private EditText mPostTitle;
    private EditText mPostContent;
    private CustomInputView mInputView;
    private String mTitle;
    private String mContent;
    private String mAudioUrl;
    private ArrayList<String> mImageUrl;
    private int mAudioTime;
    /**
     * Comes from the launching intent and is 0 when the extra is absent.
     */
    private long mCircleID;
    /**
     * Bound to the looper of the thread that constructs the activity, so the delayed runnables
     * below run there.
     */
    private Handler mHandler = new Handler();
    private Context mContext;

    /**
     * Request codes that onActivityResult answers, one for a camera capture and one for picked
     * gallery images.
     */
    public static final int REQUEST_CODE_TAKE_PHOTO = 1101;
    public static final int REQUEST_CODE_PHOTO_PICKED_WITH_DATA = 1102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_create_new_post);
        // The keyboard starts hidden; setData later moves focus to the title after a delay.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mContext = this;
        findViews();
        initActionBar();
        // Must run before setData, which passes mCircleID to the input view.
        receiveCircleID();
        setListeners();
        initData();
        setData();
    }

    private void receiveCircleID() {
        // Uses the same key that startForResult writes.
        mCircleID = getIntent().getLongExtra("bundle_new_post_topic_id", 0);
    }

    private void initActionBar() {
        setTitle(R.string.send_topic);
        setBack(R.drawable.icon_back);
        setActionTxt(R.string.send_post, R.color.green);
    }

    // 点击发送帖子按钮
    @Override
    protected void onActionClicked() {
        super.onActionClicked();
        // The title only has to be non-blank after trimming, but the trimmed body needs at least
        // 10 characters; for example "  hello  " trims to 5 and is rejected.
        if (TextUtils.isEmpty(mPostTitle.getText().toString().trim())) {
            ToastUtils.showToast(this, getString(R.string.forums_no_title));
        } else if (mPostContent.getText().toString().trim().length() < 10) {
            ToastUtils.showToast(this, getString(R.string.forums_no_content));
        } else {
            if (!NetworkUtils3.isNetworkAvailable(AppContext.getInstance().getContext())) {
                ToastUtils.showToast(this, R.string.no_network);
                return;
            }
            // This guard stops a second send while one is in progress, but the cancel listener
            // below is set on every valid tap.
            if (!mInputView.isSending()) {
                LoadingDialogManager.instance().show(this);
                mInputView.send();
            }
            // If the user cancels the loading dialog, the input view falls back to text-only mode.
            LoadingDialogManager.instance().setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    mInputView.setTextOnly();

                }
            });


        }
    }

    private void findViews() {
        mPostContent = (EditText) findViewById(R.id.content);
        mPostTitle = (EditText) findViewById(R.id.title);
        mInputView = (CustomInputView) findViewById(R.id.circle_reply_post_view);
    }

    private void setListeners() {
        mInputView.setCustomInputViewListener(this);
        mPostTitle.setOnFocusChangeListener(this);
        mPostContent.setOnFocusChangeListener(this);
        mPostTitle.setOnClickListener(this);
        mPostContent.setOnClickListener(this);
    }

    private void initData() {

    }

    private void setData() {
        mInputView.setRecordImageFaceCategoryMode();
        mInputView.setCircleID(mCircleID);
        // The 500 ms delay defers the title focus and the switch to text input until after
        // onCreate returns.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                mPostTitle.requestFocus();
                mInputView.switchToText();
            }
        }, 500);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored for every request code, including 10001.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_CODE_TAKE_PHOTO:
                // A camera capture is read from the temporary photo path, not from the returned
                // intent.
                String filepath = TempPhotoFiles.getTempPath();
                if (TextUtils.isEmpty(filepath)) {
                    ToastUtils.showToast(this, R.string.take_photo_fail);
                    break;
                }
                mInputView.addImage(filepath);
                break;
            case REQUEST_CODE_PHOTO_PICKED_WITH_DATA: //选择本地图片成功
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    // The picked images come back as a serialized ImageItem list under this key
                    // and replace the input view's image list.
                    ArrayList<ImageItem> paths = (ArrayList<ImageItem>) bundle.getSerializable("bundle_fragment_search_circle_history");
                    mInputView.setImageUrls(paths);
                }
                break;
            // 10001 is the value of RESULT_SUCCESS, which is passed as the request code when the
            // topic detail screen is opened.
            case 10001:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onInputFocusChanged(boolean hasFocus) {
        // The keyboard is only shown when focus is gained, and then always for the body field.
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        if (hasFocus) {
            mPostContent.requestFocus();
            imm.showSoftInput(mPostContent, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void onTextInputChanged(String text) {
        // Text from the input view is dropped when the body does not have focus, for example while
        // the title is focused.
        if (mPostContent.hasFocus()) {
            addEditText(mContext, mPostContent, text);
        }
    }

    public static void addEditText(final Context context, final EditText editText, final String text) {
        // Inserts at the cursor end. If the body is "abcdefg" with the cursor at 4, the parsed
        // text lands between "d" and "e".
        int index = editText.getSelectionEnd();
        Editable editable = editText.getText();
        CharSequence cs = FaceView.parseFaces(context, text);
        editable.insert(index, cs);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.content) {
            // While the panel is animating, the switch is skipped and resetState runs 100 ms later
            // instead.
            if (!mInputView.isAnimating()) {
                mInputView.switchToText();
                mInputView.setMediaClickEnabled();
            } else {
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        mInputView.resetState();
                    }
                }, 100);
            }
        } else if (id == R.id.title) {
            // Media buttons are disabled for the title, which takes only text.
            mInputView.setMediaClickUnEnabled();
            mInputView.switchToText();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onInputDone(PostDraft inputModel) {
        // Title and body are read untrimmed, so surrounding spaces are posted as typed.
        mCustomInputModel = inputModel;
        mTitle = mPostTitle.getText().toString();
        mContent = mPostContent.getText().toString();
        mTagID = mCustomInputModel.getMode();
        mAudioUrl = mCustomInputModel.getRecordVoicePath();
        mImageUrl = mCustomInputModel.getImageFilePaths();
        mAudioTime = mCustomInputModel.getRecordDuration();
        String token = AccountManager3.INSTANCE.getAccessToken();
        CircleApi.addTopic(mCircleID, mTitle, mContent, mTagID, mAudioUrl, mAudioTime, mImageUrl, token, new HSAPICallback<TopicResult>() {

            @Override
            public boolean onRequestFail(TopicResult data, int e) {
                // The loading dialog is not closed here; onRequestFinish does that.
                super.onRequestFail(data, e);
                return true;
            }

            @Override
            public void onRequestSuccess(TopicResult data, int e) {
                LoadingDialogManager.instance().dismiss();
                ToastUtils.showToast(CircleCreateNewPostActivity.this, getString(R.string.send_success));
                Intent intent = new Intent();
                // Only the id comes from the response; every other field is rebuilt on the device
                // from the draft and the current account.
                intent.putExtra("topic_info", buildTopic(data.getTopicInfo().getId()));
                intent.putExtra("tag_id", mTagID);
                setResult(RESULT_OK, intent);
                // Uses RESULT_SUCCESS as the request code, the value matched by the 10001 case in
                // onActivityResult.
                TopicDetailActivity.startForResult(CircleCreateNewPostActivity.this, data.getTopicInfo().getId(), RESULT_SUCCESS, true, "post_topic");
                finish();
            }

            @Override
            public void onRequestFinish() {
                super.onRequestFinish();
                mInputView.finishSend();
                LoadingDialogManager.instance().dismiss();
            }
        });
    }

    private TopicInfo buildTopic(long topicID) {
        TopicInfo topicInfo = new TopicInfo();
        topicInfo.setId(topicID);
        BaseCircleUserInfo baseCircleUserInfo = new BaseCircleUserInfo();
        UserInfo userInfo = AccountManager3.INSTANCE.getUserInfo();
        baseCircleUserInfo.setName(userInfo.getUserName());
        baseCircleUserInfo.setId(userInfo.getUserId());
        baseCircleUserInfo.setAvatarUrl(userInfo.getAvatar());
        topicInfo.setPoster(baseCircleUserInfo);
        topicInfo.setAudioPath(mAudioUrl);
        topicInfo.setImages(mImageUrl);
        // The current device time in milliseconds goes through IdGenerator.toServerTime and is
        // then truncated to seconds; for example 1700000123456 ms becomes 1700000123.
        topicInfo.setLastReplyTime(TimeUnit.MILLISECONDS.toSeconds(IdGenerator.toServerTime(System.currentTimeMillis())));
        // Thumbnails reuse the full image paths.
        topicInfo.setThumbImages(mImageUrl);
        topicInfo.setTitle(mTitle);
        topicInfo.setContent(mContent);
        return topicInfo;
    }

    @Override
    public void onUploadMediaStart() {
        // Media uploads reuse the same loading dialog that onActionClicked shows.
        LoadingDialogManager.instance().show(this);
    }

    @Override
    public void onUploadMediaFail(String url) {
        // After a failed upload the input view is released and the dialog closed, so the user can
        // tap send again.
        mInputView.finishSend();
        LoadingDialogManager.instance().dismiss();
    }

    @Override
    public void onSendCancel() {
        ToastUtils.showToast(this, R.string.cancel_send);
    }

    @Override
    public void onDelete() {
        FaceInputHelper.deleteFaceTag(mPostContent);
    }

    /**
     * Request code for the topic detail screen and also the 10001 case in onActivityResult.
     */
    private final static int RESULT_SUCCESS = 10001;

    public static void startForResult(final Activity activity, final long topicId, final int requestCode) {
        // When the config requires phone binding to create a topic, the screen opens only from the
        // login-success callback; otherwise it opens at once. CLEAR_TOP with SINGLE_TOP reuses an
        // instance already in the task and clears the activities above it.
        if (UserConfig.INSTANCE.getConfig().getTelephoneBinding().isCreateTopic()) {
            LoginDispatcher.INSTANCE.requireLogin(activity, new LoginCallback() {
                @Override
                public void onLoginSuccess(int loginFrom) {
                    Intent intent = new Intent(activity, CircleCreateNewPostActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("bundle_new_post_topic_id", topicId);
                    activity.startActivityForResult(intent, requestCode);
                }
            });
        } else {
            Intent intent = new Intent(activity, CircleCreateNewPostActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("bundle_new_post_topic_id", topicId);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Every focus change first enables media buttons; a focused title then disables them
        // again.
        mInputView.setMediaClickEnabled();
        if (hasFocus) {
            int id = v.getId();
            if (id == R.id.content) {
                mInputView.resetState();
            } else if (id == R.id.title) {
                mInputView.setMediaClickUnEnabled();
                mInputView.resetState();
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Back first closes a visible media panel. Only after that does it ask before discarding
        // typed content, or simply finish when nothing was entered.
        if (mInputView.hasVisibleMedia()) {
            mInputView.resetState();
        } else {
            if (!isContentNull()) {
                CommonDialog dialog = new CommonDialog(this);
                dialog.setTitle(R.string.forums_cancel_send);
                dialog.setRightButtonRes(R.string.dialog_ok, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                dialog.show();
            } else {
                finish();
            }
        }
    }

    /**
     * Returns true only when the title, the body and the input view are all empty; whitespace
     * alone counts as content.
     */
    private boolean isContentNull() {
        return TextUtils.isEmpty(mPostTitle.getText().toString())
                && TextUtils.isEmpty(mPostContent.getText().toString())
                && mInputView.isInputEmpty();
    }

    /**
     * 滑动结束事件,结束当前activity
     */
    @Override
    protected void swipeRight() {
        // The swipe is ignored while a media panel is visible, so it cannot close the screen.
        if (!mInputView.hasVisibleMedia()) {
            super.swipeRight();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mInputView != null) {
            // Recording is stopped on both pause and destroy, so the microphone is not left
            // recording after the screen leaves the foreground.
            mInputView.stopRecording();
        }
    }



    @Override
    public void onPause() {
        super.onPause();
        if (mInputView != null) {
            mInputView.stopRecording();
        }
    }
}
