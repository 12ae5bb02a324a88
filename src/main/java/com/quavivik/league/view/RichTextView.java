/*
 * Shows one rich-text item as text, an image, an audio panel or a reply-only notice, from one
 * inflated layout whose four child views are toggled so only the view matching the item's type is
 * visible. setData stores the item and binds it at once. For image items the view is sized from
 * the model's dimensions and the bitmap is loaded asynchronously; on completion applyLoadedImage
 * may resize the view from the bitmap and writes the size back into the model. Image taps are
 * forwarded to the registered RichTextClickListener, which the handler reads when tapped, so
 * setListener may run before or after setData.
 */
package com.quavivik.league.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hsview.htmltextview.HtmlTextView;
import com.quavivik.imagerequest.HJImageLoader;
import com.quavivik.league.R;
import com.quavivik.league.api.model.RichTextItemModel;
import com.quavivik.league.api.model.RichTextItemModel.RICH_TYPE;

import app.core.ImageLoadListener;
import core.ImageUtils;
import app.core.Logger5;

public class RichTextView extends LinearLayout{

	private static final String TAG = "RichTextView";
	/** 展示文本 */
	private HtmlTextView textView;
	/** 显示图片 */
	private UrlImageView imageView;
	/** 回复可见提示 */
	private TextView replyOnlyView;
	/** 播放音频 */
	private SimpleAudioPanel audioPanel;
	/** 子view总容器 */
	private View itemView;
	/** 数据 */
	private RichTextItemModel data;
	/** 点击事件监听 */
	public interface RichTextClickListener{
		public void onItemClick4(RichTextItemModel item);
	}
	private RichTextClickListener listener;
	
	public RichTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	public RichTextView(Context context){
		super(context);
		initViews();
	}


	/** 传入数据 */
	public void setData(RichTextItemModel data){
		this.data = data;
		bindData();
	}

	public void setListener(RichTextClickListener listener){
		this.listener = listener;
	}

	private void initViews(){
		setOrientation(LinearLayout.VERTICAL);

		// inflate with a non-null root attaches the layout to this view and returns this view
		// itself, so the lookups below search this view's own children.
		itemView = LayoutInflater.from(getContext()).inflate(R.layout.richtext_item, this);
		textView = (HtmlTextView) itemView.findViewById(R.id.richtext_item_text);
		imageView = (UrlImageView) itemView.findViewById(R.id.richtext_item_imageview);
		audioPanel = (SimpleAudioPanel) itemView.findViewById(R.id.richtext_item_audio);
		replyOnlyView = (TextView) itemView.findViewById(R.id.richtext_item_only_replysee);
	}

	private void bindData(){
		// A null item leaves the previous content and visibility untouched.
		if(data == null)
			return ;
		final RichTextItemModel item = this.data;
		// 控制子view的显示状态
		imageView.setVisibility(item.getType() == RICH_TYPE.IMG ? View.VISIBLE : View.GONE);
		textView.setVisibility(item.getType() == RICH_TYPE.TEXT ? View.VISIBLE : View.GONE);
		audioPanel.setVisibility(item.getType() == RICH_TYPE.AUDIO ? View.VISIBLE : View.GONE);
		replyOnlyView.setVisibility(item.getType() == RICH_TYPE.REPLY ? View.VISIBLE : View.GONE);

		/*********** 文本 ***********/
		if(item.getType() == RICH_TYPE.TEXT) {
			textView.setHJHtmlFromString(item.getText());
		}

		/*********** 图片 ***********/
		else if(item.getType() == RICH_TYPE.IMG) {
			int maxWidth = ImageUtils.getMaxImageWidth(getContext());

			// The URL a view holds is the one built by buildImageUrl from the model URL, so a
			// substring test against the model URL is what recognizes the same image.
			if (!(imageView instanceof UrlImageView) || TextUtils.isEmpty(imageView.getImageUrl())
					|| !imageView.getImageUrl().contains(item.getImg().getImageUrl())) {
				// show the placeholder unless the view already holds this image
				imageView.setImageResource(R.drawable.pic_default_dark_middle);
			}

			// resize image view
			int w, h;
			int width = item.getImg().getWidth();
			int height = item.getImg().getHeight();
			// Known dimensions are scaled against the maximum image width so the view reserves its
			// space before the bitmap arrives; otherwise a square of the default dimension is used
			// until applyLoadedImage corrects it.
			if (width > 0 && height > 0) {
				int[] size = ImageUtils.scaleSize(width, height, maxWidth);
				w = size[0]; h = size[1];
			} else {
				// fall back to default
				w = (int) getContext().getResources().getDimension(R.dimen.topic_detail_default_image_size);
				h = (int) getContext().getResources().getDimension(R.dimen.topic_detail_default_image_size);
			}
			ViewGroup.LayoutParams lp = imageView.getLayoutParams();
			lp.width = w; lp.height = h;
			Logger5.debug(TAG, "ImageView w = " + w + " ,h = " + h);
			imageView.setLayoutParams(lp);

			HJImageLoader.loadImage(
					ImageUtils.buildImageUrl(item.getImg().getImageUrl(), item.getImg().getWidth()),
					// display image
					new ImageLoadListener() {

						@Override
						public void onLoadingComplete(String imageUri, View view, final Bitmap bitmap) {
							// The test reads the field data, not the captured item, so if setData
							// rebinds this view to another item before the load finishes, the
							// stale URI no longer matches and its bitmap is discarded.
							if (imageView.getVisibility() == View.VISIBLE
									&& imageUri.contains(data.getImg().getImageUrl()) && bitmap != null) {
								applyLoadedImage(imageView, bitmap, item, imageUri);
							}
						}
					});

			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener != null)
						listener.onItemClick4(item);
				}
			});
		}

		/*********** 音频 ***********/
		else if(item.getType() == RICH_TYPE.AUDIO){
			AudioItemModel audio = new AudioItemModel();
			audio.setLocal(false);
			audio.setUrl(item.getAudio().getAudioUrl());
			audio.setDuration(item.getAudio().getTimeInSeconds() * 1000); // 时长(s => ms)
			audio.setTitle(item.getAudio().getTitle());
			audio.setCover(item.getAudio().getLinkUrl());
			// 设置音频数据
			audioPanel.setAudioItem(audio);
		}
		invalidate();
	}


	/**  重新设置图片 */
	private void applyLoadedImage(ImageView imageView, Bitmap bitmap, RichTextItemModel data, String uri) {

		// setup image view size
		int width = data.getImg().getWidth();
		int height = data.getImg().getHeight();
		if (width <= 0 || height <= 0) {
			// we don't have image size information before loading image from network,
			// so resize image view here with loaded image
			int[] size = ImageUtils.scaleSize(bitmap.getWidth(), bitmap.getHeight(), ImageUtils.getMaxImageWidth(getContext()));
			width = size[0]; height = size[1];
			ViewGroup.LayoutParams lp = imageView.getLayoutParams();
			lp.width = width; lp.height = height;
			imageView.setLayoutParams(lp);
		}

		// set the bitmap unless the view already shows this image
		if (imageView instanceof UrlImageView && !uri.equalsIgnoreCase(((UrlImageView)imageView).getImageUrl()) ||
				TextUtils.isEmpty(((UrlImageView)imageView).getImageUrl())) {
			// Recording the URI after the bitmap is set lets bindData and any later callback
			// recognize this image as already shown.
			ImageUtils.setBitmapWithCorners(imageView, bitmap, 800);
			((UrlImageView)imageView).setImageUrl(uri);
		}

		// store the size on the model item
		data.getImg().setWidth(width);
		data.getImg().setHeight(height);
	}
}
