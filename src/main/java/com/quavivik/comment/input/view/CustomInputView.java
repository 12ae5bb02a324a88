/*
 * Builds a compound input bar that combines a text field, a row of tool buttons and five slide-in
 * panels: voice recording, image selection, faces, category tags and a collection panel. Taps and
 * focus go through onClick into switchState, which shows at most one panel at a time or the soft
 * keyboard and reports text focus to the host listener. Sending walks the selected images and then
 * the recorded audio one upload at a time, stores each returned URL on its item, and packs the
 * text, URLs and options into a PostDraft for the host. The host picks a mode with one of the
 * set...Mode methods, registers a CustomInputViewListener before sending, and calls finishSend to
 * accept the next send.
 */
package com.quavivik.comment.input.view;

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

import com.quavivik.comment.R;
import com.quavivik.comment.input.SelectImagesActivity;
import com.quavivik.league.view.input.model.AudioItem;
import com.quavivik.league.view.input.model.ImageItem;
import com.quavivik.comment.input.model.TagInfoListResult;
import com.quavivik.league.view.input.model.UploadData;
import com.quavivik.comment.input.model.UploadResult;
import com.quavivik.comment.input.view.face.FaceView;
import com.quavivik.comment.input.view.face.FaceViewFragment;
import com.quavivik.hsinterface.http.AbsRequestData;

import java.util.ArrayList;

import app.core.CommonDialog;
import app.core.EventTracker2;
import app.core.MediaUploader;
import core.TagInfoLoader;
import app.core.PostDraft;
import app.core.FaceInsertUtil;
import app.core.ResultCallback4;
import app.core.ToastUtils2;
import app.core.ImageCompressor;
import app.core.TempPhotoFiles;

/**
 * Acts as the single receiver for its child views' callbacks (recorder, image grid, face panel,
 * tag layout, collection panel), so all shared state lives in this class's fields.
 */
public class CustomInputView extends LinearLayout implements View.OnClickListener, View.OnTouchListener, View.OnFocusChangeListener, AutoWrapLinearLayout.CategoryChangeListener, SoundRecordView.SoundRecordListener, SelectImagesView.AddImageListener, FaceViewFragment.FaceClickListener, InputCollectionView.CollectionItemClickListener {

    public static final String TAG = CustomInputView.class.getSimpleName();
    /**
     * Bundle keys for onSaveInstanceState: one holds the superclass state and one holds the raw
     * text, because the EditText's own state saving is turned off.
     */
    private static final String INSTANCE_STATUS_KEY = "instance_status";
    private static final String STATUS_TEXT_KEY = "status_text";

    /**
     * Message code handled by uiHandler, which pushes the current imageItems list back into the
     * image grid.
     */
    private static final int MSG_UPDATE_IMAGES = 10001;

    /**
     * Request codes for startActivityForResult and SelectImagesActivity; the hosting Activity
     * receives the results under these codes.
     */
    public static final int REQUEST_CODE_CAMERA = 1101;
    public static final int REQUEST_CODE_GALLERY = 1102;

    private TextView bbsCategoryView;
    private View bbsSoundView;
    private View picButtonView;
    private View faceTextView; // 表情按钮
    private View collectionButtonView; // 采集
    private TextView picNumberView;
    private EditText contentEdit;
    private View categoryButtonView; // 分类

    private View soundButtonBigView;
    private View picButtonBigView;
    private View faceBigView;
    private View collectionBigView;

    /**
     * Indicators shown when content is attached; soundRedDot's visibility also serves as the test
     * for recorded audio in checkInputEmpty and in the COLLECTION state.
     */
    private View soundRedDot;
    private View picRedDot;
    private View collectionRedDot;

    private SoundRecordView recordView; // 录音
    private SelectImagesView imageSelectView; // 相片选择
    private FaceView faceView; // 表情
    private AutoWrapLinearLayout categoryLayout; // 分类
    private InputCollectionView collectionView; // 采集
    private TextView sendView;

    /**
     * Local path of the finished recording, or null when none exists or after a cancel or recorder
     * error; when set, send appends an AudioItem at the end of the upload list.
     */
    private String audioPath;
    /**
     * Tag id from onCategoryChanged, written into the draft as its mode and reset to 0 by
     * clearInput.
     */
    private int categoryId;
    private String inputText;
    /**
     * Callbacks to the host; every call site except onCategoryChanged checks for a null listener
     * first.
     */
    public interface CustomInputViewListener {
        public void onInputFocusChanged(boolean isFocus);

        public void onTextInputChanged(String inputText);

        public void onInputDone(PostDraft draft);

        public void onDelete();

        public void onUploadMediaStart();

        public void onUploadMediaFail(String message);

        public void onSendCancel();
    }


    /**
     * True from the moment send passes its checks until cancelSend, the textOnly path in
     * uploadNext, or the host's finishSend; while true, send returns at once.
     */
    private boolean sending = false;

    private CustomInputViewListener listener;
    private Context context;
    /**
     * Passed to TagInfoLoader by loadTags whenever setCircleID is called.
     */
    private long circleId = 0l;
    /**
     * Set from the collection panel through onPrivacyChanged and written into the draft's dirty
     * flag.
     */
    private boolean collectionSelected;

    /**
     * The panel or keyboard that switchState should show; NONE hides every panel and the keyboard.
     */
    enum InputState {
        RECORD, IMAGE, TEXT, CATEGORY, FACE, COLLECTION, NONE
    }
    
    /**
     * Controls which buttons setInputType shows, which analytics event names are used, and which
     * fields checkInputEmpty tests.
     */
    enum InputType {
        TEXT_FACE, //以此为例，标识只有输入文本和表情
        RECORD_IMAGE_FACE, // 以此为例，标识只有录音，图片，表情
        RECORD_IMAGE_TEXT,  // 以此为例，标识有录音，图片，文字，默认无表情
        RECORD_IMAGE_FACE_CATEGORY, // 以此为例，标识录音，图片，表情，分类
        ALL, //以此为例，标识所有类型
    }

    private InputType inputType = InputType.ALL;

    // 控制是否动画中，动画中点击按钮不做切换。
    private boolean animating;

    /**
     * Index into uploadItems of the item currently being uploaded; it only moves forward, in the
     * upload success handler.
     */
    private int uploadIndex = 0;
    /**
     * Replaced by a fresh list from buildUploadList on every send that has media.
     */
    private ArrayList<UploadData> uploadItems = new ArrayList<UploadData>();
    /**
     * The list shared with the image grid through setImages and handed to SelectImagesActivity, so
     * changes made in any of those places are seen by the others.
     */
    private ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();
    /**
     * hasImages and hasAudio together with collectionSelected decide the collection red dot in
     * updateCollectionRedDot.
     */
    private boolean hasImages;
    private boolean hasAudio ;
    /**
     * Target URI written into the camera intent; created anew on each take-photo tap.
     */
    private Uri cameraImageUri;
    private Dialog photoDialog;
    /**
     * When true, a send finishes through onSendCancel instead of delivering a draft; the cancel
     * paths reset it to false.
     */
    private boolean textOnly = false;
    /**
     * Chooses normal or disabled icons the next time resetMediaBackgrounds runs.
     */
    private boolean mediaEnabled = true;

    public CustomInputView(Context context) {
        this(context, null);
    }

    public CustomInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflation happens in the constructor, so every child view exists before the host calls any
     * setter.
     */
    public CustomInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }



    /**
     * Inflates the layout into this LinearLayout, caches the children and wires their listeners
     * back to this object.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.custom_input_view, this);
        bbsSoundView = findViewById(R.id.bbs_sound);
        picButtonView = findViewById(R.id.bbs_pic);
        faceTextView = findViewById(R.id.face_text_view);
        collectionButtonView = findViewById(R.id.collection_button_view);
        bbsCategoryView = (TextView) findViewById(R.id.bbs_category);
        categoryButtonView = findViewById(R.id.category_view);
        soundButtonBigView = findViewById(R.id.sound_button_big_view);
        picButtonBigView = findViewById(R.id.pic_button_big_view);
        faceBigView = findViewById(R.id.face_big_view);
        collectionBigView = findViewById(R.id.collection_button_big_view);

        soundRedDot = findViewById(R.id.sound_red_dot);
        picRedDot = findViewById(R.id.pic_red_dot);
        collectionRedDot = findViewById(R.id.collection_red_dot);
        contentEdit = (EditText) findViewById(R.id.content);
        // Turned off so the EditText does not restore itself; the text goes through this view's
        // onSaveInstanceState and is restored with face rendering.
        contentEdit.setSaveEnabled(false);
        picNumberView = (TextView) findViewById(R.id.pic_number_txt);
        recordView = (SoundRecordView) findViewById(R.id.sound_record_view);
        imageSelectView = (SelectImagesView) findViewById(R.id.photo_select_view);
        faceView = (FaceView) findViewById(R.id.face_view);
        collectionView = (InputCollectionView) findViewById(R.id.collection_view);
        categoryLayout = (AutoWrapLinearLayout) findViewById(R.id.auto_wrap_categray_view);
        sendView = (TextView) findViewById(R.id.send_replay);

        // Clicks are registered on the larger hit areas, and onClick matches their ids.
        contentEdit.setOnClickListener(this);
        faceBigView.setOnClickListener(this);
        categoryButtonView.setOnClickListener(this);
        picButtonBigView.setOnClickListener(this);
        soundButtonBigView.setOnClickListener(this);
        collectionBigView.setOnClickListener(this);
        sendView.setOnClickListener(this);
        // Gaining focus on the text field is passed to onClick, so it enters the TEXT state just
        // as a tap does.
        contentEdit.setOnFocusChangeListener(this);
        recordView.setSoundRecordListener(this);
        imageSelectView.setAddImageListener(this);
        categoryLayout.setOnCategoryChangeListener(this);
        faceView.setOnFaceClickedListener(this);
        collectionView.setOnCollectionItemClickedListener(this);

        // The touch listener returns false, so this registration consumes no events.
        this.setOnTouchListener(this);
    }

    /**
     * Reset after the sending check, so a fresh send starts at the first item.
     */
    public void send() {
        // Drops repeated taps while an upload chain or a delivery is still in flight.
        if (sending) {
            return;
        }
        uploadIndex = 0;

        // Only RECORD_IMAGE_TEXT mode refuses empty input, and it does so before sending is set,
        // so the user can edit and retry.
        if (InputType.RECORD_IMAGE_TEXT == inputType && checkInputEmpty(InputType.RECORD_IMAGE_TEXT)) {
            ToastUtils2.show(context, context.getString(R.string.upload_no_resource_tip));
            return ;
        }

        sending = true;
        // Hides panels and keyboard; through notifyInputFocus this also tells the listener that
        // focus was lost.
        switchState(InputState.NONE);
        uploadItems.clear();
        EventTracker2.getInstance().track(context, "society_topic_reply_post").commit();

        // Media branch example: two images plus a recording give three upload items with the audio
        // at index 2; without media, the text is delivered directly with an empty audio URL,
        // duration 0 and a null image list.
        if (imageItems.size() > 0 || !TextUtils.isEmpty(audioPath)) {
            uploadItems = buildUploadList();
            if (uploadItems.size() > 0) {
                if (listener != null) {
                    listener.onUploadMediaStart();
                }
                uploadNext();
            }
        } else {
            // textOnly without media ends the send through cancelSend, so no draft is delivered.
            if (textOnly) {
                cancelSend();
            } else {
                inputText = contentEdit.getText().toString().trim();
                deliverInput("", inputText, categoryId, 0, null, collectionSelected, listener);
            }
        }
    }

    /**
     * Reports the cancel to the listener and clears both flags, so the next send runs normally.
     */
    private void cancelSend() {
        if (listener != null) {
            listener.onSendCancel();
        }
        sending = false;
        textOnly = false;
    }

    /**
     * Images come first in selection order and the audio comes last; sendInput depends on that
     * order when it reads the audio URL from the final element.
     */
    private ArrayList<UploadData> buildUploadList() {
        ArrayList<UploadData> datas = new ArrayList<UploadData>();
        for (int i = 0; i < imageItems.size(); i++) {
            datas.add(imageItems.get(i));
        }
        if (audioPath != null) {
            AudioItem audioItem = new AudioItem();
            audioItem.originPath = audioPath;
            datas.add(audioItem);
        }
        return datas;
    }

    /**
     * Runs before each item, so setting textOnly during an upload stops the chain at the next step
     * (when a listener exists) and clears the flags.
     */
    private void uploadNext() {
        if (textOnly && listener != null) {
            listener.onSendCancel();
            sending = false;
            textOnly = false;
            return ;
        }

        // Past the end nothing is done; delivery is started from the success handler of the last
        // item.
        if (uploadIndex >= uploadItems.size()) {
            return;
        }
        uploadCurrent();
    }

    private void uploadCurrent() {
        // Items whose type is 1 are compressed before upload; the compressed path is used when it
        // is non-empty, otherwise the original path.
        if (uploadItems.get(uploadIndex).type == 1) {
            uploadItems.get(uploadIndex).compressPath = ImageCompressor.compressIfNeeded(uploadItems.get(uploadIndex).originPath);
        }
        String uploadFilePath = TextUtils.isEmpty(uploadItems.get(uploadIndex).compressPath) ? uploadItems.get(uploadIndex).originPath : uploadItems.get(uploadIndex).compressPath;
        // The upload is asynchronous; each success stores the returned URL on the item and then
        // moves on to the next item or to delivery.
        MediaUploader.upload(uploadFilePath, uploadItems.get(uploadIndex).type, new ResultCallback4() {

            @Override
            public void onRequestSuccess(AbsRequestData data, int statusCode) {
                handleUploadSuccess((UploadResult) data, statusCode);
            }

            @Override
            public boolean onRequestFail(AbsRequestData data, int statusCode) {
                return handleUploadFailure((UploadResult) data, statusCode);
            }

            public void handleUploadSuccess(UploadResult data, int statusCode) {
                uploadItems.get(uploadIndex).onlineUrl = data.getUploadInfo().getUrl();
                // Example with three items: index 0 leads to 1, then 2; at index 2, which equals
                // size − 1, sendInput runs.
                if (uploadIndex < uploadItems.size() - 1) {
                    uploadIndex++;
                    uploadNext();
                } else {
                    sendInput();
                }
            }

            // The chain stops here without delivering; sending is not cleared in this class, so
            // the host needs finishSend before another send is accepted. Concatenating with ""
            // turns a null message into the text "null".
            public boolean handleUploadFailure(UploadResult data, int statusCode) {
                super.onRequestFail(data, statusCode);
                if (listener != null) {
                    listener.onUploadMediaFail("" + data.getMessage());
                }
                return true;
            }
        });

    }

    /**
     * Builds the draft from the uploaded URLs, unless textOnly was set while uploading, in which
     * case the send is cancelled.
     */
    private void sendInput() {

        if (textOnly) {
            cancelSend();
        } else {
            inputText = contentEdit.getText().toString().trim();
            // The duration expression rounds up to whole thousands: 2500 gives 2499/1000 + 1 = 3,
            // 3000 gives 3, and 0 gives 0 + 1 = 1 because integer division truncates −1/1000 to 0.
            deliverInput(TextUtils.isEmpty(audioPath) ? "" : uploadItems.get(uploadItems.size() - 1).onlineUrl, inputText, categoryId, (recordView.getDuration() - 1)/1000 + 1, collectImageUrls(uploadItems), collectionSelected,  listener);
        }
    }
    
    /**
     * Packs the values into a new PostDraft: the audio URL goes into recordVoicePath, the category
     * into mode, and the privacy flag into dirty; with no listener the draft is discarded.
     */
    private void deliverInput (String audioLocalPath, String inputText, int categoryId, int recordTime, ArrayList<String> imageUrls, boolean privacy, CustomInputViewListener listener) {
        PostDraft currentDraft = new PostDraft();
        currentDraft.setInputText(inputText);
        currentDraft.setRecordVoicePath(audioLocalPath);
        currentDraft.setMode(categoryId);
        currentDraft.setRecordDuration(recordTime);
        currentDraft.setImageFilePaths(imageUrls);
        currentDraft.setDirty(privacy);

        if (listener != null) {
            listener.onInputDone(currentDraft);
        }
    }

    /**
     * Keeps the online URLs of image items only, in upload order, which leaves out the trailing
     * audio item.
     */
    private ArrayList<String> collectImageUrls(ArrayList<UploadData> uploadItems) {
        ArrayList<String> imgUrls = new ArrayList<String>();
        for (int i = 0; i < uploadItems.size(); i++) {
            if (uploadItems.get(i).isImage()) {
                imgUrls.add(uploadItems.get(i).onlineUrl);
            }
        }
        return imgUrls;
    }

    /**
     * Stores the caller's list itself, not a copy, so later addImage and clearInput calls change
     * the caller's list too.
     */
    public void setImageUrls(ArrayList<ImageItem> imageUrls) {
        this.imageItems = imageUrls;
        imageSelectView.setImages(imageUrls);
    }
    
    /**
     * Appends one path, for example a camera result, and refreshes the grid; a null list is
     * replaced by a new one first.
     */
    public void addImage(String path) {
        if (imageItems == null) {
            imageItems = new ArrayList<ImageItem>();
        }
        ImageItem img = new ImageItem();
        img.originPath = path;
        imageItems.add(img);
        imageSelectView.setImages(imageItems);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Only gaining focus matters; the view is then handled as if it had been clicked.
        if (!hasFocus) {
            return;
        }
        int viewId = view.getId();
        if (viewId == R.id.content) {
            onClick(contentEdit);
        } else if (viewId == R.id.bbs_sound) {
            onClick(bbsSoundView);
        } else if (viewId == R.id.bbs_pic) {
            onClick(picButtonView);
        } else if (viewId == R.id.bbs_category) {
            onClick(bbsCategoryView);
        } else if (viewId == R.id.face_text_view) {
            onClick(faceTextView);
        }

    }

    @Override
    public void onRecordFinished(String path) {
        // Audio is counted through hasAudio, audioPath and the sound dot; checkInputEmpty reads
        // the dot.
        hasAudio = true;
        audioPath = path;
        soundRedDot.setVisibility(VISIBLE);
        updateCollectionRedDot();
    }

    @Override
    public void onRecordCancel() {
        hasAudio = false;
        audioPath = null;
        soundRedDot.setVisibility(INVISIBLE);
        updateCollectionRedDot();
    }

    /**
     * Asks for confirmation before recording again; only the confirm button resets the recorder,
     * and a cancelable dialog lets Back dismiss it without losing the recording.
     */
    @Override
    public void onReset() {
        final CommonDialog dialog = new CommonDialog(context);
        dialog.setTitle(R.string.record_again_will_be_delete_tip);
        dialog.setRightButtonRes(R.string.forums_rerecorde, new OnClickListener() {
            @Override
            public void onClick(View v) {
                recordView.reset();
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    public void onRecordStart() {
        String event;
        // Category mode uses post event names; every other mode uses reply event names.
        if (inputType == InputType.RECORD_IMAGE_FACE_CATEGORY) {
            event = "post_record_start";
        } else {
            event = "society_topic_record_start";
        }

        EventTracker2.getInstance().track(context, event).commit();
    }

    @Override
    public void onRecordStop() {
        String event;
        if (inputType == InputType.RECORD_IMAGE_FACE_CATEGORY) {
            event = "post_add_record_done";
        } else {
            event = "society_reply_record_done";
        }

        EventTracker2.getInstance().track(context, event).commit();
    };

    @Override
    public void onError(int status, String message) {
        // Clearing the path means the next send carries no audio.
        audioPath = null;
        soundRedDot.setVisibility(INVISIBLE);
    }

    /**
     * Fetches the tag list for circleId; a success replaces the tags, and a failure passes an
     * empty list to addTags.
     */
    private void loadTags() {

        TagInfoLoader.load(circleId, new ResultCallback4() {

            @Override
            public void onRequestSuccess(AbsRequestData data, int statusCode) {
                onTagsLoaded((TagInfoListResult) data, statusCode);
            }

            @Override
            public boolean onRequestFail(AbsRequestData data, int statusCode) {
                return onTagsFailed((TagInfoListResult) data, statusCode);
            }

            public void onTagsLoaded(TagInfoListResult data, int statusCode) {
                categoryLayout.removeAllViews();
                categoryLayout.addTags(data.getTagInfos());
            }

            public boolean onTagsFailed(TagInfoListResult data, int statusCode) {
                super.onRequestFail(data, statusCode);
                categoryLayout.addTags(new ArrayList<>());
                return true;
            }
        });
    }

    @Override
    public void onAddClicked() {
        showPhotoDialog();
        String event ;
        if (inputType == InputType.RECORD_IMAGE_FACE_CATEGORY) {
            event = "post_add_picture_add";
        } else {
            event = "society_topic_reply_picture_add";
        }
        EventTracker2.getInstance().track(context, event).commit();
    }

    @Override
    public void onCountChanged(int count) {

        // Driven by the image grid's count: any count above 0 shows the dot and the number view,
        // and 0 hides both.
        hasImages = count > 0;
        updateCollectionRedDot();

        if (count > 0) {
            picRedDot.setVisibility(VISIBLE);
            picNumberView.setVisibility(VISIBLE);
        } else {
            picRedDot.setVisibility(INVISIBLE);
            picNumberView.setVisibility(INVISIBLE);
        }
    }

    private void updateCollectionRedDot() {
        // Uses GONE rather than INVISIBLE, so the dot frees its layout space when nothing is
        // attached.
        collectionRedDot.setVisibility(hasAudio || hasImages || collectionSelected ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onImageRemoved(ImageItem item) {
        // Clears the selection flag on the removed item so it no longer counts as selected in the
        // shared list.
        item.isSelected = false;
    }

    public void resetState() {
        switchState(InputState.NONE);
    }

    @Override
    public void onCategoryChanged(int categoryId, String categoryName) {
        this.categoryId = categoryId;
        bbsCategoryView.setText(categoryName);
        switchState(InputState.TEXT);
        listener.onInputFocusChanged(true);
    }

    /**
     * Central state switch: CATEGORY, RECORD, IMAGE, FACE and COLLECTION toggle a panel through
     * toggleMediaPanel, TEXT and NONE act directly, and then only TEXT and NONE notify the
     * listener.
     */
    private void switchState(InputState state) {
        switch (state) {
            case CATEGORY:
                toggleMediaPanel(categoryLayout, null, animating, R.drawable.icon_addmore);
                break;
            case TEXT:
                // Ignored while a panel change is pending, so a tap during the 200 ms delay cannot
                // reopen the keyboard over a panel.
                if (!animating) {
                    toggleKeyboard(true);
                    contentEdit.requestFocus();
                    resetMediaBackgrounds();
                    setViewsVisible(false, categoryLayout, imageSelectView, recordView, faceView, collectionView);
                }
                break;
            case NONE:
                setViewsVisible(false, categoryLayout, imageSelectView, recordView, faceView, collectionView);
                toggleKeyboard(false);
                picButtonView.clearFocus();
                bbsSoundView.clearFocus();
                resetMediaBackgrounds();
                break;
            case RECORD:
                toggleMediaPanel(recordView, bbsSoundView, animating, R.drawable.icon_record);
                break;
            case IMAGE:
                toggleMediaPanel(imageSelectView, picButtonView, animating, R.drawable.icon_addpic);
                break;
            case FACE:
                toggleMediaPanel(faceView, faceTextView, animating, R.drawable.icon_emote);
                break;
            case COLLECTION:
                toggleMediaPanel(collectionView, collectionButtonView, animating, R.drawable.icon_addmore);
                // The collection panel receives whether audio exists (from the sound dot), how
                // many images are selected and the privacy flag.
                collectionView.setState(soundRedDot.getVisibility() == View.VISIBLE, imageSelectView.getImages().size(), collectionSelected);
                break;
            default:
                break;
        }

        notifyInputFocus(state);
    }

    /**
     * Toggles one panel. If it is open, TEXT hides all panels at once, and the delayed call then
     * hides this one again. If it is closed, the keyboard and the other panels are hidden and this
     * panel appears after 200 ms. An open panel shows the keyboard icon on its button; a closed
     * one shows iconRes. Everything is skipped while animating.
     */
    private void toggleMediaPanel(View panel, View toggleButton, boolean animating, int iconRes) {
        View[] mediaPanels = {categoryLayout, imageSelectView, recordView, faceView, collectionView};
        if (!animating) {
            final boolean panelVisible = panel.getVisibility() == View.VISIBLE;
            if (panelVisible) {
                switchState(InputState.TEXT);
            } else {
                toggleKeyboard(false);
                resetMediaBackgrounds();
                for (View mediaPn : mediaPanels) {
                    if (mediaPn != panel) {
                        setViewsVisible(false, mediaPn);
                    }
                }
            }
            setViewVisibleDelayed(panelVisible, panel);
            if (toggleButton != null) {
                toggleButton.setBackgroundResource(panelVisible ? iconRes : R.drawable.icon_keyboard);
            }
        }
    }
    
    /**
     * false means GONE, so hidden panels take up no space.
     */
    private void setViewsVisible(boolean visible, View ...views) {
        for (View view : views) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The flag is inverted: true hides the view and false shows it. animating stays true for the
     * 200 ms delay, which blocks further toggles.
     */
    private void setViewVisibleDelayed(final boolean visible, final View view) {
        animating = true;

        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animating = false;
                view.setVisibility(visible ? View.GONE : View.VISIBLE);
            }
        }, 200);
    }
    /**
     * Restores each tool icon; the record, image and face icons follow mediaEnabled, while the
     * collection icon is always the same.
     */
    private void resetMediaBackgrounds() {
        bbsSoundView.setBackgroundResource(mediaEnabled ? R.drawable.icon_record : R.drawable.icon_record_disable);
        picButtonView.setBackgroundResource(mediaEnabled ? R.drawable.icon_addpic : R.drawable.icon_addpic_disable);
        faceTextView.setBackgroundResource(mediaEnabled ? R.drawable.icon_emote : R.drawable.icon_emote_disable);
        collectionButtonView.setBackgroundResource(R.drawable.icon_addmore);
    }


    /**
     * Created with the no-argument constructor, it is bound to the Looper of the thread that
     * builds the view and runs the delayed visibility changes there.
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_IMAGES:
                    imageSelectView.setImages(imageItems);
                    break;
            }
        };
    };

    private void toggleKeyboard(boolean show) {
        // SHOW_IMPLICIT asks for the keyboard for the text field; hiding needs the field's window
        // token, so it has no effect before the view is attached.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {         
            imm.showSoftInput(contentEdit, InputMethodManager.SHOW_IMPLICIT);
        } else {            
            imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
        }
    }

    /**
     * Only TEXT (true) and NONE (false) report focus; opening a panel reports nothing.
     */
    private void notifyInputFocus(InputState state) {
        switch (state) {
            case TEXT:
                if (listener != null) {
                    listener.onInputFocusChanged(true);
                }
                break;
            case NONE:
                if (listener != null) {
                    listener.onInputFocusChanged(false);
                }
                break;
            default:
                break;
        }
    }

    public boolean isInputEmpty () {
        return checkInputEmpty(inputType);
    }

    /**
     * Checks emptiness for the given mode: text is trimmed, images come from the grid's list and
     * audio from the sound dot. For example, in ALL mode text "  " with no images and no dot
     * counts as empty, while TEXT_FACE checks only the text.
     */
    private boolean checkInputEmpty (InputType type) {
        boolean isEmpty = false;
        switch (type) {
            case TEXT_FACE:
                isEmpty = TextUtils.isEmpty(contentEdit.getText().toString().trim());
                break;
            case RECORD_IMAGE_FACE:
                isEmpty = (imageSelectView.getImages().size() == 0) && (soundRedDot.getVisibility() != VISIBLE);
                break;
            case RECORD_IMAGE_TEXT:
                isEmpty = (imageSelectView.getImages().size() == 0) && (soundRedDot.getVisibility() != VISIBLE) 
                        && TextUtils.isEmpty(contentEdit.getText().toString().trim());
                break;
            case RECORD_IMAGE_FACE_CATEGORY:
                isEmpty = (imageSelectView.getImages().size() == 0) && (soundRedDot.getVisibility() != VISIBLE);
                break;
            case ALL:
                isEmpty = (imageSelectView.getImages().size() == 0) && (soundRedDot.getVisibility() != VISIBLE) 
                        && TextUtils.isEmpty(contentEdit.getText().toString().trim());
                break;
            default:
                break;
        }

        return isEmpty;
    }

    /**
     * Based on which panels are visible, not on whether any content is attached.
     */
    public boolean hasAttachments() {
        return imageSelectView.getVisibility() == VISIBLE || recordView.getVisibility() == VISIBLE
                || categoryLayout.getVisibility() == VISIBLE;
    }

    /**
     * Built on first use and reused afterward; context must be an Activity because both buttons
     * start activities for a result through a cast.
     */
    private void showPhotoDialog() {
        if (photoDialog == null) {
            View dialogView = LayoutInflater.from(context).inflate(R.layout.hj_account_widget_dialog_choose_photo, null);
            photoDialog = new Dialog(context);
            photoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            photoDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            photoDialog.setContentView(dialogView);
            dialogView.findViewById(R.id.choose_from_gallery).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    photoDialog.dismiss();
                    // Passes the current list so the picker can show what is already selected; the
                    // result comes back to the host under REQUEST_CODE_GALLERY.
                    SelectImagesActivity.startForResult(((Activity) context), REQUEST_CODE_GALLERY, imageItems);
                }
            });

            dialogView.findViewById(R.id.take_photo).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // When no URI can be created, the dialog only closes; resolveActivity checks
                    // that some app can handle the camera intent before it is started.
                    cameraImageUri = TempPhotoFiles.createImageUri(context);
                    if (cameraImageUri != null) {
                        Intent intent = TempPhotoFiles.buildCameraIntent(cameraImageUri);
                        if (intent.resolveActivity(context.getPackageManager()) != null) {
                            ((Activity) context).startActivityForResult(intent, REQUEST_CODE_CAMERA);
                        } else {
                            ToastUtils2.show(context, R.string.no_camera);
                        }
                    }
                    photoDialog.dismiss();
                }
            });
        }
        photoDialog.show();
    }

    /**
     * True when any of the five panels is on screen.
     */
    public boolean hasVisibleMedia() {
        return recordView.getVisibility() == View.VISIBLE
                || imageSelectView.getVisibility() == View.VISIBLE
                || faceView.getVisibility() == View.VISIBLE
                || collectionView.getVisibility() == View.VISIBLE
                || categoryLayout.getVisibility() == View.VISIBLE;
    }
    @Override
    public void onFaceSelected(String faceKey) {
        if (null != contentEdit) {
            // In category mode the text field is invisible, so faces are not inserted into it, but
            // the listener still receives the key.
            if (inputType != InputType.RECORD_IMAGE_FACE_CATEGORY) {
                FaceInsertUtil.insertFace(context, contentEdit, faceKey);
            }
        }
        if (null != listener && null != contentEdit) {
            listener.onTextInputChanged(faceKey);
        }
    }

    @Override
    public void onDeleteClicked() {
        if (inputType != InputType.RECORD_IMAGE_FACE_CATEGORY) {
            // In category mode no face tag is removed from the text; the listener is still told
            // about the delete.
            FaceInsertUtil.deleteFaceTag(contentEdit);
        }
        if (null != listener && null != contentEdit) {
            listener.onDelete();
        }
    };

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.content) {
            switchState(InputState.TEXT);

        } else if (viewId == R.id.category_view) {
            EventTracker2.getInstance().track(context, "post_add_tab").commit();
            switchState(InputState.CATEGORY);

        } else if (viewId == R.id.pic_button_big_view) {
            String imageEvent ;
            if (inputType == InputType.RECORD_IMAGE_FACE_CATEGORY) {
                imageEvent = "post_add_picture";
            } else {
                imageEvent = "society_topic_reply_picture";
            }
            EventTracker2.getInstance().track(context, imageEvent).commit();
            switchState(InputState.IMAGE);

        } else if (viewId == R.id.sound_button_big_view) {
            switchState(InputState.RECORD);
            String soundEvent;
            if (inputType == InputType.RECORD_IMAGE_FACE_CATEGORY) {
                soundEvent = "post_add_record";
            } else {
                soundEvent = "society_topic_reply_record";
            }
            EventTracker2.getInstance().track(context, soundEvent).commit();

        } else if (viewId == R.id.face_big_view) {
            switchState(InputState.FACE);

        } else if (viewId == R.id.send_replay) {
            send();

        } else if (viewId == R.id.collection_button_big_view) {
            switchState(InputState.COLLECTION);
        }
    }

    /**
     * Shows or hides controls for the mode. Each case sets only some buttons, and the others keep
     * their previous visibility; for example, RECORD_IMAGE_FACE and ALL leave collectionBigView as
     * it was, so the result depends on the order of mode calls.
     */
    private void setInputType(InputType type) {
        inputType = type;
        
        switch (type) {
            case TEXT_FACE:
                contentEdit.setHint(R.string.forums_enter_replay);
                contentEdit.setVisibility(VISIBLE);
                sendView.setVisibility(VISIBLE);

                categoryButtonView.setVisibility(GONE);
                soundButtonBigView.setVisibility(GONE);
                picButtonBigView.setVisibility(GONE);
                collectionBigView.setVisibility(GONE);
                break;
            case RECORD_IMAGE_FACE:
                contentEdit.setHint("");
                contentEdit.setVisibility(INVISIBLE);
                sendView.setVisibility(GONE);
                soundButtonBigView.setVisibility(VISIBLE);
                picButtonBigView.setVisibility(VISIBLE);
                categoryButtonView.setVisibility(GONE);
                break;
            case RECORD_IMAGE_TEXT:
                contentEdit.setHint(R.string.forums_enter_replay);
                contentEdit.setVisibility(VISIBLE);
                sendView.setVisibility(VISIBLE);
                
                categoryButtonView.setVisibility(GONE);
                soundButtonBigView.setVisibility(GONE);
                picButtonBigView.setVisibility(GONE);
                collectionBigView.setVisibility(VISIBLE);
                break;
            case RECORD_IMAGE_FACE_CATEGORY:
                contentEdit.setHint("");
                contentEdit.setVisibility(INVISIBLE);
                sendView.setVisibility(GONE);
                soundButtonBigView.setVisibility(VISIBLE);
                picButtonBigView.setVisibility(VISIBLE);
                categoryButtonView.setVisibility(VISIBLE);
                collectionBigView.setVisibility(GONE);
                break;
            case ALL:
                contentEdit.setHint(R.string.forums_enter_replay);
                contentEdit.setVisibility(VISIBLE);
                sendView.setVisibility(VISIBLE);
                
                soundButtonBigView.setVisibility(VISIBLE);
                picButtonBigView.setVisibility(VISIBLE);
                categoryButtonView.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
        
    }

    /**
     * Every call starts a new tag request for the given circle.
     */
    public void setCircleID(long circleId) {
        this.circleId = circleId;
        loadTags();
    }

    public void setRecordImageFaceMode () {
        setInputType(InputType.RECORD_IMAGE_FACE);
    }

    public void setTextFaceMode() {
        setInputType(InputType.TEXT_FACE);
    }

    public void setAllMode() {
        setInputType(InputType.ALL);
    }

    public void setRecordImageFaceCategoryMode() {
        setInputType(InputType.RECORD_IMAGE_FACE_CATEGORY);
    }
    
    public void setRecordImageTextMode() {
        setInputType(InputType.RECORD_IMAGE_TEXT);
    }

    public void setInputText(CharSequence charSequence) {
        contentEdit.setText(charSequence);
        // Places the cursor after the inserted text.
        contentEdit.setSelection(charSequence.length());
    }

    public void setCustomInputViewListener(CustomInputViewListener listener) {
        this.listener = listener;
    }

    /**
     * The host calls this after handling onInputDone or an upload failure; until then send ignores
     * taps.
     */
    public void finishSend() {
        sending = false;
    }

    public boolean isSending() {
        return sending;
    }

    public void setMaxTextNum(int num) {
        // Replaces every existing filter with a single length limit.
        contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(num)});
    }

    /**
     * 清除输入字数最大值的过滤器
     */
    public void clearMaxTextFilter() {
        contentEdit.setFilters(new InputFilter[]{});
    }

    /**
     * Asks the recorder view to pause its playback.
     */
    public void stopRecording() {
        if (recordView != null) {
            recordView.pausePlayback();
        }
    }

    /**
     * Clears text, images (in place, so the shared list is emptied), the recorder, the privacy
     * choice and the category.
     */
    public void clearInput() {
        if (contentEdit != null) {
            contentEdit.setText("");
        }
        if (imageItems != null) {
            imageItems.clear();
            imageSelectView.setImages(imageItems);
        }
        if (recordView != null) {
            recordView.reset();
        }
        if (collectionView != null) {
            collectionSelected = false;
            collectionView.notifyCollectionChanged();
            updateCollectionRedDot();
        }
        categoryId = 0;
    }

    public void setTextOnly() {
        // Makes the current or next send end in onSendCancel instead of a delivered draft.
        textOnly = true;
    }

    public void switchToText() {
        switchState(InputState.TEXT);
    }

    public void setMediaClickEnabled() {
        // Enables the face, record and image buttons; the icons are updated only on the next
        // resetMediaBackgrounds.
        faceBigView.setEnabled(true);
        soundButtonBigView.setEnabled(true);
        picButtonBigView.setEnabled(true);
        mediaEnabled = true;
    }

    public void setMediaClickUnEnabled() {
        // Disables the same three buttons; the category and collection buttons stay clickable.
        faceBigView.setEnabled(false);
        soundButtonBigView.setEnabled(false);
        picButtonBigView.setEnabled(false);
        mediaEnabled = false;
    }

    // ============================在一级栏里点击按钮，打开二级Panel
    @Override
    public void onPhotoClicked() {
        onClick(soundButtonBigView);
    }

    @Override
    public void onVoiceClicked() {
        onClick(picButtonBigView);
    }

    @Override
    public void onPrivacyChanged(boolean isPrivacy) {
        // Updates the privacy flag used as the draft's dirty flag and refreshes the collection
        // dot.
        collectionSelected = isPrivacy;
        updateCollectionRedDot();
    }

    public boolean isAnimating() {
        return animating;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each touch path asks the parent not to intercept, so scrolling parents do not take
        // gestures that start inside the bar.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false, so touches still reach the normal handling.
        return false;
    }


    @Override
    protected Parcelable onSaveInstanceState() {
        // Stores the superclass state and the raw text together in a Bundle, which makes up for
        // the disabled EditText saving.
        Bundle bundle = new Bundle();
        bundle.putParcelable(INSTANCE_STATUS_KEY, super.onSaveInstanceState());
        bundle.putString(STATUS_TEXT_KEY, contentEdit.getText().toString());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // A Bundle means this class saved the state; the text is re-entered through insertFace so
        // face keys are rendered again, and empty text is skipped. The nested superclass state is
        // then restored.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            String contentText = bundle.getString(STATUS_TEXT_KEY);
            if (!TextUtils.isEmpty(contentText)) {
                contentEdit.setText("");
                FaceInsertUtil.insertFace(context, contentEdit, contentText);
            }
            super.onRestoreInstanceState(bundle.getParcelable(INSTANCE_STATUS_KEY));
            return;
        }
        super.onRestoreInstanceState(state);
    }

}
