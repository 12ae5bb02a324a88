/*
 * Runs as a blank activity that at once opens either the camera or the album picker, as chosen by
 * its intent extras, and then relays the result. handleIntentData either launches the camera with
 * a temp image URI from TempPhotoFiles or starts SelectImagesActivity for result. onActivityResult
 * turns the returned photo or selected ImageItems into a list of paths, passes it to the
 * PhotoPickerHelper callback and finishes. A cancelled result finishes without delivering images.
 */
package com.quavivik.imageselector;

import com.quavivik.league.view.input.model.ImageItem;

import com.quavivik.comment.input.SelectImagesActivity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;

import app.core.LogUtils;
import app.core.PhotoPickerHelper;
import app.core.TempPhotoFiles;

/**
 * 空白的Activity，在其中startActivityForResult打开相机或相册，并处理返回的图片。
 */
public class SelectCameraOrAlbumBlankActivity extends Activity {

    //图库选择的requestCode
    public static final int REQUEST_CODE_PHOTO_PICKED_WITH_DATA = 1102;
    //相机拍照的requestCode
    public static final int REQUEST_CODE_TAKE_PHOTO = 1101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_selector_activity_dialog_choose_photo);
        handleIntentData(getIntent());
    }

    private void handleIntentData(Intent data) {
        if (data == null) {
            return;
        }
        // A missing list extra gives null, which is handed on to the album picker. The type extra
        // defaults to 1, so an intent without it opens the album.
        ArrayList<ImageItem> photoPickedList = (ArrayList<ImageItem>) data
                .getSerializableExtra("bundle_photo_picked_list");
        int maxCount = data.getIntExtra("key_select_image_max_count", 10);
        //Type 0:拍照 1：从相册选
        if (data.getIntExtra("key_select_image_type", 1) == 0) {
            Uri tempUri = TempPhotoFiles.createImageUri(this);
            if (tempUri != null) {
                Intent intent = TempPhotoFiles.buildCameraIntent(tempUri);
                // resolveActivity returns null when no installed app handles the capture intent,
                // and starting it then would throw ActivityNotFoundException, so the user is told
                // and the activity closes.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    //使用startActivity不会回调
                    startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
                } else {
                    PhotoPickerHelper.getInstance().getCallback()
                            .showMessage(getString(R.string.image_selector_pic_no_camera));
                    finish();
                }
            } else {
                PhotoPickerHelper.getInstance().getCallback().showMessage(getString(R.string.image_selector_take_photo_fail));
                finish();
            }
        } else {
            SelectImagesActivity.startForResult(this, REQUEST_CODE_PHOTO_PICKED_WITH_DATA, photoPickedList);
        }
    }

    /**
     * 启动Activity
     *
     * @param activity 上下文
     * @param type     0:拍照 1：从相册选
     */
    public static void start(Activity activity, int type) {
        // This variant sends no preselected list. It uses the no-animation flag and a zero
        // transition, so no open transition plays.
        Intent intent = new Intent(activity, SelectCameraOrAlbumBlankActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("key_select_image_type", type);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * 启动Activity
     *
     * @param activity  上下文
     * @param photoList Current picked photoList
     * @param maxCount  Max number to pick
     */
    public static void start(Activity activity, ArrayList<ImageItem> photoList, int maxCount, int type) {
        Intent intent = new Intent(activity, SelectCameraOrAlbumBlankActivity.class);
        intent.putExtra("bundle_photo_picked_list", photoList);
        intent.putExtra("key_select_image_max_count", maxCount);
        intent.putExtra("key_select_image_type", type);
        activity.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing zero animations suppresses the transition as this activity leaves.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Any non-OK result, such as the user backing out of the camera, closes this activity
            // with no callback.
            if (resultCode != Activity.RESULT_OK) {
                finish();
                return;
            }
            ArrayList<String> imagePathList = new ArrayList<>();
            switch (requestCode) {
                case REQUEST_CODE_TAKE_PHOTO:
                    // The photo path comes from TempPhotoFiles, not from the result intent; an
                    // empty path is reported as a failed photo.
                    String photoPath = TempPhotoFiles.getCurrentPath();
                    if (TextUtils.isEmpty(photoPath)) {
                        if (PhotoPickerHelper.getInstance().getCallback() != null) {
                            PhotoPickerHelper.getInstance().getCallback().showMessage(getString(R.string.image_selector_take_photo_fail));
                        } else {
                            LogUtils.logError("image selector is null");
                        }
                    } else {
                        imagePathList.add(photoPath);
                        if (PhotoPickerHelper.getInstance().getCallback() != null) {
                            PhotoPickerHelper.getInstance().getCallback().onImagesPicked(imagePathList);
                        } else {
                            LogUtils.logError("image selector is null");
                        }
                    }
                    break;
                case REQUEST_CODE_PHOTO_PICKED_WITH_DATA:
                    if (data != null) {
                        // Each selected item contributes its originPath. A null or empty list
                        // still calls onImagesPicked with an empty list, while a null result
                        // intent skips the callback.
                        ArrayList<ImageItem> selected = (ArrayList<ImageItem>) data
                                .getExtras()
                                .getSerializable("bundle_fragment_search_circle_history");
                        if (selected != null && selected.size() > 0) {
                            for (ImageItem item : selected) {
                                imagePathList.add(item.originPath);
                            }
                        }
                        if (PhotoPickerHelper.getInstance().getCallback() != null) {
                            PhotoPickerHelper.getInstance().getCallback().onImagesPicked(imagePathList);
                        } else {
                            LogUtils.logError("image selector is null");
                        }
                    }
                    break;
                default:
                    break;
            }
            finish();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
