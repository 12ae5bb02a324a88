/*
 * Hosts SelectImagesFragment as the picker screen, styled from PhotoPickerHelper, and keeps the
 * current selection in the static sSelectedImageList. The intent seeds that list and the max
 * count, and the fragment reports changes through onPictureChecked. Pressing back returns the list
 * as an OK result under bundle_fragment_search_circle_history.
 */
package com.quavivik.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.quavivik.acionbar.ActionBarActivity;

import java.util.ArrayList;

import app.core.PhotoPickerHelper;
import core.PictureSelectorCallbacks;

public class SelectImagesActivity extends ActionBarActivity implements PictureSelectorCallbacks
        .OnPictureCheckedListener {

    /**
     * Static, so the selection is shared by every instance and outlives this activity until the
     * next onCreate or check overwrites it.
     */
    public static ArrayList<ImageItem> sSelectedImageList;

    public static int DEFAULT_MAX_IMAGE_COUNT = 10;

    private int mMaxCount = DEFAULT_MAX_IMAGE_COUNT;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (PhotoPickerHelper.getInstance().getShadowColor() > 0) {
            setActionBarHeightByDP(PhotoPickerHelper.getInstance().getShadowColor());
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.image_selector_activity_select_images);

        setTitle(getString(R.string.image_selector_my_picture));

        if (PhotoPickerHelper.getInstance().getSpinnerRes() == 0) {
            getHJActionBar().getIconView().setColorFilter(PhotoPickerHelper.getInstance().createColorFilter());
        } else {
            getHJActionBar().getIconView().setImageResource(PhotoPickerHelper.getInstance().getSpinnerRes());
        }

        getHJActionBar().getBackgroundView().setBackgroundColor(PhotoPickerHelper.getInstance().getTextColor());

        getHJActionBar().getTitleView().setTextColor(PhotoPickerHelper.getInstance().getBackgroundColor());

        getIntentData();

        // The fragment is added only on first creation. After recreation the fragment manager
        // restores it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, SelectImagesFragment.newInstance(mMaxCount))
                    .commitAllowingStateLoss();
        }
    }

    private void getIntentData() {
        // Overwritten on each onCreate. start(activity, folderName) sends no list, so the list
        // becomes null and mMaxCount falls back to DEFAULT_MAX_IMAGE_COUNT, which is 10 unless
        // changed.
        sSelectedImageList = (ArrayList<ImageItem>) getIntent().getSerializableExtra("bundle_photo_picked_list");
        mMaxCount = getIntent().getIntExtra("key_select_image_max_count", DEFAULT_MAX_IMAGE_COUNT);
    }

    @Override
    public void onBackPressed() {
        // Back is the confirm action here: it always returns RESULT_OK with the current list,
        // which may be null if none was passed in or checked.
        Intent intent = new Intent();
        intent.putExtra("bundle_fragment_search_circle_history", sSelectedImageList);
        setResult(RESULT_OK, intent);
        finish();
    }

    public static void startForResult(Activity activity, int requestCode, ArrayList<ImageItem>
            data, int maxCount) {
        Intent intent = new Intent(activity, SelectImagesActivity.class);
        intent.putExtra("bundle_photo_picked_list", data);
        intent.putExtra("key_select_image_max_count", maxCount);
        activity.startActivityForResult(intent, requestCode);
    }


    public static void start(Activity activity, String folderName) {
        Intent intent = new Intent(activity, SelectImagesActivity.class);
        intent.putExtra("bundle_images_folder_name", folderName);
        activity.startActivity(intent);
    }

    @Override
    public void onPictureChecked(ArrayList<ImageItem> selectedImages) {
        sSelectedImageList = selectedImages;
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null && fragment instanceof SelectImagesFragment) {
            sSelectedImageList = selectedImages;
            ((SelectImagesFragment) fragment).refreshSelection();
        }
    }


    public ArrayList<ImageItem> getSelectedImageList() {
        return sSelectedImageList;
    }

    public void setSelectedImageList(ArrayList<ImageItem> selectedImageList) {
        this.sSelectedImageList = selectedImageList;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }
}
