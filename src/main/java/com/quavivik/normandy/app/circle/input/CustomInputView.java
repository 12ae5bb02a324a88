/*
 * A composite input bar inflated from custom_input_view that combines a text field with sound
 * recording, image picking, face, category and collection panels, showing at most one panel at a
 * time next to the soft keyboard. Taps, focus changes and child-view callbacks all lead into
 * switchPanel, which uses toggleView and postPanelSwitch to hide the other panels and lock further
 * switching for 200 ms through the panelSwitching flag. Sending starts in sendReply: text-only
 * input is delivered at once, otherwise images and the recording are queued in pendingUploads and
 * uploaded one at a time through MediaUploader with an UploadCallback2 holding this view. The
 * static accessors expose uploadNext, sendInput, uploadIndex and the pending list, so code outside
 * the class can continue that chain until sendInput builds the InputContent for
 * CustomInputListener.onInputDone. The sending and cancelOnSend flags and uploadIndex are shared
 * across these steps and must be reset between sends.
 */
package com.quavivik.normandy.app.circle.input;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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

import com.quavivik.normandy.R;
import com.quavivik.normandy.view.AutoWrapLinearLayout;
import com.quavivik.normandy.view.InputCollectionView;
import com.quavivik.normandy.view.SelectImagesView;
import com.quavivik.normandy.view.SoundRecordView;
import com.quavivik.normandy.view.face.FaceView;
import com.quavivik.normandy.view.face.FaceViewFragment;

import java.util.ArrayList;

import common.GalleryClickListener;
import common.PhotoClickListener;
import common.CircleImage;
import common.MediaItem;
import common.PathUtils;
import common.TextInsertHelper;
import common.TextMediaItem;
import app.core.ConfirmDialog;
import app.core.ToastUtil;
import app.core.EventTracker;
import common.CircleInfoLoader;
import common.InputContent;
import common.MediaUploader;
import common.InputViewHandler;
import common.UploadCallback2;
import common.RerecordClickListener;
import common.CircleInfoCallback2;
import common.PanelSwitchRunnable;

public class CustomInputView extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener, AutoWrapLinearLayout.OnCategoryChangeListener, InputCollectionView.CollectionItemClickListener, SelectImagesView.AddImageListener, SoundRecordView.SoundRecordListener,
        FaceViewFragment.FaceClickListener {

    /**
     * Selects what switchPanel does: each media value toggles its own panel, TEXT hides all panels
     * and raises the keyboard, and NONE hides everything including the keyboard.
     */
    enum PanelType {
        RECORD, // 声音录制
        IMAGE, // 图片选择
        TEXT, // 文字输入
        CATEGORY, // 栏目选择
        FACE, // 表情选择
        COLLECTION, // 收藏选择
        NONE // 无
    }

    public static final int REQUEST_CODE_CHOOSE_PHOTO = 1101;

    public static final int REQUEST_CODE_TAKE_PHOTO = 1102;

    public static final String TAG = CustomInputView.class.getSimpleName();

    private View soundBigButton, picBigButton, faceBigButton, collectionBigButton;
    private View soundButton, picButton, faceButton, collectionButton, categoryView;

    private View soundRedDot, picRedDot, collectionRedDot;

    private AutoWrapLinearLayout categoryLayout;
    private TextView categoryText;

    private SoundRecordView soundRecordView;
    private SelectImagesView selectImagesView;
    private FaceView faceView;

    private InputCollectionView collectionView;

    private EditText contentEdit;
    private TextView sendButton;
    private TextView picNumberText;

    private Context context;

    /**
     * Set by onRecordFinished and cleared by onEmpty and onResult; a non-null value makes
     * buildUploadList append an audio item, and a non-empty value makes sendInput read the record
     * URL from the last pending item.
     */
    private String recordPath;
    private CustomInputListener listener;
    /**
     * True from postPanelSwitch until it is cleared through setPanelSwitching; while it is true,
     * toggleView ignores requests and a TEXT switch does nothing.
     */
    private boolean panelSwitching;

    /**
     * Images to upload on send; setImageUrls replaces it with the caller's list, which
     * selectImagesView is then given as well.
     */
    private ArrayList<CircleImage> imageList;

    /**
     * Upload queue for one send: the images in imageList order followed by at most one audio item,
     * so when recordPath is set the audio is always the last element.
     */
    private ArrayList<MediaItem> pendingUploads = new ArrayList<MediaItem>();

    private long circleId = 0;
    private InputMode inputMode;
    private String inputText;

    /**
     * Position in pendingUploads of the item being uploaded; sendReply sets it back to 0 at the
     * start of every send.
     */
    private int uploadIndex = 0;

    private static final int REQUEST_CODE_EXTRA = 10001;

    /**
     * sending blocks a second sendReply until cancelSend, the cancel branch of uploadNext or
     * resetSending clears it; mediaEnabled only picks the normal or disabled icons in
     * updateButtonBackgrounds.
     */
    private boolean sending, mediaEnabled = true;

    /**
     * Sent as the category id of InputContent; onCategoryChanged sets it and clearAll returns it
     * to 0.
     */
    private int categoryId;

    private boolean collectionSelected;

    /**
     * Together with collectionSelected these decide whether updateMediaButtons shows the
     * collection red dot.
     */
    private boolean hasRecord, hasPictures;

    /**
     * Checked at the start of each upload step and before delivery, so a cancellation takes effect
     * between items rather than during an upload.
     */
    private boolean cancelOnSend;

    /**
     * Chooses which controls applyInputMode shows and which inputs isModeEmpty requires; initViews
     * starts in ALL.
     */
    enum InputMode {
        TEXT_FACE,
        RECORD_IMAGE_FACE,
        RECORD_IMAGE_TEXT,
        RECORD_IMAGE_FACE_CATEGORY,
        ALL
    }

    // Accessors used by the helper classes of this view.
    public static void callUploadNext(CustomInputView view) {
        view.uploadNext();
    }

    public static void callSendInput(CustomInputView view) {
        view.sendInput();
    }

    public static CustomInputListener getListener(CustomInputView view) {
        return view.listener;
    }

    public static Dialog getPhotoDialog(CustomInputView view) {
        return view.photoDialog;
    }

    public static Context getViewContext(CustomInputView view) {
        return view.context;
    }

    public static Uri getPhotoUri(CustomInputView view) {
        return view.photoUri;
    }

    public static Uri setPhotoUri(CustomInputView view, Uri uri) {
        view.photoUri = uri;
        return uri;
    }

    public static ArrayList getImageList(CustomInputView view) {
        return view.imageList;
    }

    public static boolean setPanelSwitching(CustomInputView view, boolean switching) {
        view.panelSwitching = switching;
        return switching;
    }

    public static SelectImagesView getSelectImagesView(CustomInputView view) {
        return view.selectImagesView;
    }

    public static int getUploadIndex(CustomInputView view) {
        return view.uploadIndex;
    }

    public static ArrayList getPendingUploads(CustomInputView view) {
        return view.pendingUploads;
    }

    public static SoundRecordView getSoundRecordView(CustomInputView view) {
        return view.soundRecordView;
    }

    /**
     * Returns the current upload index and then advances it.
     */
    public static int incrementUploadIndex(CustomInputView view) {
        return view.uploadIndex++;
    }

    public static AutoWrapLinearLayout getCategoryLayout(CustomInputView view) {
        return view.categoryLayout;
    }

    public CustomInputView(Context context) {
        this(context, null);
    }

    public CustomInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Set through the setPhotoUri accessor; this class only stores it for the photo listeners that
     * receive this view.
     */
    private Uri photoUri;

    /**
     * Built lazily by showPhotoDialog on first use and then reused for every later request.
     */
    private Dialog photoDialog;

    /**
     * Created with this view; postPanelSwitch posts its delayed runnable on it.
     */
    private Handler handler = new InputViewHandler(this);

    /**
     * The other two constructors end here; initViews runs after super so that the child views
     * exist before any setter or listener is used.
     */
    public CustomInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        imageList = new ArrayList<CircleImage>();
        inputMode = InputMode.ALL;
        LayoutInflater.from(getContext()).inflate(R.layout.custom_input_view, this);

        soundButton = findViewById(R.id.bbs_sound);
        picButton = findViewById(R.id.bbs_pic);
        faceButton = findViewById(R.id.face_text_view);
        collectionButton = findViewById(R.id.collection_button_view);
        categoryText = (TextView) findViewById(R.id.bbs_category);
        categoryView = findViewById(R.id.category_view);

        soundBigButton = findViewById(R.id.sound_button_big_view);
        picBigButton = findViewById(R.id.pic_button_big_view);
        faceBigButton = findViewById(R.id.face_big_view);
        collectionBigButton = findViewById(R.id.collection_button_big_view);

        soundRedDot = findViewById(R.id.sound_red_dot);
        picRedDot = findViewById(R.id.pic_red_dot);
        collectionRedDot = findViewById(R.id.collection_red_dot);

        contentEdit = (EditText) findViewById(R.id.content);
        // The EditText does not save its own state; onSaveInstanceState stores its text in this
        // view's Bundle instead, and onRestoreInstanceState puts it back through TextInsertHelper.
        contentEdit.setSaveEnabled(false);
        picNumberText = (TextView) findViewById(R.id.pic_number_txt);

        soundRecordView = (SoundRecordView) findViewById(R.id.sound_record_view);
        selectImagesView = (SelectImagesView) findViewById(R.id.photo_select_view);
        faceView = (FaceView) findViewById(R.id.face_view);
        collectionView = (InputCollectionView) findViewById(R.id.collection_view);
        categoryLayout = (AutoWrapLinearLayout) findViewById(R.id.auto_wrap_categray_view);
        sendButton = (TextView) findViewById(R.id.send_replay);
        // Click handling is registered on the big buttons, the category view, the text field and
        // the send button; the small icon views such as soundButton only have their backgrounds
        // changed.
        this.contentEdit.setOnClickListener(this);
        this.faceBigButton.setOnClickListener(this);
        this.categoryView.setOnClickListener(this);
        this.picBigButton.setOnClickListener(this);
        this.soundBigButton.setOnClickListener(this);
        this.collectionBigButton.setOnClickListener(this);

        this.sendButton.setOnClickListener(this);
        // Only the text field is given this focus listener here, so that focus on it reaches
        // onFocusChange.
        this.contentEdit.setOnFocusChangeListener(this);

        this.soundRecordView.setSoundRecordListener(this);
        this.selectImagesView.setAddImageListener(this);
        this.categoryLayout.setOnCategoryChangeListener(this);
        this.faceView.setOnFaceClickedListener(this);
        this.collectionView.setOnCollectionItemClickedListener(this);
        // onTouch returns false, so this listener never consumes a touch.
        setOnTouchListener(this);
    }

    /**
     * Starts a send unless one is already running. In RECORD_IMAGE_TEXT mode empty input is
     * rejected with a toast; every other mode goes on even when isModeEmpty would be true.
     */
    public void sendReply() {
        if (sending) {
            return;
        }
        uploadIndex = 0;
        if (InputMode.RECORD_IMAGE_TEXT == inputMode && this.isModeEmpty(this.inputMode)) {
            ToastUtil.show(context.getString(R.string.upload_no_resource_tip));
            return;
        }
        sending = true;
        // Hides all panels and the keyboard and, through notifyInputFocus, reports a loss of text
        // focus to the listener before any upload begins.
        switchPanel(PanelType.NONE);

        pendingUploads.clear();

        EventTracker.getInstance().track(context, "society_topic_reply_post").send();

        // Text-only path: with no images and an empty record path, the input goes out at once with
        // an empty record id, a duration of 0 and null images. sending stays true afterwards until
        // resetSending is called.
        if (imageList.size() <= 0 && TextUtils.isEmpty(recordPath)) {// no media to upload
            // A cancellation requested before this send consumes the flag here and notifies
            // onSendCancel instead of delivering anything.
            if (cancelOnSend) {
                cancelSend();
                return;
            }
            inputText = contentEdit.getText().toString().trim();
            deliverInput("", inputText, categoryId, 0, null, collectionSelected, listener);
        } else {
            // Media path: the queue is rebuilt from the current images and recording, and the
            // listener hears onUploadMediaStart before the first item, at uploadIndex 0, is
            // uploaded.
            pendingUploads = buildUploadList();
            if (pendingUploads.size() > 0) {
                if (listener != null) {
                    listener.onUploadMediaStart();
                }
                uploadNext();
            }
        }
    }

    private void cancelSend() {
        if (listener != null) {
            listener.onSendCancel();
        }
        sending = false;
        cancelOnSend = false;
    }

    /**
     * Example: two images and a recording give [image0, image1, audio], so sendInput can read the
     * record URL at index size - 1 and collectImagePaths can pick out the images.
     */
    private ArrayList<MediaItem> buildUploadList() {
        ArrayList<MediaItem> list = new ArrayList<MediaItem>();
        for (int count = 0; count < imageList.size(); count++) {
            list.add(imageList.get(count));
        }
        if (recordPath != null) {
            TextMediaItem audio = new TextMediaItem();
            audio.path = recordPath;
            list.add(audio);
        }
        return list;
    }

    /**
     * Runs one step of the upload chain. A pending cancellation is only acted on here when a
     * listener is set; it then clears sending and cancelOnSend and stops.
     */
    private void uploadNext() {
        if (cancelOnSend) {
            if (listener != null) {
                listener.onSendCancel();
                sending = false;
                cancelOnSend = false;
                return;
            }
        }
        // Past the end of the queue this returns without delivering; sendInput is the step that
        // builds and passes on the result.
        if (uploadIndex >= pendingUploads.size()) {
            return;
        }
        uploadCurrent();
    }

    /**
     * Items whose type is 1 first have their path replaced by the result of
     * PathUtils.compressImage. The upload then uses uploadPath when it is non-empty and path
     * otherwise.
     */
    private void uploadCurrent() {

        if (pendingUploads.get(uploadIndex).type == 1) {
            // 先压缩
            pendingUploads.get(uploadIndex).path = PathUtils.compressImage(pendingUploads.get(uploadIndex).path);
        }

        MediaUploader.upload(TextUtils.isEmpty(pendingUploads.get(uploadIndex).uploadPath) ? pendingUploads.get(uploadIndex).path : pendingUploads.get(uploadIndex).uploadPath,
                pendingUploads.get(uploadIndex).type, new UploadCallback2(this));
    }

    /**
     * Called once the uploads are done. The record id is the remoteUrl of the last queued item
     * whenever recordPath is non-empty.
     */
    private void sendInput() {
        if (cancelOnSend) {
            cancelSend();
            return;
        }
        inputText = contentEdit.getText().toString().trim();
        // The duration is rounded up to whole thousands: 1500 gives (1499 / 1000) + 1 = 2, 1000
        // gives 0 + 1 = 1, and 0 gives (-1 / 1000) + 1 = 1, because Java integer division
        // truncates toward zero.
        deliverInput(TextUtils.isEmpty(recordPath) ? "" : pendingUploads.get(pendingUploads.size() - 1).remoteUrl, inputText, categoryId,
                (soundRecordView.getRecordedDuration() - 1) / 1000 + 1, collectImagePaths(pendingUploads), collectionSelected, listener);
    }

    /**
     * The page parameter is stored as the category id. With a null listener the InputContent is
     * built and then discarded.
     */
    private void deliverInput(String recordID, String content, int page, int recordDuration, ArrayList<String> images, boolean collection, CustomInputListener listener) {
        InputContent input = new InputContent();
        input.setContent(content);
        input.setRecordId(recordID);
        input.setCategoryId(page);
        input.setRecordDuration(recordDuration);
        input.setImages(images);
        input.setCollection(collection);
        if (listener != null) {
            listener.onInputDone(input);
        }
    }

    /**
     * Keeps the remoteUrl of each item whose isImage() is true, in queue order, so the audio item
     * is left out.
     */
    private ArrayList<String> collectImagePaths(ArrayList<MediaItem> pendingUploads) {
        ArrayList<String> list = new ArrayList<String>();
        for (int count = 0; count < pendingUploads.size(); count++) {
            if (pendingUploads.get(count).isImage()) {
                list.add(pendingUploads.get(count).remoteUrl);
            }
        }

        return list;
    }

    /**
     * Stores the caller's list itself, so clearAll and later sends act on that same list object.
     */
    public void setImageUrls(ArrayList<CircleImage> imageUrlList) {
        this.imageList = imageUrlList;
        this.selectImagesView.setImages(this.imageList);
    }

    /**
     * Creates the list on first use, appends a CircleImage with the given path and hands the whole
     * list back to selectImagesView.
     */
    public void addImage(String url) {
        if (this.imageList == null) {
            this.imageList = new ArrayList<CircleImage>();
        }
        final CircleImage image = new CircleImage();
        image.path = url;
        this.imageList.add(image);
        this.selectImagesView.setImages(this.imageList);
    }

    private static final String KEY_INSTANCE_STATUS = "instance_status";

    private static final String KEY_STATUS_TEXT = "status_text";

    /**
     * Wraps the superclass state and the current text in one Bundle under two keys that
     * onRestoreInstanceState reads back.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_INSTANCE_STATUS, super.onSaveInstanceState());
        bundle.putString(KEY_STATUS_TEXT, contentEdit.getText().toString());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable savedState) {
        // An empty saved text leaves the field as it is. A non-Bundle state is passed straight to
        // the superclass.
        if (savedState instanceof Bundle) {
            Bundle bundle = (Bundle) savedState;
            String status = bundle.getString(KEY_STATUS_TEXT);
            if (!TextUtils.isEmpty(status)) {
                contentEdit.setText("");
                TextInsertHelper.insertText(context, contentEdit, status);
            }
            super.onRestoreInstanceState(bundle.getParcelable(KEY_INSTANCE_STATUS));
            return;
        }
        super.onRestoreInstanceState(savedState);
    }

    /**
     * Turns gaining focus into the matching click. Only R.id.content has a case in onClick; the
     * other ids reach its default branch and do nothing there.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.bbs_sound:
                if (hasFocus) {
                    onClick(soundButton);
                }
                break;
            case R.id.bbs_pic:
                if (hasFocus) {
                    onClick(picButton);
                }
                break;
            case R.id.face_text_view:
                if (hasFocus) {
                    onClick(faceButton);
                }
                break;
            case R.id.bbs_category:
                if (hasFocus) {
                    onClick(categoryText);
                }
                break;
            case R.id.content:
                if (hasFocus) {
                    onClick(contentEdit);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Marks that a recording exists, shows the sound dot and refreshes the collection dot.
     */
    @Override
    public void onRecordFinished(String path) {

        hasRecord = true;
        this.recordPath = path;
        this.soundRedDot.setVisibility(View.VISIBLE);
        updateMediaButtons();
    }

    /**
     * Reverse of onRecordFinished: clears the path and the flag, hides the sound dot and refreshes
     * the collection dot.
     */
    @Override
    public void onEmpty() {
        hasRecord = false;
        this.recordPath = null;
        this.soundRedDot.setVisibility(View.INVISIBLE);
        updateMediaButtons();
    }

    /**
     * Asks whether to record again; the confirm button gets a RerecordClickListener holding both
     * this view and the dialog.
     */
    @Override
    public void onPlaybackStop() {
        final ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitle(R.string.record_again_will_be_delete_tip);
        dialog.setConfirmButton(R.string.forums_rerecorde, new RerecordClickListener(this, dialog));
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Record begin.
     */
    @Override
    public void onRecordStart() {
        EventTracker.getInstance().track(context, inputMode == InputMode.RECORD_IMAGE_FACE_CATEGORY ? "post_record_start" : "society_topic_record_start").send();
    }

    @Override
    public void onRecordStop() {
        EventTracker.getInstance().track(context, inputMode == InputMode.RECORD_IMAGE_FACE_CATEGORY ? "post_add_record_done" : "society_reply_record_done").send();
    }

    /**
     * Ignores result and message. Unlike onEmpty, it leaves hasRecord and the collection dot
     * unchanged.
     */
    @Override
    public void onResult(int result, String message) {
        // no record
        this.recordPath = null;
        this.soundRedDot.setVisibility(View.INVISIBLE);
    }

    /**
     * Loads info for the current circleId; the result goes to a CircleInfoCallback2 holding this
     * view.
     */
    private void requestCircleInfo() {
        CircleInfoLoader.load(circleId, new CircleInfoCallback2(this));
    }

    /**
     * Opens the gallery or camera dialog and logs an event whose name depends on whether the mode
     * is RECORD_IMAGE_FACE_CATEGORY.
     */
    @Override
    public void onAddClicked() {
        showPhotoDialog();
        EventTracker
                .getInstance()
                .track(context,
                        inputMode == InputMode.RECORD_IMAGE_FACE_CATEGORY ? "post_add_picture_add" : "society_topic_reply_picture_add").send();
    }

    /**
     * A count above 0 shows the picture dot and the count text, and 0 hides both; hasPictures is
     * updated first so that the collection dot matches.
     */
    @Override
    public void onCountChanged(int count) {
        hasPictures = count > 0;
        updateMediaButtons();
        if (count > 0) {
            this.picRedDot.setVisibility(View.VISIBLE);
            this.picNumberText.setVisibility(View.VISIBLE);
        } else {
            this.picRedDot.setVisibility(View.INVISIBLE);
            this.picNumberText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden dot takes up no layout space, unlike the sound
     * and picture dots.
     */
    private void updateMediaButtons() {
        collectionRedDot.setVisibility(hasRecord || hasPictures || collectionSelected ? View.VISIBLE : View.GONE);
    }

    /**
     * Only the image's selected flag is cleared here; imageList is not changed by this method.
     */
    @Override
    public void onImageRemoved(CircleImage image) {
        image.selected = false;
    }

    /**
     * Hide all panels, such as the category selection.
     */
    public void hideAllPanels() {
        switchPanel(PanelType.NONE);
    }

    /**
     * This methods invoked when the category changed.
     */
    @Override
    public void onCategoryChanged(int id, String name) {
        categoryId = id;
        categoryText.setText(name);
        switchPanel(PanelType.TEXT);
        listener.onInputFocusChanged(true);
    }

    /**
     * Every case ends in notifyInputFocus, even when panelSwitching made the switch itself a
     * no-op.
     */
    private void switchPanel(PanelType type) {
        switch (type) {
            case RECORD:
                toggleView(soundRecordView, soundButton, panelSwitching);
                break;
            case IMAGE:
                toggleView(selectImagesView, picButton, panelSwitching);
                break;
            case CATEGORY:
                toggleView(categoryLayout, null, this.panelSwitching);
                break;
            case FACE:
                toggleView(faceView, faceButton, this.panelSwitching);
                break;
            case COLLECTION:
                toggleView(collectionView, collectionButton, this.panelSwitching);
                // Passes the collection panel the current record state (read from the sound dot),
                // the image count and the collection selection, so it can show what is attached.
                collectionView.updateData(this.soundRedDot.getVisibility() == View.VISIBLE, this.selectImagesView.getImages().size(), this.collectionSelected);
                break;
            case NONE:
                // NONE ignores panelSwitching and always hides every panel and the keyboard.
                setVisibilities(false, categoryLayout, selectImagesView, soundRecordView, faceView, collectionView);
                toggleKeyboard(false);
                picButton.clearFocus();
                soundButton.clearFocus();
                updateButtonBackgrounds();
                break;
            case TEXT:
                // While a switch is pending, TEXT changes nothing, but notifyInputFocus below
                // still reports text focus.
                if (!this.panelSwitching) {
                    toggleKeyboard(true);
                    this.contentEdit.requestFocus();
                    updateButtonBackgrounds();
                    setVisibilities(false, categoryLayout, selectImagesView, soundRecordView, faceView, collectionView);
                }
                break;
        }
        notifyInputFocus(type);
    }

    /**
     * Toggling a visible panel goes to text input. Otherwise the keyboard and the other panels are
     * hidden, but the target panel is not shown here; postPanelSwitch hands it and its previous
     * visibility to a runnable 200 ms later. The button gets icon_addpic when the panel was
     * visible and icon_keyboard otherwise. CATEGORY passes a null button.
     */
    private void toggleView(View view, View buttonFolderView, boolean isSwitching) {
        View[] views = {categoryLayout, selectImagesView, soundRecordView, faceView, collectionView};
        if (!isSwitching) {
            boolean isVisible = view.getVisibility() == View.VISIBLE;
            if (isVisible) {
                switchPanel(PanelType.TEXT);
            } else {
                toggleKeyboard(false);
                updateButtonBackgrounds();
                for (View v : views) {
                    if (v != view) {
                        setVisibilities(false, v);
                    }
                }
            }
            postPanelSwitch(isVisible, view);
            if (buttonFolderView != null) {
                int resId = isVisible ? R.drawable.icon_addpic : R.drawable.icon_keyboard;
                buttonFolderView.setBackgroundResource(resId);
            }
        }
    }

    /**
     * false maps to GONE, so hidden panels give up their space.
     */
    private void setVisibilities(boolean isVisible, View... views) {
        for (View v : views) {
            v.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The flag is set before posting, so any toggle during the 200 ms delay is ignored until the
     * flag is cleared again through setPanelSwitching.
     */
    private void postPanelSwitch(boolean isVisible, View view) {
        this.panelSwitching = true;
        handler.postDelayed(new PanelSwitchRunnable(this, view, isVisible), 200L);
    }

    /**
     * Resets the sound, picture and face icons from a possible keyboard icon to their normal or
     * disabled drawable; the collection icon is always icon_addmore.
     */
    private void updateButtonBackgrounds() {
        soundButton.setBackgroundResource(mediaEnabled ? R.drawable.icon_record : R.drawable.icon_record_disable);
        picButton.setBackgroundResource(mediaEnabled ? R.drawable.icon_addpic : R.drawable.icon_addpic_disable);
        faceButton.setBackgroundResource(mediaEnabled ? R.drawable.icon_emote : R.drawable.icon_emote_disable);
        collectionButton.setBackgroundResource(R.drawable.icon_addmore);
    }

    /**
     * Showing uses SHOW_IMPLICIT on the text field; hiding uses the text field's window token.
     */
    private void toggleKeyboard(boolean show) {
        final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            imm.showSoftInput(contentEdit, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
        }
    }

    /**
     * Only TEXT and NONE are reported; opening a media panel sends no focus change.
     */
    private void notifyInputFocus(PanelType panel) {
        switch (panel) {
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

    public boolean isInputEmpty() {
        return isModeEmpty(this.inputMode);
    }

    /**
     * Record presence is read from the sound dot's visibility, not from recordPath. ALL and
     * RECORD_IMAGE_TEXT need no images, no recording and blank trimmed text; for example "  "
     * counts as empty. The two RECORD_IMAGE_FACE modes ignore the text.
     */
    private boolean isModeEmpty(InputMode mode) {
        boolean empty = false;
        switch (mode) {
            case ALL:
                empty = selectImagesView.getImages().size() == 0 && soundRedDot.getVisibility() != View.VISIBLE
                        && TextUtils.isEmpty(contentEdit.getText().toString().trim());
                break;
            case RECORD_IMAGE_TEXT:
                empty = selectImagesView.getImages().size() == 0 && soundRedDot.getVisibility() != View.VISIBLE
                        && TextUtils.isEmpty(contentEdit.getText().toString().trim());
                break;
            case TEXT_FACE:
                empty = TextUtils.isEmpty(contentEdit.getText().toString().trim());
                break;
            case RECORD_IMAGE_FACE:
                empty = selectImagesView.getImages().size() == 0 && soundRedDot.getVisibility() != View.VISIBLE;
                break;
            case RECORD_IMAGE_FACE_CATEGORY:
                empty = selectImagesView.getImages().size() == 0 && soundRedDot.getVisibility() != View.VISIBLE;
                break;
        }
        return empty;
    }

    /**
     * Checks only the image, sound and category panels; isAnyPanelShown also includes the face and
     * collection panels.
     */
    public boolean isMediaPanelShown() {
        return selectImagesView.getVisibility() == View.VISIBLE || soundRecordView.getVisibility() == View.VISIBLE || categoryLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * The gallery and camera options each get a listener holding this view; those listeners reach
     * the dialog and the photo URI through the static accessors.
     */
    private void showPhotoDialog() {
        if (photoDialog == null) {
            View layout = LayoutInflater.from(context).inflate(R.layout.widget_dialog_choose_photo, null);
            this.photoDialog = new Dialog(context);
            this.photoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.photoDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            this.photoDialog.setContentView(layout);
            layout.findViewById(R.id.choose_from_gallery).setOnClickListener(new GalleryClickListener(this));
            layout.findViewById(R.id.take_photo).setOnClickListener(new PhotoClickListener(this));
        }

        this.photoDialog.show();

    }

    public boolean isAnyPanelShown() {
        return soundRecordView.getVisibility() == View.VISIBLE || selectImagesView.getVisibility() == View.VISIBLE || faceView.getVisibility() == View.VISIBLE
                || collectionView.getVisibility() == View.VISIBLE || categoryLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * In RECORD_IMAGE_FACE_CATEGORY the face text is not inserted into the field, but the listener
     * is still told about it.
     */
    @Override
    public void onFaceClicked(String text) {
        if (contentEdit != null && inputMode != InputMode.RECORD_IMAGE_FACE_CATEGORY) {
            TextInsertHelper.insertText(context, contentEdit, text);
        }

        if (listener != null && contentEdit != null) {
            listener.onTextInputChanged(text);
        }
    }

    /**
     * As with onFaceClicked, the field is left alone in RECORD_IMAGE_FACE_CATEGORY, while onDelete
     * still reaches the listener.
     */
    @Override
    public void onDeleteClicked() {
        if (inputMode != InputMode.RECORD_IMAGE_FACE_CATEGORY) {
            TextInsertHelper.deleteText(contentEdit);
        }
        if (listener != null && contentEdit != null) {
            listener.onDelete();
        }
    }

    /**
     * Routes the registered buttons to switchPanel or sendReply, logging events for category,
     * picture and sound; the picture event is logged before the switch and the sound event after
     * it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.category_view:
                EventTracker.getInstance().track(context, "post_add_tab").send();
                switchPanel(PanelType.CATEGORY);
                break;
            case R.id.send_replay:
                sendReply();
                break;
            case R.id.face_big_view:
                switchPanel(PanelType.FACE);
                break;
            case R.id.pic_button_big_view:
                EventTracker
                        .getInstance()
                        .track(context,
                                inputMode == InputMode.RECORD_IMAGE_FACE_CATEGORY ? "post_add_picture" : "society_topic_reply_picture").send();
                switchPanel(PanelType.IMAGE);
                break;
            case R.id.sound_button_big_view:
                switchPanel(PanelType.RECORD);
                EventTracker.getInstance().track(context, inputMode == InputMode.RECORD_IMAGE_FACE_CATEGORY ? "post_add_record" : "society_topic_reply_record").send();
                break;
            case R.id.collection_button_big_view:
                switchPanel(PanelType.COLLECTION);
                break;
            case R.id.content:
                switchPanel(PanelType.TEXT);
                break;
            default:
                break;
        }
    }

    /**
     * Each mode sets only the views it lists; for example ALL and RECORD_IMAGE_FACE leave
     * collectionBigButton as the previous mode left it, and no mode changes faceBigButton.
     */
    private void applyInputMode(InputMode mode) {
        this.inputMode = mode;
        switch (mode) {
            case TEXT_FACE:
                contentEdit.setHint(R.string.forums_enter_replay);
                contentEdit.setVisibility(View.VISIBLE);
                sendButton.setVisibility(View.VISIBLE);

                categoryView.setVisibility(View.GONE);
                soundBigButton.setVisibility(View.GONE);
                picBigButton.setVisibility(View.GONE);
                collectionBigButton.setVisibility(View.GONE);

                break;
            case RECORD_IMAGE_FACE:
                contentEdit.setHint("");
                contentEdit.setVisibility(View.INVISIBLE);
                sendButton.setVisibility(View.GONE);
                soundBigButton.setVisibility(View.VISIBLE);
                picBigButton.setVisibility(View.VISIBLE);

                categoryView.setVisibility(View.GONE);
                break;
            case RECORD_IMAGE_TEXT:
                contentEdit.setHint(R.string.forums_enter_replay);
                contentEdit.setVisibility(View.VISIBLE);
                sendButton.setVisibility(View.VISIBLE);

                categoryView.setVisibility(View.GONE);
                soundBigButton.setVisibility(View.GONE);
                picBigButton.setVisibility(View.GONE);
                collectionBigButton.setVisibility(View.VISIBLE);

                break;
            case RECORD_IMAGE_FACE_CATEGORY:
                contentEdit.setHint("");
                contentEdit.setVisibility(View.INVISIBLE);
                sendButton.setVisibility(View.GONE);

                soundBigButton.setVisibility(View.VISIBLE);
                picBigButton.setVisibility(View.VISIBLE);
                categoryView.setVisibility(View.VISIBLE);
                collectionBigButton.setVisibility(View.GONE);

                break;
            case ALL:
                contentEdit.setHint(R.string.forums_enter_replay);
                contentEdit.setVisibility(View.VISIBLE);
                sendButton.setVisibility(View.VISIBLE);
                soundBigButton.setVisibility(View.VISIBLE);
                picBigButton.setVisibility(View.VISIBLE);
                categoryView.setVisibility(View.VISIBLE);

                break;
            default:
                break;
        }
    }

    /**
     * Changing the circle starts loading its info at once.
     */
    public void setCircleID(long circleID) {
        this.circleId = circleID;
        requestCircleInfo();
    }

    public void setRecordImageFaceMode() {
        applyInputMode(InputMode.RECORD_IMAGE_FACE);
    }

    public void setTextFaceMode() {
        applyInputMode(InputMode.TEXT_FACE);
    }

    public void setAllMode() {
        applyInputMode(InputMode.ALL);
    }

    public void setRecordImageFaceCategoryMode() {
        applyInputMode(InputMode.RECORD_IMAGE_FACE_CATEGORY);
    }

    public void setRecordImageTextMode() {
        applyInputMode(InputMode.RECORD_IMAGE_TEXT);
    }

    /**
     * Puts the cursor at the end of the new text.
     */
    public void setInputText(CharSequence text) {
        this.contentEdit.setText(text);
        this.contentEdit.setSelection(text.length());
    }

    public void setCustomInputViewListener(CustomInputListener listener) {
        this.listener = listener;
    }

    /**
     * Reset the sending flag or else the viewer will not send 2nd message.
     */
    public void resetSending() {
        this.sending = false;
    }

    public boolean isSending() {
        return this.sending;
    }

    /**
     * Replaces every existing filter with a single length limit; clearTextLimit removes all
     * filters.
     */
    public void setMaxTextNum(int maxNum) {
        InputFilter[] filters = {new InputFilter.LengthFilter(maxNum)};
        this.contentEdit.setFilters(filters);
    }

    public void clearTextLimit() {
        this.contentEdit.setFilters(new InputFilter[0]);
    }

    public void resetSoundRecord() {
        if (soundRecordView != null) {
            soundRecordView.resetPlayback();
        }
    }

    /**
     * Empties the text, the image list, the recording view and the collection choice and returns
     * categoryId to 0. recordPath and hasRecord are not assigned in this method.
     */
    public void clearAll() {
        if (contentEdit != null) {
            contentEdit.setText("");
        }

        if (imageList != null) {
            imageList.clear();
            selectImagesView.setImages(imageList);
        }

        if (soundRecordView != null) {
            soundRecordView.reset();
        }

        if (collectionView != null) {
            collectionSelected = false;
            collectionView.resetSelection();
            updateMediaButtons();
        }

        categoryId = 0;
    }

    /**
     * Once set, the flag cancels the next send at its first check: before delivery, or before the
     * next upload. The cancelled send clears it again.
     */
    public void markSendCancelled() {
        this.cancelOnSend = true;
    }

    public void showTextInput() {
        switchPanel(PanelType.TEXT);
    }

    /**
     * mediaEnabled only takes effect on the icons the next time updateButtonBackgrounds runs; the
     * collection button is not enabled or disabled by this method or setMediaClickUnEnabled.
     */
    public void setMediaClickEnabled() {
        faceBigButton.setEnabled(true);
        soundBigButton.setEnabled(true);
        picBigButton.setEnabled(true);
        mediaEnabled = true;
    }

    public void setMediaClickUnEnabled() {
        faceBigButton.setEnabled(false);
        soundBigButton.setEnabled(false);
        picBigButton.setEnabled(false);
        mediaEnabled = false;
    }

    /**
     * The record and picture entries inside the collection panel go through the same path as the
     * big sound and picture buttons.
     */
    @Override
    public void onRecordClicked() {
        onClick(soundBigButton);
    }

    @Override
    public void onPictureClicked() {
        onClick(picBigButton);
    }

    /**
     * Stores the collection panel's choice, which becomes the collection flag of InputContent, and
     * refreshes the collection dot.
     */
    @Override
    public void onOnlySelfChanged(boolean isOnlySelf) {
        this.collectionSelected = isOnlySelf;
        updateMediaButtons();
    }

    public boolean isPanelSwitching() {
        return this.panelSwitching;
    }

    /**
     * Receives the finished input, focus changes between text and no input, face delete and insert
     * events, cancellation and upload start and failure.
     */
    public static interface CustomInputListener {
        public void onInputDone(InputContent input);

        public void onInputFocusChanged(boolean isTextInput);

        public void onDelete();

        void onTextInputChanged(String text);

        public void onSendCancel();

        public void onUploadMediaStart();

        public void onUploadMediaFail(String mediaName);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each touch stage asks the parent not to intercept, so a scrolling parent cannot take
        // over a gesture that starts inside this view.
        this.getParent().requestDisallowInterceptTouchEvent(true);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        this.getParent().requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        this.getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

}
