/*
 * Composes a circle post from a title, a body and media attached through CustomInputView. The send
 * action checks the title, the body length and the network, then asks inputView to send. Once its
 * media is handled, inputView calls onInputDone, which gathers the text and media data and passes
 * it with the account token to CircleInfoLoader.load. Camera and gallery results come back through
 * onActivityResult into inputView. Focus, click, swipe and back handlers coordinate the keyboard,
 * the media panels and an exit confirmation, and sound recording is reset on pause and destroy.
 */
package com.quavivik.normandy.app.circle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.quavivik.android.sdk.model.circle.BaseCircleUserInfo;
import com.quavivik.android.sdk.model.circle.TopicInfo;
import com.quavivik.loginmodule.api.model.UserInfo;
import com.quavivik.normandy.R;
import com.quavivik.normandy.activity.BaseActivity;
import com.quavivik.normandy.app.circle.input.CustomInputView;
import com.quavivik.normandy.view.face.FaceView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import common.AccountManager;
import common.CircleInfoLoader;
import app.core.ConfirmDialog;
import common.InputContent;
import common.NetworkUtil;
import common.PhotoFileHelper;
import common.PostResultCallback;
import common.ProgressManager;
import common.ExitConfirmListener;
import common.SendPostCallback;
import common.ShowContentKeyboardRunnable;
import common.ShowKeyboardRunnable;
import common.TextInsertHelper;
import common.TimeUtil;
import app.core.ToastUtil;

/**
 * Create a new post
 */
public class CircleCreateNewPostActivity extends BaseActivity implements
        View.OnClickListener, View.OnFocusChangeListener, CustomInputView.if_ {
    /**
     * Created on the UI thread with the activity and used to post delayed keyboard runnables.
     */
    private Handler handler = new Handler();

    public static final String TAG = CircleCreateNewPostActivity.class.getSimpleName();

    // photos picked from gallery album
    public static final int REQUEST_CODE_PHOTO_PICKED_WITH_DATA = 1102;
    // take photo
    public static final int REQUEST_CODE_TAKE_PHOTO = 1101;

    /**
     * Owns media selection and sending, and reports back through the CustomInputView.if_ callbacks
     * implemented in this class.
     */
    private CustomInputView inputView;
    private InputContent inputData;

    /**
     * These post fields stay unset until onInputDone fills them, and buildTopicInfo reads them.
     */
    private String audioPath;
    private String postTitle;
    private String postContent;
    private ArrayList<String> imageUrls;
    private int mediaCount = 0;
    private int audioDuration;

    private EditText contentEdit;
    private EditText titleEdit;

    /**
     * Comes from the "bundle_new_post_topic_id" extra and is 0 when absent. It is passed to
     * inputView as the circle id and to CircleInfoLoader.
     */
    private long topicId;

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_create_new_post);
        // Keeps the keyboard hidden when the window opens, until the delayed runnable in
        // initCircleInput shows it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        context = this;
        findViews();
        initTitleBar();
        // Must run before initCircleInput, which hands topicId to inputView.
        initTopicId();
        setListeners();
        initUnused();
        initCircleInput();
    }

    private void initTopicId() {
        topicId = getIntent().getLongExtra("bundle_new_post_topic_id", 0l);
    }

    private void initTitleBar() {
        setTitle(R.string.send_topic);
        setBack(R.drawable.icon_back);
        setActionTxt(R.string.send_post, R.color.green);
    }

    @Override
    protected void onActionClicked() {
        super.onActionClicked();
        // The checks run in order (title, body length, network), and the first one that fails
        // shows a toast and stops.
        if (TextUtils.isEmpty(titleEdit.getText().toString().trim())) {
            ToastUtil.show(getString(R.string.forums_no_title));
            return;
        }
        // For example, " hello " trims to 5 characters, which is under 10, so it is rejected.
        if (contentEdit.getText().toString().trim().length() < 10) {
            ToastUtil.show(getString(R.string.forums_no_content));
            return;
        }
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.show(R.string.no_network);
            return;
        }
        // A new send starts only if none is running, so repeated taps don't start a second one.
        // Progress is shown before sendReply.
        if (!inputView.isSending()) {
            ProgressManager.getInstance().show(this);
            inputView.sendReply();
        }

        // Runs on every click that passes the three checks, including when a send was already in
        // progress.
        ProgressManager.getInstance().execute(new SendPostCallback(this));
    }

    private void findViews() {
        contentEdit = (EditText) findViewById(R.id.content);
        titleEdit = (EditText) findViewById(R.id.title);
        inputView = (CustomInputView) findViewById(R.id.circle_reply_post_view);
    }

    private void setListeners() {
        inputView.setCustomInputViewListener(this);
        titleEdit.setOnFocusChangeListener(this);
        contentEdit.setOnFocusChangeListener(this);
        titleEdit.setOnClickListener(this);
        contentEdit.setOnClickListener(this);

    }

    private void initUnused() {
    }

    private void initCircleInput() {
        inputView.setRecordImageFaceCategoryMode();
        inputView.setCircleID(topicId);

        // Shows the keyboard 500 ms after setup.
        handler.postDelayed(new ShowKeyboardRunnable(this), 500);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result is ignored for every request code.
        if (RESULT_OK != resultCode) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_TAKE_PHOTO:
                // The camera path comes from PhotoFileHelper, not from the returned intent. An
                // empty path means no photo is available, so the user gets a toast.
                String mCurrentPhotoPath = PhotoFileHelper.getPhotoPath();
                if (TextUtils.isEmpty(mCurrentPhotoPath)) {
                    ToastUtil.show(R.string.take_photo_fail);
                } else {
                    inputView.addImage(mCurrentPhotoPath);
                }
                break;
            case REQUEST_CODE_PHOTO_PICKED_WITH_DATA:
                if (null != data) {
                    // The picked paths are read from the "bundle_fragment_search_circle_history"
                    // extra and handed to inputView.setImageUrls.
                    ArrayList<String> picturePathList = (ArrayList<String>) data
                            .getExtras().getSerializable("bundle_fragment_search_circle_history");
                    inputView.setImageUrls(picturePathList);
                }
                break;
            // A result for request code 10001 closes this screen.
            case 10001:
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    public void onInputFocusChanged(boolean isfocus) {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Only gaining focus moves the cursor to the body and asks for the keyboard; losing focus
        // does nothing.
        if (isfocus) {
            contentEdit.requestFocus();
            imm.showSoftInput(contentEdit, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void onTextInputChanged(String message) {
        // Text from the input view is inserted only while the body has focus, so it never reaches
        // the title.
        if (contentEdit.hasFocus()) {
            addEditText(context, contentEdit, message);
        }
    }

    /**
     * Inserts at the selection end after emoticon replacement. For example, with "abc" and the
     * cursor after "b", index is 2 and the message lands between "b" and "c". A selected range is
     * kept, not replaced.
     */
    public static void addEditText(Context context, EditText et, String message) {
        int index = et.getSelectionEnd();
        Editable editable = et.getText();
        editable.insert(index, FaceView.replaceEmoticons(context, message));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the title disables the media buttons, because media belongs to the body.
            case R.id.title:
                inputView.setMediaClickUnEnabled();
                inputView.showTextInput();
                break;
            case R.id.content:
                // While a panel switch is in progress, the body keyboard is shown by
                // ShowContentKeyboardRunnable after 100 ms instead of immediately.
                if (!inputView.isPanelSwitching()) {
                    inputView.showTextInput();
                    inputView.setMediaClickEnabled();
                } else {
                    handler.postDelayed(new ShowContentKeyboardRunnable(this),
                            100);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onInputDone(InputContent result) {
        inputData = result;
        // Title and body are stored untrimmed here, although validation used the trimmed text.
        postTitle = titleEdit.getText().toString();
        postContent = contentEdit.getText().toString();
        //get media count, audio path, image urls, audio duration
        mediaCount = inputData.getMediaCount();
        audioPath = inputData.getAudioPath();
        imageUrls = inputData.getImages();
        audioDuration = inputData.getAudioDuration();

        String token = AccountManager.getInstance().getToken();
        // The token is read at send time from AccountManager, and PostResultCallback receives the
        // outcome.
        CircleInfoLoader.load(topicId, postTitle, postContent, mediaCount,
                audioPath, audioDuration, imageUrls, token, new PostResultCallback(this));
    }

    /**
     * Builds a local TopicInfo with the current user as poster. The last reply time is in seconds,
     * truncated (an adjusted 1500 ms gives 1 s). Thumbnails reuse the image list.
     */
    private TopicInfo buildTopicInfo(long secondCircleId) {
        TopicInfo info = new TopicInfo();
        info.setId(secondCircleId);
        BaseCircleUserInfo user = new BaseCircleUserInfo();
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        user.setName(userInfo.getUserName());
        user.setId(userInfo.getUserId());
        user.setAvatarUrl(userInfo.getAvatar());
        info.setPoster(user);
        info.setAudioPath(audioPath);
        info.setImages(imageUrls);
        info.setLastReplyTime(TimeUnit.MILLISECONDS.toSeconds(TimeUtil
                .adjust(System.currentTimeMillis())));
        info.setThumbImages(imageUrls);
        info.setTitle(postTitle);
        info.setContent(postContent);
        return info;
    }

    @Override
    public void onUploadMediaStart() {
        ProgressManager.getInstance().show(this);
    }

    @Override
    public void onUploadMediaFail(String msg) {
        // Only the progress indicator is dismissed; msg is not shown.
        ProgressManager.getInstance().dismiss();
    }

    @Override
    public void onSendCancel() {
        ToastUtil.show(R.string.cancel_send);
    }

    @Override
    public void onDelete() {
        // The delete key on the input view removes text from the body through TextInsertHelper.
        TextInsertHelper.delete(contentEdit);
    }

    public static void startForResult(Activity activity, long topicId, int requestCode) {
        Intent intent = new Intent(activity, CircleCreateNewPostActivity.class);
        // If an instance is already in the task, the activities above it are cleared and that
        // instance is reused instead of a new one being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("bundle_new_post_topic_id", topicId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Media is re-enabled on every focus change, and only the title gaining focus disables it
        // again.
        inputView.setMediaClickEnabled();
        if (!hasFocus) {
            return;
        }

        switch (v.getId()) {
            case R.id.title:
                inputView.setMediaClickUnEnabled();
                inputView.hideAllPanels();
                break;
            case R.id.content:
                inputView.hideAllPanels();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open media panel; the next one handles leaving the
        // screen.
        if (inputView.isMediaPanelShown()) {
            inputView.hideAllPanels();
            return;
        }
        // A non-empty draft needs confirmation through ExitConfirmListener, and an empty one
        // finishes at once.
        if (!isPostEmpty()) {
            ConfirmDialog d = new ConfirmDialog(this);
            d.setTitle(R.string.forums_cancel_send);
            d.setPositiveButton(R.string.dialog_ok,
                    new ExitConfirmListener(this));
            d.show();
        } else {
            finish();
        }
    }

    /**
     * The text is not trimmed, so whitespace alone makes the draft non-empty.
     */
    private boolean isPostEmpty() {
        return TextUtils.isEmpty(titleEdit.getText().toString())
                && TextUtils.isEmpty(contentEdit.getText().toString())
                && inputView.isInputEmpty();
    }

    @Override
    protected void swipeRight() {
        // The swipe-right gesture is ignored while any panel is shown.
        if (!inputView.isAnyPanelShown()) {
            super.swipeRight();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (inputView != null) {
            // The null check covers teardown before findViews has run.
            inputView.resetSoundRecord();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Recording is reset on pause as well, so it does not keep running while the screen is
        // hidden.
        if (inputView != null) {
            inputView.resetSoundRecord();
        }
    }

}
