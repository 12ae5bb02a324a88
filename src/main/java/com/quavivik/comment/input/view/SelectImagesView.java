/*
 * Container of picked-image tiles, each with a delete button, plus a trailing add tile while fewer
 * than MAX_COUNT images are held. The images list drives the tiles: refreshImageViews rebuilds
 * every tile from it, and removeImage drops one tile and its item. refresh then re-appends the add
 * tile if it is missing, updates the count text and reports the count to AddImageListener. It also
 * switches to a separate empty-state view when no images remain. Thumbnails are loaded through
 * Universal Image Loader from local file paths.
 */
package com.quavivik.comment.input.view;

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

import com.quavivik.comment.R;
import com.quavivik.league.view.input.model.ImageItem;

import java.util.ArrayList;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SelectImagesView extends RelativeLayout{
	/**
	 * Public, static and not final, so a change applies to every instance; it caps the tiles and
	 * feeds the count texts.
	 */
	public static  int MAX_COUNT = 10;
	public static int DEFAULT_LIMIT = 100;
	private AddImageListener addImageListener;
	private ArrayList<ImageItem> images;
	private LinearLayout container;
	private TextView countText;
	private Context context;
	private View firstAddViewLayout;//没有图片进来时的加图标志视图
	private View realPictureView;//真正已经有图片存在时的视图
	private View firstAddView;//点击后添加图片

	public SelectImagesView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public void setAddImageListener(AddImageListener listener) {
		this.addImageListener = listener;
	}

	public SelectImagesView(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.context = context;
		initView();
	}	

	public int getImageCount() {
		return images.size();
	}

	public void initView() {
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.photo_selectview, this);
		findViews();
		// With the empty list, refreshImageViews adds only the add tile, and refresh then shows
		// the empty-state view.
		refreshImageViews();
		refresh();
	}

	private void findViews() {
		images = new ArrayList<ImageItem>();
		container = (LinearLayout) findViewById(R.id.body);
		countText = (TextView) findViewById(R.id.tx_count);
		firstAddViewLayout = findViewById(R.id.first_add_view_ll);
		realPictureView = findViewById(R.id.real_picture_view);
		firstAddView = findViewById(R.id.first_add_view);
	}

	public void setImages(ArrayList<ImageItem> images) {
		// The caller's list is kept by reference, so clearImages, removeImage and anything done
		// through getImages all act on that same list.
		this.images = images;
		refreshImageViews();
		refresh();
	}

	private void refreshImageViews() {
		container.removeAllViews();
		for (int i = 0; i < images.size(); i++) {
			container.addView(createImageView(i, images.get(i)));
		}
		// The add tile is left out once the limit is reached, so the container holds images.size()
		// children when full and one more otherwise.
		if (images.size() < MAX_COUNT) {
			container.addView(createAddView());
		}
	}
	/**
	 * 外部直接清空所以图片，刷新界面，不会回调AddImageListener的onImageRemoved,
	 */
	public void clearImages(){
		images.clear();
		refreshImageViews();
		refresh();
	}

	/**
	 * The listener is told before the item leaves the list, so getImageCount still counts it
	 * during onImageRemoved.
	 */
	private void removeImage(View view, ImageItem item) {
		if (addImageListener != null) {
			addImageListener.onImageRemoved(item);
		}
		container.removeView(view);
		images.remove(item);
		refresh();
	}

	public void refresh() {
		// Equal counts mean no add tile is present; for example, removing one of 10 images leaves
		// 9 images and 9 tiles, so the add tile is appended at the end.
		if (images.size() == container.getChildCount()&& images.size() < MAX_COUNT) {
			container.addView(createAddView());
		}
		updateCountText();
		notifyCountChanged();
		updateEmptyState();
	}
	//更新整个视图为空时（一张图片都没有的时候）
	private void updateEmptyState(){
		if(images.size()== 0){
			firstAddViewLayout.setVisibility(View.VISIBLE);
			realPictureView.setVisibility(View.GONE);
			// A new click listener replaces the old one each time refresh finds the list empty.
			firstAddView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if(addImageListener != null){
						addImageListener.onAddClicked();
					}
				}
			});
		}else{
			firstAddViewLayout.setVisibility(View.GONE);
			realPictureView.setVisibility(View.VISIBLE);
		}
		
	}
	private void notifyCountChanged() {
		if(addImageListener != null){
			addImageListener.onCountChanged(images.size());
		}
	}

	private void updateCountText() {
		if (images.size() == 0) {
			countText
					.setText(context.getString(R.string.more_add_pictrue_numbers, MAX_COUNT));
		} else if (images.size() == MAX_COUNT) {
			countText
					.setText(context.getString(R.string.select_picture_number, MAX_COUNT));
		} else {
			// For example, 3 images with MAX_COUNT 10 format as 3 and 7.
			countText
					.setText(context.getString(R.string.select_picture_number_and_add_picture_number, 
							images.size(), MAX_COUNT - images.size()));
		}
	}

	private View createImageView(int position, final ImageItem item) {
		final View view = inflate(context, R.layout.image_item, null);
		ImageView image = (ImageView) view.findViewById(R.id.image);
		ImageView delete = (ImageView) view.findViewById(R.id.delete);
		TextView data = (TextView) view.findViewById(R.id.data);
		// The label joins the original path with the index the tile had when it was created; other
		// tiles are not renumbered after a removal.
		data.setText(item.originPath + position);
		
		ImageLoader.getInstance().displayImage((TextUtils.isEmpty(item.thumbnailPath))? 
				"file://" + item.originPath :"file://"+ item.thumbnailPath, image, 
				new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.pic_default_page_dark)
				.showImageOnFail(R.drawable.pic_default_page_dark).build(), (com.nostra13.universalimageloader.core.listener.ImageLoadingListener) null);
		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The view and item are captured here, so the removal targets this tile even after
				// other tiles shift position.
				removeImage(view, item);
			}
		});
		return view;
	}

	private View createAddView() {
		View view = inflate(context, R.layout.image_item, null);
		ImageView imageView = (ImageView)view. findViewById(R.id.image);
		// Copies the image's params into RelativeLayout params so that centering rules can be
		// added.
		LayoutParams layoutParams = new LayoutParams(imageView.getLayoutParams());
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		imageView.setLayoutParams(layoutParams);
		
		ImageView deleteImageViewView = (ImageView) view.findViewById(R.id.delete);
		deleteImageViewView.setVisibility(View.GONE);
		TextView data = (TextView) view.findViewById(R.id.data);
		data.setText("添加");
		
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

	public interface AddImageListener {
		public void onAddClicked() ;
		public void onImageRemoved(ImageItem item);
		public void onCountChanged(int count);
	}

	public ArrayList<ImageItem> getImages() {
		return images;
	}

	/**
	 * These three overrides only forward to RelativeLayout and leave touch handling unchanged.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
}
