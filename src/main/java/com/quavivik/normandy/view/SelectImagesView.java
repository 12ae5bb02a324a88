/*
 * Keeps an ordered list of CircleImage entries and shows it as a row of image tiles. An add tile
 * follows the row while fewer than maxImageCount images are held. setImages, clearImages and a
 * tile's delete icon all end in updateState, which restores the add tile, rewrites the count text,
 * reports the count to the AddImageListener and switches between the empty placeholder and the
 * picture row. Each image tile also starts a background task that, for files over maxFileSizeKb,
 * writes a smaller JPEG copy and stores its path in the image's uploadPath.
 */
package com.quavivik.normandy.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.normandy.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import common.BackgroundExecutor;
import common.CircleImage;
import common.DisplayOptions;
import common.DisplayOptionsFactory;
import common.FileUtil;
import common.ImageDisplayer;
import common.ImageLoaderHelper;
import app.core.Logger;
public class SelectImagesView extends RelativeLayout {

    /**
     * setImages stores the caller's list object itself and getImages returns that same object, so
     * edits made outside change it without rebuilding the tiles.
     */
    private ArrayList<CircleImage> images;
    private LinearLayout bodyLayout;
    private TextView countText;
    private View firstAddLayout;
    private View firstAddView;
    private View realPictureView;
    /**
     * Static, so a change to either limit affects every instance; maxFileSizeKb is compared
     * against whole kilobytes (bytes / 1024).
     */
    public static int maxImageCount = 10;
    public static int maxFileSizeKb = 100;
    private Context context;
    private AddImageListener addImageListener;
    protected ImageDisplayer imageLoader;
    private DisplayOptions displayOptions = null;

    public void setAddImageListener(AddImageListener listener) {
        addImageListener = listener;
    }

    public int getImageCount() {
        return images.size();
    }

    public SelectImagesView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public SelectImagesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Order matters: findViews must create the list and look up the views before refreshImageViews
     * uses them. With the empty list the row gets only the add tile, so updateState sees 0 images
     * against 1 child and adds nothing.
     */
    public void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.photo_selectview, this);
        findViews();
        displayOptions = DisplayOptionsFactory.getInstance().create(R.drawable.pic_default_page_dark);
        refreshImageViews();
        updateState();
    }

    private void findViews() {
        images = new ArrayList<CircleImage>();
        bodyLayout = (LinearLayout) findViewById(R.id.body);
        countText = (TextView) findViewById(R.id.tx_count);
        firstAddLayout = findViewById(R.id.first_add_view_ll);
        realPictureView = findViewById(R.id.real_picture_view);
        firstAddView = findViewById(R.id.first_add_view);
    }

    public void setImages(ArrayList<CircleImage> imgs) {
        images = imgs;
        refreshImageViews();
        updateState();
    }

    /**
     * Rebuilds every tile from the list in order; with a limit of 10, 10 images give 10 children
     * and no add tile, while 9 images give 10 children counting the add tile.
     */
    private void refreshImageViews() {
        bodyLayout.removeAllViews();
        for (int index = 0; index < images.size(); index++) {
            bodyLayout.addView(createImageItem(index, images.get(index)));
        }
        if (images.size() < maxImageCount) {
            bodyLayout.addView(createAddButton());
        }
    }

    /**
     * 清理图片
     */
    public void clearImages() {
        images.clear();
        refreshImageViews();
        updateState();
    }

    /**
     * The listener runs before the tile and entry are removed, so getImageCount called from it
     * still returns the old count.
     */
    private void removeImage(View v, CircleImage circleImage) {
        if (addImageListener != null) {
            addImageListener.onImageRemoved(circleImage);
        }
        bodyLayout.removeView(v);
        images.remove(circleImage);
        updateState();
    }

    public void updateState() {
        // A child count equal to the image count means no add tile is present. For example, 10
        // images and 10 tiles, then one delete leaves 9 images and 9 children, so the add tile is
        // appended.
        if (images.size() == bodyLayout.getChildCount() && images.size() < maxImageCount) {
            bodyLayout.addView(createAddButton());
        }
        updateCountText();
        notifyCountChanged();
        updateEmptyState();
    }

    private void updateEmptyState() {
        if (images.size() == 0) {
            firstAddLayout.setVisibility(View.VISIBLE);
            realPictureView.setVisibility(View.GONE);
            firstAddView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (addImageListener != null) {
                        addImageListener.onAddClicked();
                    }
                }
            });
        } else {
            firstAddLayout.setVisibility(View.GONE);
            realPictureView.setVisibility(View.VISIBLE);
        }
    }

    private void notifyCountChanged() {
        if (addImageListener != null) {
            addImageListener.onCountChanged(images.size());
        }
    }

    /**
     * Picks one of three strings: empty passes only the limit, full passes the limit, otherwise it
     * passes the count and the free slots, e.g. 3 of 10 passes 3 and 7.
     */
    private void updateCountText() {
        if (images.size() == 0) {
            countText.setText(context.getString(R.string.more_add_pictrue_numbers, maxImageCount));
        } else if (images.size() == maxImageCount) {
            countText.setText(context.getString(R.string.select_picture_number, maxImageCount));
        } else {
            countText.setText(context.getString(R.string.select_picture_number_and_add_picture_number,
                    images.size(), maxImageCount - images.size()));
        }
    }

    private View createImageItem(int index, final CircleImage circleImage) {
        final View view = inflate(context, R.layout.image_item, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        ImageView deleteView = (ImageView) view.findViewById(R.id.delete);
        TextView dataView = (TextView) view.findViewById(R.id.data);

        dataView.setText(circleImage.path + index);
        // The preview uses uploadPath if already set, else the original path; a path resolved by
        // the task below shows only in tiles built after it finishes.
        ImageLoaderHelper.displayImageWithOptions(TextUtils.isEmpty(circleImage.uploadPath) ? "file://" + circleImage.path
                : "file://" + circleImage.uploadPath, imageView, displayOptions);

        // The size check and any compression run off the UI thread, which then writes uploadPath;
        // every rebuild of the tiles starts a new resolution.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                circleImage.uploadPath = resolveUploadPath(circleImage.path);
            }
        });

        deleteView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                removeImage(view, circleImage);
            }
        });
        return view;
    }

    private View createAddButton() {
        View view = inflate(context, R.layout.image_item, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        LayoutParams params = new LayoutParams(imageView.getLayoutParams());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        imageView.setLayoutParams(params);
        ImageView deleteView = (ImageView) view.findViewById(R.id.delete);
        deleteView.setVisibility(View.GONE);
        TextView dataView = (TextView) view.findViewById(R.id.data);
        dataView.setText("添加");
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addImageListener != null) {
                    addImageListener.onAddClicked();
                }
            }
        });
        return view;
    }

    public ArrayList<CircleImage> getImages() {
        return images;
    }

    /**
     * Keeps the original path unless the whole-kilobyte size exceeds the limit: with 100, a
     * 103,423-byte file gives 100 and is kept, while a 150 KB file is compressed into a new temp
     * file whose path is returned even if compressImage fails. If no temp Uri is created, the
     * error is logged and the original path is returned.
     */
    private String resolveUploadPath(String file) {
        File before = new File(file);
        if (before.length() / 1024 > maxFileSizeKb) {
            Uri newFile = FileUtil.createTempImageUri();
            if (newFile != null) {
                String path = newFile.getPath();
                compressImage(file, path);
                return path;
            }
            Logger.error("Create temp file fail.");
        }
        return file;
    }

    /**
     * Decodes at half width and height, encodes JPEG at quality 80, then lowers quality by 10
     * while the bytes exceed the limit, trying at most 80, 70, ..., 0; the last result is written
     * even if still too large. Any exception or OutOfMemoryError, including a null bitmap from a
     * failed decode, is printed and the method returns normally.
     */
    public static void compressImage(String srcPath, String dstPath) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            Bitmap image = BitmapFactory.decodeFile(srcPath, options);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int options2 = 80;
            image.compress(Bitmap.CompressFormat.JPEG, options2, baos);

            // 循环判断如果压缩后图片是否大于size kb,大于继续压缩
            while (baos.toByteArray().length / 1024 > maxFileSizeKb && options2 > 0) {
                baos.reset();// 重置baos即清空baos
                options2 -= 10;
                image.compress(Bitmap.CompressFormat.JPEG, options2, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            }

            FileOutputStream fos = new FileOutputStream(dstPath);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static interface AddImageListener {
        public void onAddClicked();

        public void onCountChanged(int currentImageCount);

        public void onImageRemoved(CircleImage circleImage);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }
}
