/*
 * Renders one rich text item and shows at most one child, chosen by the model's type: HTML text, a
 * sized remote image, an audio panel or a reply-only notice. setData stores the model and
 * updateViews binds it. For an image, the view is sized up front and a download is started, with a
 * callback that is given this view and the model. The private onImageDownloaded is reached only
 * through the static bindImageFor; it sizes the view from the bitmap when the model had no
 * dimensions, shows the bitmap and writes the final size back into the model.
 */
package com.quavivik.normandy.view;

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

import com.quavivik.android.uikit.htmltextview.HtmlTextView;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.normandy.R;
import com.quavivik.normandy.model.RichTextItemModel;
import com.quavivik.normandy.model.RichTextItemModel.RICH_TYPE;

import common.ImageClickListener;
import common.ImageDownloadCallback;
import common.ImageLoader;
import common.ImageUtils;
import app.core.Logger;
public class RichTextView extends LinearLayout {

    private final static String TAG = "RichTextView";

    private RichTextItemModel model;
    private View itemView;
    private HtmlTextView htmlText;
    private UrlImageView imageView;
    private SimpleAudioPanel audioPanel;
    private TextView replyOnlyView;
    /**
     * Kept for outside code, which reads it through getListener; nothing in this class calls it.
     */
    private RichTextListener listener;

    public interface RichTextListener {
        public void onRichTextClick(RichTextItemModel model);
    }

    public RichTextView(Context context) {
        super(context);
        initViews();
    }

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        itemView = LayoutInflater.from(getContext()).inflate(R.layout.richtext_item, this);

        htmlText = (HtmlTextView) itemView.findViewById(R.id.richtext_item_text);
        imageView = (UrlImageView) itemView.findViewById(R.id.richtext_item_imageview);
        audioPanel = (SimpleAudioPanel) itemView.findViewById(R.id.richtext_item_audio);
        replyOnlyView = (TextView) itemView.findViewById(R.id.richtext_item_only_replysee);
    }

    public void setData(RichTextItemModel model) {
        this.model = model;
        updateViews();
    }

    public void setListener(RichTextListener listener) {
        this.listener = listener;
    }

    private void updateViews() {
        // Without a model nothing is shown or changed, so setData(null) leaves the previous
        // content in place.
        if (this.model == null) {
            return;
        }
        final RichTextItemModel richTextModel = this.model;

        // 控制显示
        imageView.setVisibility(richTextModel.getType() == RichTextItemModel.RICH_TYPE.IMG ? VISIBLE : GONE);
        htmlText.setVisibility(richTextModel.getType() == RICH_TYPE.TEXT ? VISIBLE : GONE);
        audioPanel.setVisibility(richTextModel.getType() == RICH_TYPE.AUDIO ? View.VISIBLE : View.GONE);
        replyOnlyView.setVisibility(richTextModel.getType() == RICH_TYPE.REPLY ? View.VISIBLE : View.GONE);

        if (richTextModel.getType() == RICH_TYPE.TEXT) {
            htmlText.setHJHtmlFromString(richTextModel.getText());
        } else if (richTextModel.getType() == RICH_TYPE.IMG) {
            final int screenWidth = ImageUtils.getScreenWidth(getContext());
            // Reads as (no url set) or (current url does not contain the model's url), so the
            // placeholder appears while loading unless the view already shows this image, as when
            // the same item is bound again.
            if (imageView instanceof UrlImageView && TextUtils.isEmpty(imageView.getImageUrl())
                    || !imageView.getImageUrl().contains(richTextModel.getImg().getImageUrl())) {
                imageView.setImageResource(R.drawable.pic_default_dark_middle);
            }
            int img_w_s, img_h_s;
            int img_width = richTextModel.getImg().getWidth();
            int img_height = richTextModel.getImg().getHeight();

            // Known dimensions are fitted to the screen width by calculateSize. When either is
            // zero or negative, a square of the default dimension is used until the download
            // supplies the real size.
            if (img_width > 0 && img_height > 0) {
                int[] whs = ImageUtils.calculateSize(img_width, img_height, screenWidth);
                img_w_s = whs[0];
                img_h_s = whs[1];
            } else {
                img_w_s = (int)getContext().getResources().getDimension(R.dimen.topic_detail_default_image_size);
                img_h_s = (int)getContext().getResources().getDimension(R.dimen.topic_detail_default_image_size);
            }
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.width = img_w_s;
            params.height = img_h_s;
            Logger.log(TAG, "ImageView w = " + img_w_s + " ,h = " + img_h_s);
            imageView.setLayoutParams(params);
            // The image is requested at the model's width, and the download callback and the click
            // handler are each given this view and the model.
            ImageLoader.loadImage(ImageUtils.getResizedUrl(richTextModel.getImg().getImageUrl(), richTextModel.getImg()
                    .getWidth()), new ImageDownloadCallback(RichTextView.this, richTextModel));
            imageView.setOnClickListener(new ImageClickListener(RichTextView.this, richTextModel));
        } else if (richTextModel.getType() == RICH_TYPE.AUDIO) {
            AudioItemModel audio = new AudioItemModel();
            audio.setLocal(false);
            audio.setAudioUrl(richTextModel.getAudio().getAudioUrl());
            // The model holds seconds and the player item holds milliseconds, so 12 s becomes
            // 12000.
            audio.setDuration(richTextModel.getAudio().getTimeInSeconds() * 1000);
            audio.setTitle(richTextModel.getAudio().getTitle());
            audio.setLinkUrl(richTextModel.getAudio().getLinkUrl());

            audioPanel.setAudioItem(audio);
        }
        invalidate();
    }

    private void onImageDownloaded(ImageView imageView, Bitmap bitmap, RichTextItemModel model, final String url) {
        int width = model.getImg().getWidth();
        int height = model.getImg().getHeight();
        if (width <= 0 || height <= 0) {
            // size unknown: derive it from the downloaded bitmap
            int[] whs = ImageUtils.calculateSize(bitmap.getWidth(), bitmap.getHeight(), ImageUtils.getScreenWidth(getContext()));
            width = whs[0];
            height = whs[1];
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.width = width;
            params.height = height;
            imageView.setLayoutParams(params);
        }

        // The bitmap is bound only when the view has no url or shows a different one (compared
        // ignoring case). The url is then recorded on the view, and updateViews compares against
        // it.
        if (imageView instanceof UrlImageView && !url.equalsIgnoreCase(((UrlImageView) imageView).getImageUrl())
                || TextUtils.isEmpty((((UrlImageView) imageView).getImageUrl()))) {
            // Passed to setScaledBitmap as the size limit for the displayed bitmap.
            int max_image_size = 800;
            ImageUtils.setScaledBitmap(imageView, bitmap, max_image_size);
            ((UrlImageView) imageView).setImageUrl(url);
        }
        // Storing the size in the model lets the next updateViews for this model size the view
        // before the download, instead of falling back to the default square.
        model.getImg().setWidth(width);
        model.getImg().setHeight(height);
    }

    public static UrlImageView getImageView(RichTextView view) {
        return view.imageView;
    }

    /**
     * The only way into the private onImageDownloaded; the first argument is the view whose owner
     * state and layout are updated.
     */
    public static void bindImageFor(RichTextView view, ImageView imageView, Bitmap bitmap, RichTextItemModel model, String url){
        view.onImageDownloaded(imageView,bitmap,model,url);
    }
    public static RichTextItemModel getModel(RichTextView view) {
        return view.model;
    }

    public static RichTextListener getListener(RichTextView view) {
        return view.listener;
    }
}
