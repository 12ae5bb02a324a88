/*
 * Hosts SelectImagesFragment and holds the picked images in the static sSelectedImageList, which
 * the fragment reads and the ImageGridAdapter replaces through onPictureChecked. startForResult
 * seeds that list from the caller's picks, and both a back press and the fragment's OK button
 * return it under "bundle_fragment_search_circle_history" with RESULT_OK.
 */
package com.quavivik.league.view.input;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.quavivik.league.R;
import com.quavivik.league.base.BaseActivity;
import com.quavivik.league.view.input.model.ImageItem;

import java.util.ArrayList;

import common.ImageGridAdapter;

public class SelectImagesActivity extends BaseActivity implements ImageGridAdapter.OnPictureCheckedListener {


    /**
     * Static, so every instance shares it and it outlives the activity; the fragment reads it
     * through getSelectedImageList.
     */
    public static ArrayList<ImageItem> sSelectedImageList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_images);
        setTitle(getString(R.string.my_picture));
        initBackButton();
        // Skipped on recreation, where the fragment manager restores the earlier fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container,
                    SelectImagesFragment.newInstance())
                    .commitAllowingStateLoss();
        }
    }

    private void initBackButton() {
        // Picks passed by startForResult; null when started through start, and loadImages then
        // swaps in an empty list.
        sSelectedImageList =
                (ArrayList<ImageItem>) getIntent().getSerializableExtra("bundle_photo_picked_list");
    }

    @Override
    protected void onActionClicked() {
        super.onActionClicked();

    }

    @Override
    public void onBackPressed() {
        // Back counts as confirming: the current list goes back with RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("bundle_fragment_search_circle_history", sSelectedImageList);
        setResult(RESULT_OK, intent);
        finish();
    }

    public static void startForResult(Activity activity, int requestCode, ArrayList<ImageItem> list) {
        Intent intent = new Intent(activity, SelectImagesActivity.class);
        intent.putExtra("bundle_photo_picked_list", list);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(Activity activity, String folderName) {
        Intent intent = new Intent(activity, SelectImagesActivity.class);
        intent.putExtra("bundle_images_folder_name", folderName);
        activity.startActivity(intent);
    }

    @Override
    public void onPictureChecked(ArrayList<ImageItem> checkedList) {
        this.sSelectedImageList = checkedList;

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null && fragment instanceof SelectImagesFragment) {
            sSelectedImageList = checkedList;
            ((SelectImagesFragment) fragment).updateOkButton();
        }

    }

    public ArrayList<ImageItem> getSelectedImageList() {
        return sSelectedImageList;
    }

    public void setSelectedImageList(ArrayList<ImageItem> selectedImageList) {
        this.sSelectedImageList = selectedImageList;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }
}
