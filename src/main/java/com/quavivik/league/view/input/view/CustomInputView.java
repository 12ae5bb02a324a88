/*
 * A composite input bar for circle posts, replies and comments: a text box plus mutually exclusive
 * panels for voice recording, picture picking, emoji, category tags and a collection/more panel.
 * switchState and toggleBar decide whether the keyboard or one panel is shown, changing visibility
 * after a 200 ms delay while the animating flag makes further panel or text switches no-ops.
 * sendReply gathers text, chosen images and the recording, uploads media one item at a time in
 * list order, then packs the online URLs into a CommentInputModel for the InputCallback. A
 * pending-cancel flag is checked before each upload and before delivery, and sending stays true
 * after delivery or an upload failure until resetSending is called. The host picks a mode with a
 * show*Mode method, sets the circle id to load tags, registers the callback, and must supply an
 * Activity context for the photo flows.
 */
package com.quavivik.league.view.input.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.league.R;
import com.quavivik.league.api.model.circle.TagInfoListResult;
import com.quavivik.league.view.input.SelectImagesActivity;
import com.quavivik.league.view.input.model.AudioItem;
import com.quavivik.league.view.input.model.ImageItem;
import com.quavivik.league.view.input.model.UploadData;
import com.quavivik.league.view.input.model.UploadResult;
import com.quavivik.league.view.input.view.face.FaceView;
import com.quavivik.league.view.input.view.face.FaceViewFragment;

import java.io.Serializable;
import java.util.ArrayList;

import common.CommentInputModel;
import app.core.ConfirmDialog;
import app.core.EventTracker;
import common.ImageCompressor;
import common.ImagePathProvider;
import common.RequestCallback;
import common.TagRepository;
import common.TextInsertHelper;
import app.core.ToastUtils;
import common.UploadManager;

/**
 * 圈子发帖/回复/评论输入框控件
 */
public class CustomInputView extends LinearLayout implements View.OnClickListener, View.OnTouchListener, View.OnFocusChangeListener, AutoWrapLinearLayout.OnCategoryChangeListener,
    SoundRecordView.SoundRecordListener, SelectImagesView.ImageListener, FaceViewFragment.FaceClickListener, InputCollectionView.OnCollectionItemClickListener {

    public static final String TAG = CustomInputView.class.getSimpleName();

    /**
     * Bundle keys for the wrapped super state and the edit text, written in onSaveInstanceState
     * and read back in onRestoreInstanceState.
     */
    private static final String KEY_INSTANCE_STATUS = "instance_status";
    private static final String KEY_STATUS_TEXT = "status_text";

    /**
     * Message code the handler answers by pushing imageItems into the picture panel.
     */
    private static final int MSG_REFRESH_IMAGES = 10001;

    // 当前圈子的id
    private long circleId = 0;

    /**
     * Request codes passed to startActivityForResult and SelectImagesActivity, so the hosting
     * Activity's result handling can match on them.
     */
    public static final int REQUEST_TAKE_PHOTO = 1101;
    public static final int REQUEST_CHOOSE_PHOTO = 1102;

    /**
     * Kept for dialogs and activity launches; the photo dialog casts it to Activity, so this view
     * must be inflated with an Activity context.
     */
    private Context context;
    // 录音控件
    private SoundRecordView soundRecordView;
    // 图片选择控件
    private SelectImagesView selectImagesView;
    // 表情控件
    private FaceView faceView;
    // 收藏控件
    private InputCollectionView inputCollectionView;
    // 分类控件
    private AutoWrapLinearLayout categoryLayout;
    // 输入框
    private EditText contentEdit;
    // 图片数量
    private TextView picNumberText;
    // 音频录制
    private View soundButton;
    // 图片选择按钮
    private View picButton;
    // 表情按钮
    private View faceTextView;
    // 收藏按钮
    private View collectionButton;
    // 分类按钮
    private TextView categoryText;
    // 分類view
    private View categoryView;
    // 话题分类id
    private int categoryId;
    // 表情大按钮
    private View faceBigView;
    // 音频录制
    private View soundButtonBig;
    // 图片选择按钮
    private View picButtonBig;
    // 收藏按钮
    private View collectionButtonBig;
    // 音频录制红点
    private View soundRedDot;
    // 图片红点
    private View picRedDot;
    // 收藏红点
    private View collectionRedDot;

    // 输入类型
    private InputType inputType = InputType.ALL;

    // 输入控制监听
    private InputCallback callback;

    // 动画状态，锁定主要用于显示后set影藏使用
    private boolean animating;

    // 上传对象index
    private int uploadIndex = 0;

    // 选择拍照/图库dialog
    private Dialog photoDialog;
    // 拍照的Uri
    private Uri photoUri;

    // 是否已选中录音
    private boolean hasAudio;
    // 录音地址
    private String audioPath;
    // 是否已选中图片
    private boolean hasPictures;

    /**
     * Items of the current send, images first and then at most one audio item, rebuilt on each
     * send; uploadIndex points into it and each success fills that item's onlineUrl.
     */
    private ArrayList<UploadData> uploadList = new ArrayList<>();

    /**
     * Trimmed text of the most recent send, read just before the model is built.
     */
    private String contentText;

    private TextView sendReplayText;

    /**
     * The list shown by the picture panel and handed to the gallery picker; setImageUrls can
     * replace this reference with the caller's own list.
     */
    private ArrayList<ImageItem> imageItems = new ArrayList<>();
    // 是否正在发送
    private boolean sending;
    // 是否中断发送
    private boolean cancelSendPending = false;
    // 是否启用媒体
    private boolean mediaClickEnabled = true;
    // 是否收藏
    private boolean collectionChecked;

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the view; it also runs the delayed visibility runnables posted by toggleViewDelayed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH_IMAGES:
                    selectImagesView.setImages(imageItems);
                    break;
                default:
                    break;
            }
        }
    };

    public CustomInputView(Context context) {
        this(context, null);
    }

    public CustomInputView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, and the findViewById lookups in initViews are valid only after
     * the inflate it performs.
     */
    public CustomInputView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * The small icons (soundButton, picButton, faceTextView, collectionButton) only get their
     * backgrounds swapped; taps are handled on the big views and on the edit text, and child
     * panels report back through the listener interfaces this class implements.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.custom_input_view, this);
        soundButton = findViewById(R.id.bbs_sound);
        picButton = findViewById(R.id.bbs_pic);
        faceTextView = findViewById(R.id.face_text_view);
        collectionButton = findViewById(R.id.collection_button_view);
        categoryText = findViewById(R.id.bbs_category);
        categoryView = findViewById(R.id.category_view);

        soundButtonBig = findViewById(R.id.sound_button_big_view);
        picButtonBig = findViewById(R.id.pic_button_big_view);
        faceBigView = findViewById(R.id.face_big_view);
        collectionButtonBig = findViewById(R.id.collection_button_big_view);

        soundRedDot = findViewById(R.id.sound_red_dot);
        picRedDot = findViewById(R.id.pic_red_dot);
        collectionRedDot = findViewById(R.id.collection_red_dot);

        contentEdit = findViewById(R.id.content);
        // The EditText does not save its own state; this view saves and restores its text in
        // onSaveInstanceState and onRestoreInstanceState instead.
        contentEdit.setSaveEnabled(false);
        picNumberText = findViewById(R.id.pic_number_txt);
        soundRecordView = findViewById(R.id.sound_record_view);
        selectImagesView = findViewById(R.id.photo_select_view);
        faceView = findViewById(R.id.face_view);
        inputCollectionView = findViewById(R.id.collection_view);
        categoryLayout = findViewById(R.id.auto_wrap_categray_view);
        sendReplayText = findViewById(R.id.send_replay);

        contentEdit.setOnClickListener(this);
        faceBigView.setOnClickListener(this);
        categoryView.setOnClickListener(this);
        picButtonBig.setOnClickListener(this);
        soundButtonBig.setOnClickListener(this);
        collectionButtonBig.setOnClickListener(this);
        sendReplayText.setOnClickListener(this);


        contentEdit.setOnFocusChangeListener(this);

        soundRecordView.setSoundRecordListener(this);
        selectImagesView.setAddImageListener(this);
        categoryLayout.setOnCategoryChangeListener(this);
        faceView.setOnFaceClickedListener(this);
        inputCollectionView.setOnCollectionItemClickedListener(this);

        // onTouch returns false, so this listener never consumes a touch.
        setOnTouchListener(this);
    }

    /**
     * Entry point for the send button; the sending flag stops a second tap from starting a
     * parallel send, and uploadIndex is reset so uploads start from the first item.
     */
    public void sendReply() {
        if (sending) {
            return;
        }
        uploadIndex = 0;
        // Only the RECORD_IMAGE_TEXT mode refuses an empty send here, using the same test as
        // isCurrentInputEmpty; the other modes go on even with nothing entered.
        if (InputType.RECORD_IMAGE_TEXT == inputType && isEmptyForType(inputType)) {
            ToastUtils.showToast(context.getString(R.string.upload_no_resource_tip));
            return;
        }
        sending = true;
        // Collapses panels and keyboard first, which also reports onInputFocusChanged(false)
        // before any upload callback.
        switchState(InputState.NONE);
        uploadList.clear();

        // 发送
        EventTracker.getInstance().track(context, "society_topic_reply_post").commit();
        //有图片或音频需要上传
        if (imageItems.size() > 0 || !TextUtils.isEmpty(audioPath)) {
            // For example, two pictures and a recording give a list of three, uploaded in that
            // order before the model is delivered.
            uploadList = buildUploadList();
            if (uploadList.size() > 0) {
                if (callback != null) {
                    callback.onUploadMediaStart();
                }
                uploadNext();
            }
        }else {
            // Text-only path: a pending cancel ends the send here, otherwise the model goes out
            // with an empty audio URL, duration 0 and a null image list.
            if (cancelSendPending) {
                cancelSend();
            } else {
                contentText = contentEdit.getText().toString().trim();
                notifyInputDone("", contentText, categoryId, 0, null, collectionChecked, callback);
            }
        }
    }

    /**
     * Reports the cancel and clears both flags so the next sendReply can run.
     */
    private void cancelSend() {
        if (callback != null) {
            callback.onSendCancel();
        }
        sending = false;
        cancelSendPending = false;
    }

    /**
     * Order matters: images keep their picker order and the audio item is appended last, which
     * submitWithMedia relies on when it takes the last element's URL as the audio URL.
     */
    private ArrayList<UploadData> buildUploadList() {
        ArrayList<UploadData> list = new ArrayList<>();
        for (int i = 0; i < imageItems.size(); i++) {
            list.add(imageItems.get(i));
        }
        if (audioPath != null) {
            AudioItem audioItem = new AudioItem();
            audioItem.originPath = audioPath;
            list.add(audioItem);
        }
        return list;
    }

    /**
     * Checked before every upload, so a cancel set mid-send takes effect after the upload already
     * in flight returns; the cancel branch reports onSendCancel and clears the pending flag.
     */
    private void uploadNext() {
        if (cancelSendPending) {
            if (callback != null) {
                callback.onSendCancel();
                sending = false;
            }
            cancelSendPending = false;
            return;
        }
        // Stops the chain once the index has passed the end of the list.
        if (uploadIndex >= uploadList.size()) {
            return;
        }
        uploadCurrent();
    }

    /**
     * Uploads the item at uploadIndex and continues the chain from its callbacks, so only one
     * upload is in flight at a time.
     */
    private void uploadCurrent() {
        // 类型1为图片，上传前先压缩
        if (uploadList.get(uploadIndex).type == 1) {
            uploadList.get(uploadIndex).compressPath = ImageCompressor.compress(uploadList.get(uploadIndex).originPath);
        }
        // Uploads the compressed copy when compression produced a path, otherwise the original
        // file.
        UploadManager.upload(TextUtils.isEmpty(uploadList.get(uploadIndex).compressPath) ? uploadList.get(uploadIndex).originPath : uploadList.get(uploadIndex).compressPath, uploadList.get(uploadIndex).type, new RequestCallback() {
            @Override
            public void onRequestSuccess(Serializable data, int requestCode) {
                handleUploadSuccess((UploadResult) data, requestCode);
            }

            @Override
            public boolean onRequestFail(Serializable errData, int requestCode) {
                return handleUploadFailure((UploadResult) errData, requestCode);
            }

            // Stores this item's URL, then either advances or finishes; with three items the index
            // goes 0, 1, 2 and the success at index 2 calls submitWithMedia.
            public void handleUploadSuccess(UploadResult data, int requestCode) {
                uploadList.get(uploadIndex).onlineUrl = data.getUploadInfo().getUrl();
                if (uploadIndex < uploadList.size() - 1) {
                    uploadIndex++;
                    uploadNext();
                } else {
                    submitWithMedia();
                }
            }

            // The chain stops on the first failure with uploadIndex left at the failed item, the
            // host gets the message, and sending stays true until resetSending; returning true
            // reports the failure as handled.
            public boolean handleUploadFailure(UploadResult errData, int requestCode) {
                super.onRequestFail(errData, requestCode);
                if (callback != null) {
                    callback.onUploadMediaFail("" + errData.getMessage());
                }
                return true;
            }
        }

        );
    }

    /**
     * Last step of a media send; the cancel flag is checked once more before anything is
     * delivered.
     */
    private void submitWithMedia() {
        if (cancelSendPending) {
            cancelSend();
        } else {
            contentText = contentEdit.getText().toString().trim();
            // The duration is divided by 1000 and rounded up, e.g. 1500 gives 1499/1000 + 1 = 2
            // and 2000 gives 1999/1000 + 1 = 2; image URLs are gathered in upload order.
            notifyInputDone(TextUtils.isEmpty(audioPath) ? "" : uploadList.get(uploadList.size() - 1).onlineUrl, contentText, categoryId, (soundRecordView.getDuration() - 1) / 1000 + 1, collectImageUrls(uploadList), collectionChecked, callback);
        }
    }

    /**
     * Packs the send result into a CommentInputModel; without a callback the model is built and
     * dropped.
     */
    private void notifyInputDone(String audioUrl, String content, int categoryId, int duration, ArrayList<String> imageUrls, boolean isCollected, InputCallback callback) {
        CommentInputModel inputModel = new CommentInputModel();
        inputModel.setContent(content);
        inputModel.setAudioUrl(audioUrl);
        inputModel.setCategoryId(categoryId);
        inputModel.setDuration(duration);
        inputModel.setImageUrls(imageUrls);
        inputModel.setCollected(isCollected);
        if (callback != null) {
            callback.onInputDone(inputModel);
        }
    }

    /**
     * Keeps only items whose isImage is true, so the audio URL never lands in the image list.
     */
    private ArrayList<String> collectImageUrls(ArrayList<UploadData> list) {
        ArrayList<String> imageUrls = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isImage()) {
                imageUrls.add(list.get(i).onlineUrl);
            }
        }
        return imageUrls;
    }

    /**
     * Keeps the caller's list itself, so later addImage and clearInput calls change that same
     * list.
     */
    public void setImageUrls(ArrayList<ImageItem> list) {
        imageItems = list;
        selectImagesView.setImages(list);
    }

    /**
     * Creates the list lazily if it is null, appends an item with only originPath set and
     * refreshes the panel.
     */
    public void addImage(String path) {
        if (imageItems == null) {
            imageItems = new ArrayList<>();
        }
        ImageItem imageItem = new ImageItem();
        imageItem.originPath = path;
        imageItems.add(imageItem);
        selectImagesView.setImages(imageItems);
    }

    /**
     * Only contentEdit registers this listener in initViews; gaining focus is forwarded to
     * onClick, which moves the bar to the TEXT state.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            int id = view.getId();
            if (id == R.id.content) {
                onClick(contentEdit);
            } else if (id == R.id.bbs_sound) {
                onClick(soundButton);
            } else if (id == R.id.bbs_pic) {
                onClick(picButton);
            } else if (id == R.id.bbs_category) {
                onClick(categoryText);
            } else if (id == R.id.face_text_view) {
                onClick(faceTextView);
            }
        }
    }

    /**
     * The sound red dot is what isEmptyForType and the COLLECTION panel read as "a recording
     * exists", so it must follow the audio state.
     */
    @Override
    public void onAudioRecorded(String path) {
        hasAudio = true;
        audioPath = path;
        soundRedDot.setVisibility(View.VISIBLE);
        updateSendButtonVisibility();
    }

    @Override
    public void onAudioCleared() {
        hasAudio = false;
        audioPath = null;
        soundRedDot.setVisibility(View.INVISIBLE);
        updateSendButtonVisibility();
    }

    /**
     * Asks before re-recording; only the positive button clears the recording, and cancelling the
     * dialog keeps it.
     */
    @Override
    public void onRecordAgainRequested() {
        final ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitle(R.string.record_again_will_be_delete_tip);
        dialog.setPositiveButton(R.string.forums_rerecorde, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundRecordView.clearRecord();
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * The analytics event name depends on the mode: RECORD_IMAGE_FACE_CATEGORY uses the post
     * names, every other mode the society names.
     */
    @Override
    public void onRecordStart() {
        EventTracker.getInstance().track(context,
            inputType == InputType.RECORD_IMAGE_FACE_CATEGORY ? "post_record_start" : "society_topic_record_start").commit();
    }

    @Override
    public void onRecordEnd() {
        EventTracker.getInstance().track(context,
            inputType == InputType.RECORD_IMAGE_FACE_CATEGORY ? "post_add_record_done" : "society_reply_record_done").commit();
    }

    /**
     * Clears the stored path and the red dot, so the next send and the emptiness check no longer
     * see a recording.
     */
    @Override
    public void onAudioRemoved(int currentAudioSize, String filePath) {
        audioPath = null;
        soundRedDot.setVisibility(View.INVISIBLE);
    }

    /**
     * Requests the tag list for the circleId current at call time and fills the category panel
     * with the result.
     */
    private void loadCategories() {
        TagRepository.loadTags(circleId, new RequestCallback() {
            @Override
            public void onRequestSuccess(Serializable data, int requestCode) {
                handleTagsSuccess((TagInfoListResult) data, requestCode);
            }

            @Override
            public boolean onRequestFail(Serializable errData, int requestCode) {
                return handleTagsFailure((TagInfoListResult) errData, requestCode);
            }

            public void handleTagsSuccess(TagInfoListResult data, int requestCode) {
                // Old tags are removed first so repeated loads, one per setCircleID call, do not
                // stack up.
                categoryLayout.removeAllViews();
                categoryLayout.addTagCategories(data.getTagInfos());
            }

            public boolean handleTagsFailure(TagInfoListResult errData, int requestCode) {
                super.onRequestFail(errData, requestCode);
                // On failure the panel still receives a call, with an empty list.
                categoryLayout.addTagCategories(new ArrayList<>());
                return true;
            }
        }
        );
    }

    /**
     * Opens the camera/gallery chooser when the picture panel asks to add an image.
     */
    @Override
    public void onAddImageClick() {
        showPhotoDialog();
        EventTracker.getInstance().track(context,
            inputType == InputType.RECORD_IMAGE_FACE_CATEGORY ? "post_add_picture_add" : "society_topic_reply_picture_add").commit();
    }

    /**
     * Picture count drives hasPictures, the collection dot, and both the picture red dot and the
     * count label, which are made INVISIBLE rather than GONE at zero.
     */
    @Override
    public void onCountChanged(int count) {
        hasPictures = count > 0;
        updateSendButtonVisibility();
        if (count > 0) {
            picRedDot.setVisibility(VISIBLE);
            picNumberText.setVisibility(VISIBLE);
        } else {
            picRedDot.setVisibility(INVISIBLE);
            picNumberText.setVisibility(INVISIBLE);
        }
    }

    /**
     * Drives the collection button's red dot: VISIBLE when there is audio, any picture or a
     * checked collection, otherwise GONE.
     */
    private void updateSendButtonVisibility() {
        collectionRedDot.setVisibility(hasAudio || hasPictures || collectionChecked ? VISIBLE : GONE);
    }

    /**
     * Clears the selection flag on the removed item only; the list itself is managed by the
     * picture panel.
     */
    @Override
    public void onImageRemoved(ImageItem imageItem) {
        imageItem.isSelected = false;
    }

    public void resetInputState() {
        switchState(InputState.NONE);
    }

    /**
     * Stores the chosen tag id and shows its name, then returns to text input; the callback is
     * called directly here with no null check.
     */
    @Override
    public void onCategoryChanged(int id, String name) {
        categoryId = id;
        categoryText.setText(name);
        switchState(InputState.TEXT);
        callback.onInputFocusChanged(true);
    }

    /**
     * Panel states go through toggleBar, TEXT opens the keyboard and hides every panel, NONE hides
     * everything including the keyboard.
     */
    private void switchState(InputState state) {
        switch (state) {
            case RECORD:
                toggleBar(soundRecordView, soundButton, animating, R.drawable.icon_record);
                break;
            case IMAGE:
                toggleBar(selectImagesView, picButton, animating, R.drawable.icon_addpic);
                break;
            case CATEGORY:
                toggleBar(categoryLayout, null, animating, R.drawable.icon_addmore);
                break;
            case FACE:
                toggleBar(faceView, faceTextView, animating, R.drawable.icon_emote);
                break;
            case COLLECTION:
                toggleBar(inputCollectionView, collectionButton, animating, R.drawable.icon_addmore);
                // Refreshes the collection panel with whether a recording exists (read from the
                // red dot), the picture count and the checked flag.
                inputCollectionView.update(soundRedDot.getVisibility() == View.VISIBLE, selectImagesView.getImages().size(), collectionChecked);
                break;
            // Ignored while a delayed toggle is pending, so a tap inside the 200 ms window does
            // not fight the panel change.
            case TEXT:
                if (!animating) {
                    setKeyboardVisible(true);
                    contentEdit.requestFocus();
                    resetButtonBackgrounds();
                    setViewsVisible(false, categoryLayout, selectImagesView, soundRecordView, faceView, inputCollectionView);
                }
                break;
            // Unlike TEXT, this branch runs even while animating.
            case NONE:
                setViewsVisible(false, categoryLayout, selectImagesView, soundRecordView, faceView, inputCollectionView);
                setKeyboardVisible(false);
                picButton.clearFocus();
                soundButton.clearFocus();
                resetButtonBackgrounds();
                break;
            default:
                break;
        }
        // Runs for every state, even when animating turned the switch into a no-op; only TEXT and
        // NONE reach the callback.
        notifyFocusChanged(state);
    }

    /**
     * Tapping the button of the visible panel returns to the keyboard; tapping another hides the
     * keyboard and the other panels and shows this one after the delay. Example: record panel
     * visible, tap record, switchState(TEXT) runs, then the panel goes GONE 200 ms later and the
     * icon goes back to icon_record.
     */
    private void toggleBar(View targetView, View relevantButton, boolean isAnimating, int protoResId) {
        View[] candidateVisibleViews = new View[]{
            categoryLayout, selectImagesView, soundRecordView, faceView, inputCollectionView
        };
        if (!isAnimating) {
            boolean targetViewShowing = targetView.getVisibility() == VISIBLE;
            if (targetViewShowing) {
                switchState(InputState.TEXT);
            } else {
                setKeyboardVisible(false);
                resetButtonBackgrounds();
                for (View view : candidateVisibleViews) {
                    if (view != targetView) {
                        setViewsVisible(false, view);
                    }
                }
            }
            // targetViewShowing is passed as shown, and toggleViewDelayed sets the opposite, so a
            // visible panel is hidden and a hidden one is shown.
            toggleViewDelayed(targetViewShowing, targetView);
            if (relevantButton != null) {
                // An open panel's button shows the keyboard icon; CATEGORY passes no button, so it
                // never swaps an icon.
                relevantButton.setBackgroundResource(
                        targetViewShowing ? protoResId : R.drawable.icon_keyboard);
            }
        }
    }

    /**
     * false maps to GONE, not INVISIBLE, so hidden panels take no layout space.
     */
    private void setViewsVisible(boolean shown, View... protoViews) {
        for (View view : protoViews) {
            view.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * animating stays true for the 200 ms until the posted runnable applies the change, blocking
     * panel and TEXT switches meanwhile.
     */
    private void toggleViewDelayed(final boolean shown, final View view) {
        animating = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animating = false;
                view.setVisibility(shown ? GONE : VISIBLE);
            }
        }, 200);
    }

    /**
     * The flag set by setMediaClickEnabled and setMediaClickUnEnabled picks normal or disabled
     * icons; the collection icon ignores it.
     */
    private void resetButtonBackgrounds() {
        soundButton.setBackgroundResource(mediaClickEnabled ? R.drawable.icon_record : R.drawable.icon_record_disable);
        picButton.setBackgroundResource(mediaClickEnabled ? R.drawable.icon_addpic : R.drawable.icon_addpic_disable);
        faceTextView.setBackgroundResource(mediaClickEnabled ? R.drawable.icon_emote : R.drawable.icon_emote_disable);
        collectionButton.setBackgroundResource(R.drawable.icon_addmore);
    }

    /**
     * Shows the soft keyboard for contentEdit, or hides it using contentEdit's window token.
     */
    private void setKeyboardVisible(boolean visible) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (visible) {
            imm.showSoftInput(contentEdit, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
        }
    }

    /**
     * Reports true on TEXT and false on NONE; panel states report nothing.
     */
    private void notifyFocusChanged(InputState state) {
        switch (state) {
            case TEXT:
                if (callback != null) {
                    callback.onInputFocusChanged(true);
                }
                break;
            case NONE:
                if (callback != null) {
                    callback.onInputFocusChanged(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Emptiness is judged by the active mode, see isEmptyForType.
     */
    public boolean isCurrentInputEmpty() {
        return isEmptyForType(inputType);
    }

    /**
     * A recording counts only through the sound red dot. TEXT_FACE checks text alone, the two
     * modes without text check media alone, RECORD_IMAGE_TEXT and ALL need all three empty; e.g.
     * one picture and no text in ALL gives false.
     */
    private boolean isEmptyForType(InputType requiredType) {
        boolean isEmpty = false;
        switch (requiredType) {
            case TEXT_FACE:
                isEmpty = TextUtils.isEmpty(contentEdit.getText().toString().trim());
                break;
            case RECORD_IMAGE_FACE:
                isEmpty = selectImagesView.getImages().size() == 0 && soundRedDot.getVisibility() != VISIBLE;
                break;
            case RECORD_IMAGE_TEXT:
                isEmpty = selectImagesView.getImages().size() == 0 && soundRedDot.getVisibility() != VISIBLE
                    && TextUtils.isEmpty(contentEdit.getText().toString().trim());
                break;
            case RECORD_IMAGE_FACE_CATEGORY:
                isEmpty = selectImagesView.getImages().size() == 0 && soundRedDot.getVisibility() != VISIBLE;
                break;
            case ALL:
                isEmpty = selectImagesView.getImages().size() == 0 && soundRedDot.getVisibility() != VISIBLE
                    && TextUtils.isEmpty(contentEdit.getText().toString().trim());
                break;
            default:
                break;
        }
        return isEmpty;
    }

    /**
     * Covers only the picture, record and category panels; isAnyPanelVisible also includes emoji
     * and collection.
     */
    public boolean isMediaPanelVisible() {
        return selectImagesView.getVisibility() == VISIBLE || soundRecordView.getVisibility() == VISIBLE
            || categoryLayout.getVisibility() == VISIBLE;
    }

    /**
     * The dialog is built once and reused on later calls; both choices close it.
     */
    private void showPhotoDialog() {
        if (photoDialog == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.widget_dialog_choose_photo, null);
            photoDialog = new Dialog(context);
            photoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            photoDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            photoDialog.setContentView(view);
            view.findViewById(R.id.choose_from_gallery).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    photoDialog.dismiss();
                    // The current imageItems go to the picker, which lets it know what is already
                    // chosen.
                    SelectImagesActivity.startForResult((Activity) context, REQUEST_CHOOSE_PHOTO, imageItems);
                }
            });
            view.findViewById(R.id.take_photo).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null Uri skips the camera launch and just closes the dialog; the Uri is
                    // kept in photoUri.
                    photoUri = ImagePathProvider.createPhotoUri(context);
                    if (photoUri != null) {
                        Intent intent = ImagePathProvider.createCaptureIntent(photoUri);
                        // Launches the camera only if some app can handle the capture intent,
                        // otherwise shows the no-camera toast.
                        if (intent.resolveActivity(context.getPackageManager()) != null) {
                            ((Activity) context).startActivityForResult(intent, REQUEST_TAKE_PHOTO);
                        } else {
                            ToastUtils.showToast(R.string.no_camera);
                        }
                    }
                    photoDialog.dismiss();
                }
            });
        }
        photoDialog.show();
    }



    /**
     * True when any of the five panels is VISIBLE; a panel still waiting on its 200 ms delay is
     * not counted yet.
     */
    public boolean isAnyPanelVisible() {
        return soundRecordView.getVisibility() == VISIBLE || selectImagesView.getVisibility() == VISIBLE
            || faceView.getVisibility() == VISIBLE || inputCollectionView.getVisibility() == VISIBLE
            || categoryLayout.getVisibility() == VISIBLE;
    }

    /**
     * The text box is INVISIBLE in the category mode, so the face goes only to the callback there;
     * in other modes it is also inserted at the text box.
     */
    @Override
    public void onFaceClicked(String faceName) {
        if (contentEdit != null && inputType != InputType.RECORD_IMAGE_FACE_CATEGORY) {
            TextInsertHelper.insertFace(context, contentEdit, faceName);
        }
        if (callback != null && contentEdit != null) {
            callback.onTextInputChanged(faceName);
        }
    }

    /**
     * Mirrors onFaceClicked: deletes from the text box unless in the category mode, and always
     * notifies the callback.
     */
    @Override
    public void onDeleteClicked() {
        if (inputType != InputType.RECORD_IMAGE_FACE_CATEGORY) {
            TextInsertHelper.deleteFace(contentEdit);
        }
        if (callback != null && contentEdit != null) {
            callback.onDelete();
        }
    }

    /**
     * Dispatches by view id; the ids handled are the edit text, the big buttons and the send
     * button.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.content) {
            switchState(InputState.TEXT);
        } else if (id == R.id.sound_button_big_view) {
            switchState(InputState.RECORD);
            EventTracker.getInstance().track(context,
                inputType == InputType.RECORD_IMAGE_FACE_CATEGORY ? "post_add_record" : "society_topic_reply_record")
                .commit();
        } else if (id == R.id.pic_button_big_view) {
            EventTracker.getInstance().track(context, inputType == InputType.RECORD_IMAGE_FACE_CATEGORY ? "post_add_picture"
                : "society_topic_reply_picture").commit();
            switchState(InputState.IMAGE);
        } else if (id == R.id.category_view) {
            EventTracker.getInstance().track(context, "post_add_tab").commit();
            switchState(InputState.CATEGORY);
        } else if (id == R.id.send_replay) {
            sendReply();
        } else if (id == R.id.face_big_view) {
            switchState(InputState.FACE);
        } else if (id == R.id.collection_button_big_view) {
            switchState(InputState.COLLECTION);
        }
    }

    /**
     * Each mode sets which controls show and the hint; a control a case does not set keeps what
     * the previous mode or the layout left, e.g. ALL leaves collectionButtonBig untouched.
     */
    private void applyInputType(InputType inputType) {
        this.inputType = inputType;
        switch (inputType) {
            case TEXT_FACE:
                contentEdit.setHint(R.string.forums_enter_replay);
                contentEdit.setVisibility(View.VISIBLE);
                sendReplayText.setVisibility(View.VISIBLE);
                categoryView.setVisibility(View.GONE);
                soundButtonBig.setVisibility(View.GONE);
                picButtonBig.setVisibility(View.GONE);
                collectionButtonBig.setVisibility(GONE);
                break;
            case RECORD_IMAGE_FACE:
                contentEdit.setHint("");
                contentEdit.setVisibility(View.INVISIBLE);
                sendReplayText.setVisibility(View.GONE);
                soundButtonBig.setVisibility(View.VISIBLE);
                picButtonBig.setVisibility(View.VISIBLE);
                categoryView.setVisibility(View.GONE);
                break;
            case RECORD_IMAGE_TEXT:
                contentEdit.setHint(R.string.forums_enter_replay);
                contentEdit.setVisibility(View.VISIBLE);
                sendReplayText.setVisibility(View.VISIBLE);
                categoryView.setVisibility(View.GONE);
                soundButtonBig.setVisibility(View.GONE);
                picButtonBig.setVisibility(View.GONE);
                collectionButtonBig.setVisibility(View.VISIBLE);
                break;
            case RECORD_IMAGE_FACE_CATEGORY:
                contentEdit.setHint("");
                contentEdit.setVisibility(View.INVISIBLE);
                sendReplayText.setVisibility(View.GONE);
                soundButtonBig.setVisibility(View.VISIBLE);
                picButtonBig.setVisibility(View.VISIBLE);
                categoryView.setVisibility(View.VISIBLE);
                collectionButtonBig.setVisibility(View.GONE);
                break;
            case ALL:
                contentEdit.setHint(R.string.forums_enter_replay);
                contentEdit.setVisibility(View.VISIBLE);
                sendReplayText.setVisibility(View.VISIBLE);
                soundButtonBig.setVisibility(View.VISIBLE);
                picButtonBig.setVisibility(View.VISIBLE);
                categoryView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }


    /**
     * Each call reloads the category tags for the new circle.
     */
    public void setCircleID(long circleID) {
        this.circleId = circleID;
        loadCategories();
    }

    public void showRecordImageFaceMode() {
        applyInputType(InputType.RECORD_IMAGE_FACE);
    }

    public void showTextFaceMode() {
        applyInputType(InputType.TEXT_FACE);
    }

    public void showAllMode() {
        applyInputType(InputType.ALL);
    }

    public void showRecordImageFaceCategoryMode() {
        applyInputType(InputType.RECORD_IMAGE_FACE_CATEGORY);
    }

    public void showRecordImageTextMode() {
        applyInputType(InputType.RECORD_IMAGE_TEXT);
    }

    /**
     * The caret moves to the end of the new text; text must not be null.
     */
    public void setInputText(CharSequence text) {
        contentEdit.setText(text);
        contentEdit.setSelection(text.length());
    }

    public void setCustomInputViewListener(InputCallback callback) {
        this.callback = callback;
    }


    /**
     * Clears the sending flag; the host calls this after a delivered send or an upload failure,
     * since those paths leave it set.
     */
    public void resetSending() {
        sending = false;
    }

    public boolean isSending() {
        return sending;
    }

    /**
     * Replaces every existing filter with one length filter; clearMaxTextNum removes all filters.
     */
    public void setMaxTextNum(int maxTextNum) {
        contentEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxTextNum)});
    }

    public void clearMaxTextNum() {
        contentEdit.setFilters(new InputFilter[] {});
    }

    /**
     * Only stops recording; the recording state is updated by whatever the record panel reports
     * back.
     */
    public void stopSoundRecord() {
        if (soundRecordView != null) {
            soundRecordView.stopRecord();
        }
    }

    /**
     * Resets text, pictures (cleared in place), recording, collection flag and category id,
     * refreshing the dependent panels and dot.
     */
    public void clearInput() {
        if (contentEdit != null) {
            contentEdit.setText("");
        }
        if (imageItems != null) {
            imageItems.clear();
            selectImagesView.setImages(imageItems);
        }
        if (soundRecordView != null) {
            soundRecordView.clearRecord();
        }
        if (inputCollectionView != null) {
            collectionChecked = false;
            inputCollectionView.refresh();
            updateSendButtonVisibility();
        }
        categoryId = 0;
    }



    /**
     * Checked in sendReply's text-only path, before each upload and before delivery; if set while
     * idle, it makes the next send cancel without sending anything.
     */
    public void setCancelSendPending() {
        cancelSendPending = true;
    }

    /**
     * What the bar shows: one of the five panels, the keyboard (TEXT) or nothing (NONE).
     */
    enum InputState {RECORD, IMAGE, TEXT, CATEGORY, FACE, COLLECTION, NONE}

    /**
     * Which controls the bar offers and which emptiness rule isEmptyForType applies.
     */
    static enum InputType {TEXT_FACE, RECORD_IMAGE_FACE, RECORD_IMAGE_TEXT, RECORD_IMAGE_FACE_CATEGORY, ALL}

    /**
     * Events the bar reports to its host; all but onInputFocusChanged in onCategoryChanged are
     * null-checked before being called.
     */
    public interface InputCallback {

        void onTextInputChanged(String inputText);

        void onDelete();

        /**
         * true when the bar enters TEXT, false when it enters NONE.
         */
        void onInputFocusChanged(boolean isNotNone);

        void onSendCancel();

        void onInputDone(CommentInputModel inputModel);

        void onUploadMediaStart();

        void onUploadMediaFail(String message);


    }



    /**
     * Public route into the TEXT state, with the same 200 ms lock as a tap on the edit text.
     */
    public void requestTextInput() {
        this.switchState(InputState.TEXT);
    }

    /**
     * Re-enables the big media buttons; icons pick up the normal drawables on the next
     * resetButtonBackgrounds.
     */
    public void setMediaClickEnabled() {
        faceBigView.setEnabled(true);
        soundButtonBig.setEnabled(true);
        picButtonBig.setEnabled(true);
        mediaClickEnabled = true;
    }

    /**
     * Disables the big emoji, record and picture buttons; the collection button stays enabled.
     */
    public void setMediaClickUnEnabled() {
        faceBigView.setEnabled(false);
        soundButtonBig.setEnabled(false);
        picButtonBig.setEnabled(false);
        mediaClickEnabled = false;
    }

    /**
     * The collection panel's add action behaves like a tap on the big record button.
     */
    @Override
    public void onAddClick() {
        onClick(soundButtonBig);
    }

    /**
     * The collection panel's more action behaves like a tap on the big picture button.
     */
    @Override
    public void onMoreClick() {
        onClick(picButtonBig);
    }

    /**
     * Stores the checked state that goes into the next model and refreshes the collection dot.
     */
    @Override
    public void onItemClick(boolean isCollected) {
        collectionChecked = isCollected;
        updateSendButtonVisibility();
    }

    public boolean isAnimating() {
        return animating;
    }

    /**
     * Each of these three overrides asks every ancestor not to intercept the current gesture, so a
     * scrolling parent does not steal touches meant for the bar.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.getParent().requestDisallowInterceptTouchEvent(true);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        this.getParent().requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        this.getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns false so touches still reach the normal handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Saves the raw text beside the wrapped super state in one Bundle.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_INSTANCE_STATUS, super.onSaveInstanceState());
        bundle.putString(KEY_STATUS_TEXT, contentEdit.getText().toString());
        return bundle;
    }

    /**
     * The text is reinserted through insertFace into a cleared box, and the nested super state is
     * unwrapped before being passed on; a non-Bundle state goes straight to super.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            String text = bundle.getString(KEY_STATUS_TEXT);
            if (!TextUtils.isEmpty(text)) {
                contentEdit.setText("");
                TextInsertHelper.insertFace(context, contentEdit, text);
            }
            super.onRestoreInstanceState(bundle.getParcelable(KEY_INSTANCE_STATUS));
            return;
        }
        super.onRestoreInstanceState(state);
    }
}
