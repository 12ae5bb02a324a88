/*
 * Hosts the picture-selection screen. It loads any earlier picks from the launching intent into a
 * static list, adds the selection fragment on first creation, and sends the current list back as
 * the result when the user presses Back. The fragment reads and replaces that list through the
 * getter and setter, and the picker callback replaces it and refreshes the fragment's OK button.
 * startForResult passes a prior selection, while start passes only a folder title under another
 * key, so with start the list begins as null until the fragment creates it.
 */
package com.quavivik.normandy.app.circle.input;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.quavivik.normandy.R;
import com.quavivik.normandy.activity.BaseActivity;

import java.util.ArrayList;

import common.CircleImage;
import common.ImagePicker;

public class SelectImagesActivity extends BaseActivity implements ImagePicker.OnPictureCheckedListener {

    /**
     * Static so the fragment and the picker callback reach the same list; each onCreate overwrites
     * it from the intent extra, or sets it to null if that extra is absent.
     */
    public static ArrayList<CircleImage> sSelectedImageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_images);
        setTitle(getString(R.string.my_picture));
        loadSelectedImages();
        // Only on first creation, because after recreation the fragment manager restores the
        // existing fragment and adding another would put a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, SelectImagesFragment.newInstance())
                    .commitAllowingStateLoss();
        }
    }

    private void loadSelectedImages() {
        sSelectedImageList = (ArrayList<CircleImage>) getIntent().getSerializableExtra("bundle_photo_picked_list");
    }

    @Override
    protected void onActionClicked() {
        super.onActionClicked();
    }

    @Override
    public void onBackPressed() {
        // Back press reports RESULT_OK with the current list under the same key as the OK button,
        // so leaving this way keeps the picks instead of cancelling.
        Intent intent = new Intent();
        intent.putExtra("bundle_fragment_search_circle_history", sSelectedImageList);
        setResult(RESULT_OK, intent);
        finish();
    }

    public static void startForResult(Activity context, int requestCode, ArrayList<CircleImage> selectedList) {
        Intent intent = new Intent(context, SelectImagesActivity.class);
        intent.putExtra("bundle_photo_picked_list", selectedList);
        context.startActivityForResult(intent, requestCode);
    }

    public static void start(Activity context, String actionBarTitle) {
        Intent intent = new Intent(context, SelectImagesActivity.class);
        intent.putExtra("bundle_images_folder_name", actionBarTitle);
        context.startActivity(intent);
    }

    @Override
    public void onPictureChecked(ArrayList<CircleImage> selectedList) {
        // Stored before the fragment lookup so the returned result holds the latest picks even
        // when no selection fragment is in the container.
        sSelectedImageList = selectedList;
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null && fragment instanceof SelectImagesFragment) {
            sSelectedImageList = selectedList;
            ((SelectImagesFragment) fragment).updateOkButton();
        }
    }

    public ArrayList<CircleImage> getSelectedImageList() {
        return sSelectedImageList;
    }

    public void setSelectedImageList(ArrayList<CircleImage> selectedImageList) {
        sSelectedImageList = selectedImageList;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }
}
