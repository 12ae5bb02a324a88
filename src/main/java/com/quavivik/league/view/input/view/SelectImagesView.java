/*
 * Shows the chosen images as a row of thumbnails with delete buttons, then an add tile while fewer
 * than MAX_IMAGE_COUNT are chosen, together with a count text and an empty state. The images list
 * drives the row: setImages and clearImages rebuild every child from it, while removeImage removes
 * one view and one entry in place. updateState runs after each change: it puts the add tile back
 * if it is missing, updates the count text, reports the count to the listener and switches between
 * the empty and filled containers. Taps on the add tile and on the empty-state button both go to
 * onAddClick2.
 */
package com.quavivik.league.view.input.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.imagerequest.HJImageLoader;
import com.quavivik.league.R;
import com.quavivik.league.view.input.model.ImageItem;

import java.util.ArrayList;

import o.ImageDisplayer;
import o.ImageOptions;
import o.ImageOptionsBuilder;

public class SelectImagesView extends RelativeLayout
{
    public interface ImageListener
    {
        void onAddClick2();

        void onImageRemoved(ImageItem item);
        
        void onCountChanged(int leavePlaces);
    }

    private View emptyAddButton;
    private View pictureContainer;
    private View emptyAddContainer;

    /**
     * This is the very list passed to setImages and returned by getImages, so the caller and this
     * view see each other's changes.
     */
    private ArrayList<ImageItem> images;

    private TextView countText;
    private LinearLayout imageContainer;
    private ImageListener listener;

    /**
     * Built once in init; createImageView sets a new ImageDisplayer on it for every thumbnail.
     */
    private ImageOptions displayOptions = null;

    /**
     * Static and not final, so changing it affects every instance; it decides when the add tile is
     * shown and feeds the count text.
     */
    public static int MAX_IMAGE_COUNT = 10;
    public static int MAX_IMAGE_SIZE = 100;

    private Context context;

    public SelectImagesView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        init();
    }

    public SelectImagesView(Context context)
    {
        super(context);
        this.context = context;
        init();
    }

    public void setAddImageListener(ImageListener listener)
    {
        this.listener = listener;
    }

    public int getImageCount()
    {
        return images.size();
    }
    
    /**
     * Needs the context set by the constructors, because it is used to inflate the
     * layout and to read strings.
     */
    public void init()
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.photo_selectview, this);
        // findViews must run before refreshViews, because it creates the empty images list and
        // finds the container that refreshViews fills.
        findViews();
        displayOptions = ImageOptionsBuilder.getInstance()
			.build(R.drawable.pic_default_page_dark);
        refreshViews();
        // With no images, refreshViews has already added the add tile, so the child count (1)
        // differs from the image count (0) and updateState adds no second tile.
        updateState();
    }

    private void findViews()
    {
        images = new ArrayList<ImageItem>();
        imageContainer = (LinearLayout) findViewById(R.id.body);
        countText = (TextView) findViewById(R.id.tx_count);
        emptyAddContainer = findViewById(R.id.first_add_view_ll);
        pictureContainer = findViewById(R.id.real_picture_view);
        emptyAddButton = findViewById(R.id.first_add_view);
    }

    /**
     * Keeps data itself rather than a copy, and data must not be null, because refreshViews reads
     * its size.
     */
    public void setImages(ArrayList<ImageItem> data)
    {
        this.images = data;
        refreshViews();
        updateState();
    }

    /**
     * Rebuilds every child: one thumbnail per image in order, then the add tile only while below
     * MAX_IMAGE_COUNT, so 10 images give 10 children and no add tile.
     */
    private void refreshViews()
    {
        imageContainer.removeAllViews();
        for (int i = 0; i < images.size(); i++)
        {
            imageContainer.addView(createImageView(i, images.get(i)));
        }
        if (images.size() < MAX_IMAGE_COUNT)
        {
            // 最后添加一个添加按钮
            imageContainer.addView(createAddView());
        }
    }

    /**
     * Clears the shared list itself, so a list passed to setImages is emptied as well.
     */
    public void clearImages()
    {
        images.clear();
        refreshViews();
        updateState();
    }

    /**
     * The listener is told before the entry leaves the list. Since neither ImageItem nor
     * UploadData overrides equals, remove drops that same object. If the list was full,
     * updateState then restores the add tile.
     */
    private void removeImage(View view, ImageItem path)
    {
        if (listener != null)
        {
            listener.onImageRemoved(path);
        }
        imageContainer.removeView(view);
        images.remove(path);
        updateState();
    }

    public void updateState()
    {
        // The add tile is missing exactly when the child count equals the image count, so it is
        // appended only in that case and only if there is room left.
        if (images.size() == imageContainer.getChildCount() && images.size() < MAX_IMAGE_COUNT)
        {
            imageContainer.addView(createAddView());
        }
        updateCountText();
        notifyCountChanged();
        updateEmptyState();
    }
    
    private void updateEmptyState()
    {
        if (images.size() == 0)
        {
            emptyAddContainer.setVisibility(VISIBLE);
            pictureContainer.setVisibility(GONE);
            // This listener is set again on every call that finds the list empty, and like the add
            // tile it forwards to onAddClick2.
            emptyAddButton.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (null != listener)
                    {
                        listener.onAddClick2();
                    }
                }
            });
        }
        else
        {
            emptyAddContainer.setVisibility(GONE);
            pictureContainer.setVisibility(VISIBLE);       
        }
    }
    
    private void notifyCountChanged()
    {
        if (listener != null)
        {
            listener.onCountChanged(images.size());
        }
    }

    /**
     * Chooses one of three strings: with no images or a full list only the maximum is shown;
     * otherwise the count and the remaining places are shown, so 3 of 10 passes 3 and 7.
     */
    private void updateCountText()
    {
        if (images.size() == 0)
        {
        	 countText.setText(context.getString(R.string.more_add_pictrue_numbers, MAX_IMAGE_COUNT));
        }
        else if (images.size() == MAX_IMAGE_COUNT)
        {
            countText.setText(context.getString(R.string.select_picture_number, MAX_IMAGE_COUNT));
        }
        else
        {
            countText.setText(context.getString(R.string.select_picture_number_and_add_picture_number, images.size(), MAX_IMAGE_COUNT - images.size()));
        }
    }

    private View createImageView(final int index, final ImageItem item)
    {
        final View view = inflate(context, R.layout.image_item, null);
        ImageView image = (ImageView) view.findViewById(R.id.image);
        ImageView delete = (ImageView) view.findViewById(R.id.delete);
        TextView data = (TextView) view.findViewById(R.id.data);
        data.setText(item.originPath + index);
        displayOptions.setDisplayer(new ImageDisplayer());
        HJImageLoader.displayImage(TextUtils
                .isEmpty(item.thumbnailPath) ? ("file://" + item.originPath) : ("file://" + item.thumbnailPath), image, displayOptions);
        delete.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // view and item are captured at build time, so a tap removes this tile and its
                // object whatever position they now hold.
                removeImage(view, item);
            }
        });

        return view;
    }

    /**
     * Reuses the image_item layout with the delete icon hidden and the image centered; -1 is the
     * value of RelativeLayout.TRUE for both rules.
     */
    private View createAddView()
    {
        final View view = inflate(context, R.layout.image_item, null);
        ImageView image = (ImageView) view.findViewById(R.id.image);
        LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                image.getLayoutParams());
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        image.setLayoutParams(layoutParams);
        ImageView delete = (ImageView) view.findViewById(R.id.delete);
        delete.setVisibility(View.GONE);
        TextView data = (TextView) view.findViewById(R.id.data);
        data.setText("添加");
        image.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (null != listener)
                {
                    listener.onAddClick2();
                }
            }
        });

        return view;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<ImageItem> getImages()
    {
        return images;
    }

    /**
     * This override and the two below only call the RelativeLayout versions, so touch handling is
     * the same as in the base class.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        return super.dispatchTouchEvent(ev);
    }
}
