/*
 * Shows images full screen in a ViewPager, with a position counter. The static start methods pack
 * the image list, starting index and save flag into the Intent, and onCreate reads them back. Each
 * page is an ImageView filled by Picasso and tagged with its position. saveCurrentImage uses that
 * tag to find the shown page and write its bitmap as a JPEG. A tap on any image finishes the
 * activity.
 */
package com.quavivik.hsview.zoom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.hsview.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Full-screen pager over images, opened at a given one; a tap closes it. Where the caller allows
 * it, a button saves the image shown into the app's pictures folder.
 */
public class ZoomImageActivity extends Activity {
    private static final String EXTRA_IMAGES = "zoom_images";
    private static final String EXTRA_INDEX = "zoom_index";
    private static final String EXTRA_SAVABLE = "zoom_savable";

    private ArrayList<ZoomImage> images;
    private ViewPager pager;
    private TextView numberText;

    public static void start(Context context, ArrayList<ZoomImage> images, int index, boolean savable) {
        Intent intent = new Intent(context, ZoomImageActivity.class);
        intent.putExtra(EXTRA_IMAGES, images);
        intent.putExtra(EXTRA_INDEX, index);
        intent.putExtra(EXTRA_SAVABLE, savable);
        // Starting an activity from a context that is not an activity, such as the application,
        // needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void start(Context context, String url, boolean savable) {
        ArrayList<ZoomImage> images = new ArrayList<ZoomImage>();
        images.add(new ZoomImage(url));
        start(context, images, 0, savable);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hsview_activity_zoom_image);
        // A missing extra becomes an empty list, so the pager and counter still work with no
        // images.
        images = (ArrayList<ZoomImage>) getIntent().getSerializableExtra(EXTRA_IMAGES);
        if (images == null) {
            images = new ArrayList<ZoomImage>();
        }
        pager = (ViewPager) findViewById(R.id.zoom_pager);
        numberText = (TextView) findViewById(R.id.zoom_number);
        View saveButton = findViewById(R.id.zoom_save);
        // Hidden unless the caller passed savable true; a missing flag defaults to false.
        saveButton.setVisibility(getIntent().getBooleanExtra(EXTRA_SAVABLE, false) ? View.VISIBLE : View.GONE);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCurrentImage();
            }
        });
        pager.setAdapter(new ZoomPagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showNumber(position);
            }
        });
        int index = getIntent().getIntExtra(EXTRA_INDEX, 0);
        // An index past the end falls back to the first image: index 7 with 5 images opens image
        // 1.
        pager.setCurrentItem(index < images.size() ? index : 0);
        showNumber(pager.getCurrentItem());
    }

    private void showNumber(int position) {
        // Counts from 1: position 2 of 5 images reads 3/5.
        numberText.setText((position + 1) + "/" + images.size());
    }

    private void saveCurrentImage() {
        // Pages carry their position as tag, so the shown page is found by its index; ViewPager
        // always keeps the current page built.
        View page = pager.findViewWithTag(pager.getCurrentItem());
        Drawable drawable = page instanceof ImageView ? ((ImageView) page).getDrawable() : null;
        // A null drawable, such as an image not yet loaded, also ends here with the failure toast.
        if (!(drawable instanceof BitmapDrawable)) {
            Toast.makeText(this, R.string.hsview_zoom_save_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // The external pictures folder is null when external storage is unavailable; the internal
        // files folder is used then.
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Named by the current time in milliseconds, so each save gets a new file.
        File file = new File(dir != null ? dir : getFilesDir(), "image_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            ((BitmapDrawable) drawable).getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, out);
            // try-with-resources closes the stream either way; any exception, such as a missing
            // folder, shows the failure toast.
            Toast.makeText(this, getString(R.string.hsview_zoom_saved, file.getParent()), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this, R.string.hsview_zoom_save_failed, Toast.LENGTH_SHORT).show();
        }
    }

    private class ZoomPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ZoomImageActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The tag ties this view to its position for saveCurrentImage.
            imageView.setTag(position);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap anywhere on the image closes the viewer.
                    finish();
                }
            });
            // Picasso loads the URL in the background and sets the image when done, so the page
            // may first show nothing.
            Picasso.with(ZoomImageActivity.this).load(images.get(position).getUrl()).into(imageView);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
