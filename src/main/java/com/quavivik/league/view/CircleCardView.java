/*
 * Renders one circle post as a card: the constructor inflates a fixed layout and caches its child
 * views, and a caller then pushes each piece of data through the setters, which fill a view and
 * often toggle its visibility based on whether the data is present. Pictures pass through a
 * filtering step that keeps non-empty URLs, shows up to three thumbnails plus a total count beyond
 * that, and opens a zoom screen on tap. The comment area shows at most the two latest entries with
 * a colored author prefix, while setCommentCountValue separately decides whether the read-all link
 * appears. Getters expose the cached child views so callers can style or wire them directly.
 */
package com.quavivik.league.view;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hsview.zoom.ZoomImage;
import com.quavivik.hsview.zoom.ZoomImageActivity;
import com.quavivik.league.R;
import com.quavivik.league.api.model.comment.CommentInfo;

import java.util.ArrayList;
import java.util.List;

import app.core.ImageLoader5;
import app.core.ImageOptions2;
import app.core.ListUtils2;
import app.core.TimeUtils;

public class CircleCardView extends RelativeLayout {

    /**
     * Must match the number of thumbnail slots in the layout: the constructor fills exactly three
     * id pairs, and setPictures indexes picViews and picShadowViews up to this bound.
     */
    private static final int MAX_PIC_COUNT = 3;
    /**
     * Kept for the string resource lookups in setPictures and setCommentCountValue.
     */
    private Context context;
    private View dumpView;
    private ImageView avatarView;
    private TextView nicknameView;
    private TextView timeView;
    private TextView titleView;
    private SimpleAudioPanel audioPanel;
    private TextView contentView;
    private View picPanel;
    private View picShadowPanel;
    /**
     * Parallel to picShadowViews: slot i of both arrays is shown or hidden together in
     * setPictures.
     */
    private ImageView[] picViews;
    private ImageView[] picShadowViews;
    private TextView picCountView;
    private TextView fromView;
    private TextView favCountView;
    private TextView commentCountView;
    private View latestCommentGroup;
    private TextView comment1View;
    private TextView comment2View;
    private TextView readAllCommentView;
    private View splitLineView;

    public CircleCardView(Context context) {
        this(context, null, 0);
    }

    public CircleCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        // Inflating with attachToRoot true places the layout's children directly under this view,
        // so every findViewById below must run after this call or it finds nothing.
        LayoutInflater.from(context).inflate(R.layout.circle_card_layout, this, true);

        dumpView = findViewById(R.id.dump_view);

        avatarView = (ImageView) findViewById(R.id.card_user_avatar);
        nicknameView = (TextView) findViewById(R.id.card_user_nickname);
        timeView = (TextView) findViewById(R.id.card_time);
        titleView = (TextView) findViewById(R.id.circle_card_title);
        audioPanel = (SimpleAudioPanel) findViewById(R.id.circle_audio_panel);
        contentView = (TextView) findViewById(R.id.circle_card_content);
        picPanel = findViewById(R.id.circle_pic_panel);
        picShadowPanel = findViewById(R.id.circle_pic_shadow_panel);
        picViews = new ImageView[MAX_PIC_COUNT];
        picShadowViews = new ImageView[MAX_PIC_COUNT];
        picViews[0] = (ImageView) findViewById(R.id.card_pic1);
        picViews[1] = (ImageView) findViewById(R.id.card_pic2);
        picViews[2] = (ImageView) findViewById(R.id.card_pic3);
        picShadowViews[0] = (ImageView) findViewById(R.id.card_pic1_shadow);
        picShadowViews[1] = (ImageView) findViewById(R.id.card_pic2_shadow);
        picShadowViews[2] = (ImageView) findViewById(R.id.card_pic3_shadow);
        picCountView = (TextView) findViewById(R.id.total_picture_count_text_view);
        fromView = (TextView) findViewById(R.id.card_from);
        favCountView = (TextView) findViewById(R.id.card_fav_count);
        commentCountView = (TextView) findViewById(R.id.card_comment_count);
        latestCommentGroup = findViewById(R.id.latest_comment_group);
        comment1View = (TextView) findViewById(R.id.comment1);
        comment2View = (TextView) findViewById(R.id.comment2);
        readAllCommentView = (TextView) findViewById(R.id.read_all_comment_text);
        splitLineView = findViewById(R.id.split_line_view);
    }

    public void loadAvatar(String url) {
        ImageLoader5.INSTANCE.displayImage(url, avatarView, ImageOptions2.getDefault(), null);
    }

    public void setNickname(CharSequence nickname) {
        nicknameView.setText(nickname);
    }

    public void setTime(long time) {
        timeView.setText(TimeUtils.formatTime(time, false));
    }

    public void setTitle(String title) {
        // The title is parsed as HTML, so markup inside it is rendered as styled text rather than
        // shown literally.
        titleView.setText(Html.fromHtml(title));
    }

    public void setAudio(AudioItemModel audio) {
        // A model whose source is missing is treated like no audio, so the panel is hidden instead
        // of showing an item it cannot play.
        if (audio != null && !audio.isSourceMissing()) {
            audioPanel.setVisibility(VISIBLE);
            audioPanel.setAudioItem(audio);
        } else {
            audioPanel.setVisibility(GONE);
        }
    }

    public SimpleAudioPanel getAudioPanel() {
        return audioPanel;
    }

    public TextView getContentView() {
        return contentView;
    }

    public void setContent(CharSequence content) {
        contentView.setText(content);

        // Both null and empty text hide the view, so an empty post body takes no space in the
        // card.
        if (TextUtils.isEmpty(content)) {
            contentView.setVisibility(GONE);
        } else {
            contentView.setVisibility(VISIBLE);
        }
    }

    /**
     * Shows up to three thumbnails from pics, with a count label when more exist, while zoomImages
     * feeds the full-screen viewer and is filtered on its own; for example pics of [a, "", b, c,
     * d, e] leaves five valid URLs, slots 0 to 2 load a, b and c, and the label is formatted with
     * five.
     */
    public void setPictures(List<String> pics, final List<String> zoomImages) {
        if (ListUtils2.isEmpty(pics)) {
            picPanel.setVisibility(GONE);
            picShadowPanel.setVisibility(GONE);
            picCountView.setVisibility(GONE);
        } else {
            // Empty URLs are dropped before anything is counted, so a list holding only empty
            // strings is handled exactly like an empty list.
            List<String> validPics = new ArrayList<>();
            for (String url : pics) {
                if (!TextUtils.isEmpty(url)) {
                    validPics.add(url);
                }
            }

            if (ListUtils2.isEmpty(validPics)) {
                picPanel.setVisibility(GONE);
                picShadowPanel.setVisibility(GONE);
                picCountView.setVisibility(GONE);
            } else {
                picPanel.setVisibility(VISIBLE);
                picShadowPanel.setVisibility(VISIBLE);

                // Built once per call and captured by every click listener below, so each
                // thumbnail opens the same viewer list, starting at its own index.
                final ArrayList<ZoomImage> zoomImageList = new ArrayList<>();
                if (!ListUtils2.isEmpty(zoomImages)) {
                    for (String zoomImage : zoomImages) {
                        if (!TextUtils.isEmpty(zoomImage)) {
                            zoomImageList.add(new ZoomImage(zoomImage));
                        }
                    }
                }

                // Only the first MAX_PIC_COUNT valid URLs are loaded; with two valid pictures the
                // loop runs for slots 0 and 1 only.
                for (int i = 0; i < Math.min(validPics.size(), MAX_PIC_COUNT); i++) {
                    ImageLoader5.INSTANCE.displayImage(validPics.get(i), picViews[i],
                            ImageOptions2.getDefault(), null);
                    final int index = i;
                    picViews[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ListUtils2.isEmpty(zoomImageList)) {
                                ZoomImageActivity.start(getContext(), zoomImageList, index, true);
                            }
                        }
                    });
                }

                // Unused slots become INVISIBLE rather than GONE, so they still hold their place
                // in the layout; with two pictures slot 2 is blank while slots 0 and 1 stay where
                // they are.
                for (int i = 0; i < MAX_PIC_COUNT; i++) {
                    picViews[i].setVisibility(i < validPics.size() ? VISIBLE : INVISIBLE);
                    picShadowViews[i].setVisibility(i < validPics.size() ? VISIBLE : INVISIBLE);
                }

                // The total count appears only when pictures were left out, e.g. four valid URLs
                // give three thumbnails and a label formatted with four.
                if (validPics.size() > MAX_PIC_COUNT) {
                    picCountView.setVisibility(VISIBLE);
                    picCountView.setText(context.getString(R.string.total_picture_count, validPics.size()));
                } else {
                    picCountView.setVisibility(GONE);
                }
            }
        }
    }

    public void setFrom(CharSequence from) {
        fromView.setText(from);
    }

    public void setFavCount(int icon, CharSequence favCount) {
        // A non-positive icon leaves the current drawable in place, so passing 0 updates only the
        // text.
        if (icon > 0) {
            favCountView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        }

        favCountView.setText(favCount);
    }

    public void setFavCountText(CharSequence text) {
        favCountView.setText(text);
    }

    public void setCommentCount(int icon, CharSequence commentCount) {
        // Same rule as setFavCount: an icon of 0 or less keeps the existing drawable.
        if (icon > 0) {
            commentCountView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        }

        commentCountView.setText(commentCount);
    }

    public void setCommentCountValue(int value) {
        commentCountView.setText(String.valueOf(value));

        // The threshold 2 matches the two comment rows setComments can fill: three or more
        // comments show the read-all link and split line, e.g. 5 yields the read-all text
        // formatted with 5.
        if (value > 2) {
            readAllCommentView.setVisibility(VISIBLE);
            splitLineView.setVisibility(VISIBLE);
            readAllCommentView.setText(context.getString(R.string.read_all_comment, value));
        } else {
            readAllCommentView.setVisibility(GONE);
            splitLineView.setVisibility(GONE);
        }
    }

    public void setCardFromVisible(boolean show) {
        fromView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setFavCountVisible(boolean show) {
        favCountView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setCommentCountVisible(boolean show) {
        commentCountView.setVisibility(show ? VISIBLE : GONE);
    }

    public View getDumpView() {
        return dumpView;
    }

    public ImageView getAvatarView() {
        return avatarView;
    }

    public TextView getNicknameView() {
        return nicknameView;
    }

    public TextView getTimeView() {
        return timeView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getFromView() {
        return fromView;
    }

    public TextView getFavCountView() {
        return favCountView;
    }

    public TextView getCommentCountView() {
        return commentCountView;
    }

    public View getCommentGroup() {
        return latestCommentGroup;
    }

    public View getCommentGroupView() {
        return latestCommentGroup;
    }

    /**
     * The group is shown only for a non-empty list; the first comment always fills row one, the
     * second fills row two only when present, and entries beyond two are ignored.
     */
    public void setComments(List<CommentInfo> comments) {
        if (ListUtils2.isEmpty(comments)) {
            latestCommentGroup.setVisibility(GONE);
        } else {
            latestCommentGroup.setVisibility(VISIBLE);
            bindComment(comment1View, comments.get(0));
            comment1View.setVisibility(VISIBLE);

            if (comments.size() >= 2) {
                comment2View.setVisibility(VISIBLE);
                bindComment(comment2View, comments.get(1));
            } else {
                comment2View.setVisibility(GONE);
            }
        }
    }

    /**
     * Builds the author name plus a full-width colon, then colors only that prefix, from 0 to its
     * length, with a fixed ARGB color, so the comment body keeps the view's own text color.
     */
    private void bindComment(TextView view, CommentInfo comment) {
        String text = comment.getUser().getName() + "：";
        SpannableString ss = new SpannableString(text + comment.getContent());
        ss.setSpan(new ForegroundColorSpan(0xff73b36b), 0, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(ss);
    }
}
