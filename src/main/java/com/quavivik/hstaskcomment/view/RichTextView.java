/*
 * Renders one rich-text element as a text block, an image, an audio panel or a reply-only label,
 * chosen by the element's type. setData stores the model and calls updateView, which shows at most
 * one of the four child views and fills it. For images it sizes the view, shows a placeholder when
 * needed and starts an asynchronous load. The load callback hands the bitmap to applyBitmap only
 * if the view still shows an image for the same URL, because new data may have arrived while
 * loading. Taps on the image go to the ItemClickListener set through setListener.
 */
package com.quavivik.hstaskcomment.view;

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
import com.quavivik.hsinterface.common.imageloader.HJImageLoadedFrom;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderError;
import com.quavivik.hstaskcomment.R;
import com.quavivik.hstaskcomment.api.model.RichTextItemModel;
import com.quavivik.hsview.htmltextview.HtmlTextView;

import app.core.ImageUtils;
import app.core.ImageLoader5;
import app.core.ImageLoadListener3;
import app.core.Logger;
/**
 * Desc: 富文本单个元素View
 */
public class RichTextView extends LinearLayout {

    private static final String TAG = "RichTextView";

    private View rootView;
    private UrlImageView imageView;
    private SimpleAudioPanel audioPanel;
    private HtmlTextView htmlTextView;
    private TextView replySeeView;

    /**
     * Current element; the image callback reads it again to drop bitmaps that arrived for an
     * earlier element.
     */
    private RichTextItemModel data;

    private ItemClickListener listener;

    /**
     * A non-null model triggers a full refresh. A null model is stored but leaves the children as
     * they were, because updateView returns early.
     */
    public void setData(RichTextItemModel data) {
        this.data = data;
        updateView();
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RichTextView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Shared by both constructors and must run before setData, since updateView uses all four
     * child views.
     */
    private void initViews() {
        setOrientation(VERTICAL);

        // With a parent given, inflate attaches the layout to this view and returns this view, so
        // rootView is the RichTextView itself and the lookups search its new children.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_task_comment_richtext_item, this);
        htmlTextView = (HtmlTextView) rootView.findViewById(R.id.richtext_item_text);
        imageView = (UrlImageView) rootView.findViewById(R.id.richtext_item_imageview);
        audioPanel = (SimpleAudioPanel) rootView.findViewById(R.id.richtext_item_audio);
        replySeeView = (TextView) rootView.findViewById(R.id.richtext_item_only_replysee);
    }

    private void updateView() {
        if (data == null) {
            return;
        }

        // item is the model as of this call; the load callback and the click listener capture it,
        // while data may change before they run.
        final RichTextItemModel item = data;

        // Each child is visible only when the type matches, so at most one shows; a type matching
        // none of the four hides them all.
        imageView.setVisibility(item.getType() == RichTextItemModel.RICH_TYPE.IMG ? VISIBLE : GONE);
        htmlTextView.setVisibility(item.getType() == RichTextItemModel.RICH_TYPE.TEXT ? VISIBLE : GONE);
        audioPanel.setVisibility(item.getType() == RichTextItemModel.RICH_TYPE.AUDIO ? VISIBLE : GONE);
        replySeeView.setVisibility(item.getType() == RichTextItemModel.RICH_TYPE.REPLY ? VISIBLE : GONE);
        if (item.getType() == RichTextItemModel.RICH_TYPE.TEXT) {

            htmlTextView.setHJHtmlFromString(item.getText());

        } else if (item.getType() == RichTextItemModel.RICH_TYPE.IMG) {

            final int maxWidth = ImageUtils.getImageMaxWidth(getContext());//屏幕适配工具类

            // Shows the placeholder when the view has no URL yet, or when its URL does not contain
            // the new image's URL, so a reused view does not keep another element's picture while
            // loading.
            if ((imageView instanceof UrlImageView && TextUtils.isEmpty(imageView.getImageUrl())
                    || !imageView.getImageUrl().contains(item.getImage().getImageUrl()))) {
                imageView.setImageResource(R.drawable.pic_default_dark_middle);
            }

            int w = item.getImage().getWidth();
            int h = item.getImage().getHeight();

            int width,height;

            // Known dimensions are fitted to maxWidth by ImageUtils.fitSize. Otherwise a fixed
            // square from the dimension resource is used until applyBitmap resizes the view to the
            // bitmap.
            if (w > 0 && h > 0) {
                int[] sizes = ImageUtils.fitSize(w, h, maxWidth);
                width = sizes[0];
                height = sizes[1];
            } else {
                width = (int) getContext().getResources().getDimension(R.dimen.topic_detail_default_image_size);
                height = (int) getContext().getResources().getDimension(R.dimen.topic_detail_default_image_size);
            }

            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.width = width;
            params.height = height;

            Logger.d(TAG, "ImageView w = " + width + " ,h = " + height);

            imageView.setLayoutParams(params);
            // The requested URL goes through ImageUtils.limitWidth, so the url handed to the
            // callback may be that adjusted form; the check below therefore tests containment
            // rather than equality.
            ImageLoader5.INSTANCE.loadImage(getContext(), ImageUtils.limitWidth(item.getImage().getImageUrl(), item.getImage().getWidth()), new ImageLoadListener3() {
                @Override
                public void onLoadingComplete(String url, View v, Bitmap loadedImage, HJImageLoadedFrom from) {
                    // Drops the result if the image view was hidden since the request, if data now
                    // holds an image whose URL is not part of the loaded url, or if no bitmap came
                    // back.
                    if (imageView.getVisibility() != VISIBLE || (data != null && !url.contains(data.getImage().getImageUrl())) || loadedImage == null) {
                        return;
                    }
                    applyBitmap(imageView, loadedImage, item, url);
                }

                @Override
                public void onLoadingFailed(String url, View v, HJImageLoaderError failInfo) {

                }
            });
            // Set again on every image bind, so a tap reports the item captured for the latest
            // bind.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null) {
                        return;
                    }
                    listener.onItemClick5(item);
                }
            });
        } else if (item.getType() == RichTextItemModel.RICH_TYPE.AUDIO) {
            // Duration goes from seconds to milliseconds, for example 12 s becomes 12000.
            AudioItemModel audioItem = new AudioItemModel();
            audioItem.setLocal(false);
            audioItem.setUrl(item.getAudio().getAudioUrl());
            audioItem.setDuration(item.getAudio().getTimeInSeconds() * 1000);
            audioItem.setTitle(item.getAudio().getTitle());
            audioItem.setCover(item.getAudio().getLinkUrl());
            audioPanel.setAudioItem(audioItem);
        }

        invalidate();
    }

    /**
     * If the model had no usable size, fits the bitmap's own size to the max width and resizes the
     * view; otherwise the size from updateView stays. Draws with an 800 ms fade only when the
     * stored URL differs from imageUrl (ignoring case) or is empty, then records imageUrl, so a
     * repeated load of the same URL does not fade in again. Finally writes w and h back into the
     * model, so a later bind of the same item takes the known-size path in updateView.
     */
    private void applyBitmap(ImageView imageView, Bitmap bitmap, RichTextItemModel item, String imageUrl) {
        int w = item.getImage().getWidth(), h = item.getImage().getHeight();
        if (!(w > 0) || !(h > 0)) {
            int[] sizes = ImageUtils.fitSize(bitmap.getWidth(), bitmap.getHeight(), ImageUtils.getImageMaxWidth(getContext()));
            w = sizes[0];
            h = sizes[1];
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.width = w;
            params.height = h;
            imageView.setLayoutParams(params);
        }
        if (imageView instanceof UrlImageView && !imageUrl.equalsIgnoreCase(((UrlImageView) imageView).getImageUrl())
                || TextUtils.isEmpty(((UrlImageView) imageView).getImageUrl())) {
            ImageUtils.setBitmapWithFade(imageView, bitmap, 800);

            ((UrlImageView) imageView).setImageUrl(imageUrl);
        }
        item.getImage().setWidth(w);
        item.getImage().setHeight(h);
    }

    public interface ItemClickListener {
        void onItemClick5(RichTextItemModel item);
    }
}
