/*
 * Shows a full-screen pager over images passed in the intent, with a position counter and a button
 * that copies the shown image into the app's images directory. onCreate reads the extras, finds
 * the views, binds the listeners and builds the pager in that order, because setupPager needs both
 * the list and the views. Each page is a PhotoView created on demand, loaded from the image's URL
 * or else its local path. onPageSelected keeps currentPosition and the n/total label in step, and
 * the save button reads currentPosition.
 */
package com.quavivik.normandy.app.circle.input.zoom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quavivik.normandy.R;
import com.quavivik.league.base.activity.BaseActivity;

import java.io.File;
import java.util.ArrayList;

import common.FileNameUtils;
import app.core.ImageLoader;
import common.PhotoClickListener;
import app.core.StorageUtils;
import app.core.ToastUtil;
import com.quavivik.hsview.zoom.ZoomImage;
import app.core.Logger;
import org.apache.commons.io.FileUtils;

public class ZoomImageActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private static final String TAG = "ZoomImageActivity";
    /**
     * Both extra keys are shared by the start methods and readIntent.
     */
    private final static String EXTRA_IMAGE_LIST = "bundle_zoom_image_list";
    private final static String EXTRA_FIRST_NUMBER = "bundle_zoom_image_first_number";

    private ViewPagerFixed viewPager;
    private ArrayList<ZoomImage> imageList;
    private int firstIndex;
    private TextView numberText;
    private ZoomPagerAdapter pagerAdapter;
    private int currentPosition;
    private Button saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_image);
        setActionBarEnable(false);
        setSupportSwipeBack(false);
        readIntent();
        findViews();
        bindListeners();
        setupPager();
    }

    private void bindListeners() {
        viewPager.setOnPageChangeListener(this);
        saveButton.setOnClickListener(this);
    }

    private void findViews() {
        viewPager = (ViewPagerFixed) findViewById(R.id.view_pager_fixed);
        numberText = (TextView) findViewById(R.id.number);
        saveButton = (Button) findViewById(R.id.save_image_button);
    }

    private void readIntent() {
        // The pager and counter call size() on this list, so callers must pass a non-null list.
        imageList = (ArrayList<ZoomImage>) getIntent().getSerializableExtra(EXTRA_IMAGE_LIST);
        // Falls back to 0 when launched through the start overload that sends no index.
        firstIndex = getIntent().getIntExtra(EXTRA_FIRST_NUMBER, 0);
    }

    private void setupPager() {
        pagerAdapter = new ZoomPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // An index at or past the end falls back to the first page; for example, index 5 with 3
        // images opens page 0.
        viewPager.setCurrentItem(firstIndex < imageList.size() ? firstIndex : 0); // 调整PhotoView至指定图片
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        // Called directly so that currentPosition and the label match the starting page even if
        // the pager reports no selection for its first item.
        onPageSelected(viewPager.getCurrentItem());
        numberText.setText((firstIndex + 1) + "/" + imageList.size());
    }

    private String resolveUrl(ZoomImage zoomImage) {
        String url;
        if (!TextUtils.isEmpty(zoomImage.getUrl())) {
            url = zoomImage.getUrl();
        } else if (!TextUtils.isEmpty(zoomImage.getPath())) {
            url = "file://" + zoomImage.getPath();
        } else {
            throw new IllegalStateException("url or path could not be both null");
        }
        return url;
    }

    public static void start(Context context, ArrayList<ZoomImage> imageList) {
        Intent intent = new Intent(context, ZoomImageActivity.class);
        intent.putExtra(EXTRA_IMAGE_LIST, imageList);
        context.startActivity(intent);
    }

    public static void start(Context context, ArrayList<ZoomImage> imageList, int firstNumber) {
        Intent intent = new Intent(context, ZoomImageActivity.class);
        intent.putExtra(EXTRA_IMAGE_LIST, imageList);
        intent.putExtra(EXTRA_FIRST_NUMBER, firstNumber);
        // With SINGLE_TOP, an instance already on top of the task is reused instead of a new one
        // being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        numberText.setText((position + 1) + "/" + imageList.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_image_button:
                // Guards against a position outside the list before reading it.
                if(currentPosition < imageList.size()) {
                    saveImage(imageList.get(currentPosition));
                }
                break;
            default:
                break;
        }
    }

    private void saveImage(ZoomImage image) {
        // Output goes to the app directory's images folder under a generated name with a .jpg
        // suffix; FileUtils.copyFile creates missing parent directories.
        String parentPath = StorageUtils.getAppDir(this) + File.separator + "images";
        String outputPath = parentPath + File.separator + FileNameUtils.generateName() + ".jpg";
        File src = ImageLoader.getFile(resolveUrl(image));
        File outputFile = new File(outputPath);
        try {
            // Copies the file ImageLoader returns for the resolved URL; any exception in the copy
            // shows the failure toast instead of crashing.
            FileUtils.copyFile(src, outputFile);
            ToastUtil.show(getString(R.string.save_image_success, parentPath));
        } catch (Exception e) {
            ToastUtil.show(getString(R.string.save_image_fail));
            e.printStackTrace();
        }
    }

    public class ZoomPagerAdapter extends PagerAdapter {

        private ZoomPagerAdapter() {
        }

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public int getItemPosition(Object object) {

            // Returning POSITION_NONE makes the pager destroy and recreate every page on
            // notifyDataSetChanged, so pages never keep stale images.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Logger.d(TAG, " destroyItem position = " + position);
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new PhotoView is built for each page and removed again in destroyItem, so views
            // are not reused across positions.
            PhotoView photoView = new PhotoView(ZoomImageActivity.this);
            photoView.setOnClickListener(new PhotoClickListener(this));
            photoView.setBackgroundColor(Color.BLACK);
            String url = resolveUrl(imageList.get(position));
            ImageLoader.display(url, photoView);
            photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(photoView);

            return photoView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            // instantiateItem returns the view itself as the page key, so identity comparison is
            // enough here.
            return view == object;
        }
    }

}
