/*
 * Card for a circle post, inflated from one layout. It keeps references to the card's parts and
 * offers setters that fill a part and switch its visibility. The setters are independent and can
 * be called in any order. Visibility follows the data: content hides when empty, audio hides when
 * null or empty, pictures show at most three thumbnails plus a count label beyond that, and the
 * comment area shows at most two comments, with a "read all" line when the count is above two.
 * Getters hand out the inner views so callers can restyle them or attach listeners.
 */
package com.quavivik.normandy.view;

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

import com.quavivik.android.sdk.model.news.CommentInfo;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.normandy.R;

import java.util.ArrayList;
import java.util.List;

import common.DisplayOptionsFactory;
import common.ImageItem;
import common.ImageLoaderHelper;
import app.core.ListUtils;
import common.PictureClickListener;
import app.core.TimeUtils;

/**
 * 圈子卡片视图
 */
public class CircleCardView extends RelativeLayout {

    /**
     * Number of thumbnail and shadow slots; setPictures uses it as the bound for slot indexes.
     */
    private final static int MAX_PICTURE_COUNT = 3;

    private View dumpView;
    // 头像
    private ImageView avatarView;
    // 板块/话题/用户昵称
    private TextView nicknameView;
    // 发帖时间
    private TextView timeView;
    // 标题
    private TextView titleView;
    // 内容
    private TextView contentView;
    // 来源
    private TextView fromView;
    // 点赞数
    private TextView favCountView;
    // 评论数
    private TextView commentCountView;
    private SimpleAudioPanel audioPanel;
    // 图片域
    private View picturePanel;
    private ImageView[] pictureViews;
    private View pictureShadowPanel;
    private ImageView[] pictureShadowViews;
    private TextView totalPictureCountView;

    private View latestCommentGroup;
    private TextView comment1View;
    private TextView comment2View;
    private TextView readAllCommentView;
    private View splitLineView;

    /**
     * Kept for formatting the picture-count and read-all strings.
     */
    private Context context;

    public CircleCardView(Context context) {
        this(context, null);
    }

    public CircleCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // attachToRoot is true, so the inflated layout becomes a child of this view and the
        // findViewById calls below can reach its parts.
        LayoutInflater.from(context).inflate(R.layout.circle_card_layout, this, true);
        dumpView = findViewById(R.id.dump_view);
        avatarView = (ImageView)findViewById(R.id.card_user_avatar);
        nicknameView = (TextView)findViewById(R.id.card_user_nickname);
        timeView = (TextView)findViewById(R.id.card_time);
        titleView = (TextView)findViewById(R.id.circle_card_title);
        audioPanel = (SimpleAudioPanel)findViewById(R.id.circle_audio_panel);
        contentView = (TextView)findViewById(R.id.circle_card_content);
        picturePanel = findViewById(R.id.circle_pic_panel);
        pictureShadowPanel = findViewById(R.id.circle_pic_shadow_panel);
        // Both arrays are sized to the slot count and filled in the order card_pic1 to card_pic3
        // and their shadows, so slot i of one matches slot i of the other.
        pictureViews = new ImageView[MAX_PICTURE_COUNT];
        pictureShadowViews = new ImageView[MAX_PICTURE_COUNT];
        pictureViews[0] = (ImageView)findViewById(R.id.card_pic1);
        pictureViews[1] = (ImageView)findViewById(R.id.card_pic2);
        pictureViews[1 + 1] = (ImageView)findViewById(R.id.card_pic3);
        pictureShadowViews[0] = (ImageView)findViewById(R.id.card_pic1_shadow);
        pictureShadowViews[1] = (ImageView)findViewById(R.id.card_pic2_shadow);
        pictureShadowViews[1 + 1] = (ImageView)findViewById(R.id.card_pic3_shadow);
        totalPictureCountView = (TextView)findViewById(R.id.total_picture_count_text_view);
        fromView = (TextView)findViewById(R.id.card_from);
        favCountView = (TextView)findViewById(R.id.card_fav_count);
        commentCountView = (TextView)findViewById(R.id.card_comment_count);
        latestCommentGroup = findViewById(R.id.latest_comment_group);
        comment1View = (TextView)findViewById(R.id.comment1);
        comment2View = (TextView)findViewById(R.id.comment2);
        readAllCommentView = (TextView)findViewById(R.id.read_all_comment_text);
        splitLineView = findViewById(R.id.split_line_view);
    }

    /**
     * 加载头像
     * @param url
     */
    public void loadAvatar(String url) {
        ImageLoaderHelper.displayImage(url, avatarView, ImageLoaderHelper.ImageType.AVATAR);
    }

    /**
     * 设置板块、话题或用户的昵称
     * @param nickname
     */
    public void setNickname(CharSequence nickname) {
        nicknameView.setText(nickname);
    }

    /**
     * 设置发帖的时间
     * @param time
     */
    public void setTime(long time) {
        this.timeView.setText(TimeUtils.formatTime(time, false));
    }

    /**
     * 设置标题
     * @param title
     */
    public void setTitle(String title) {
        titleView.setText(Html.fromHtml(title));
    }

    /**
     * 设置语音
     * @param audioItem
     */
    public void setAudio(AudioItemModel audioItem) {
        // A null or empty item hides the panel. setAudioItem runs only when the panel is shown, so
        // a hidden panel keeps whatever item it had before.
        final int visibility = (audioItem == null || audioItem.isEmpty()) ? View.GONE : View.VISIBLE;
        this.audioPanel.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            audioPanel.setAudioItem(audioItem);
        }
    }

    public SimpleAudioPanel getAudioPanel(){
        return audioPanel;
    }

    public TextView getContentView(){
        return contentView;
    }

    /**
     * 帖子内容
     * @param content
     */
    public void setContent(CharSequence content) {
        this.contentView.setText(content);
        // Null or empty content hides the view, so no blank row takes up space.
        this.contentView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
    }

    /**
     * 图片列表（最多显示三张）
     * @param imageUrls
     * @param biggerImages 大图地址，在点击每个图片后有使用
     */
    public void setPictures(List<String> imageUrls, List<String> biggerImages) {
        // A null or empty list hides the thumbnails, the shadows and the count label.
        if (ListUtils.isEmpty(imageUrls)) {
            picturePanel.setVisibility(View.GONE);
            pictureShadowPanel.setVisibility(View.GONE);
            totalPictureCountView.setVisibility(View.GONE);
        } else {
            // Blank urls are dropped first, so thumbnails fill from slot 0 with no gaps. For
            // example, ["a", "", "b"] becomes ["a", "b"], filling slots 0 and 1.
            List<String> normalUrls = new ArrayList<String>();
            for (String url : imageUrls) {
                if (!TextUtils.isEmpty(url)) {
                    normalUrls.add(url);
                }
            }
            // A list that held only blank urls is handled like an empty one.
            if (ListUtils.isEmpty(normalUrls)) {
                picturePanel.setVisibility(View.GONE);
                pictureShadowPanel.setVisibility(View.GONE);
                totalPictureCountView.setVisibility(View.GONE);
            } else {
                picturePanel.setVisibility(View.VISIBLE);
                pictureShadowPanel.setVisibility(View.VISIBLE);

                // The larger images are filtered on their own. Each thumbnail's click passes its
                // slot index into this list, so the i-th non-blank large url pairs with the i-th
                // non-blank thumbnail.
                final List<ImageItem> displayImages = new ArrayList<ImageItem>();
                if (!ListUtils.isEmpty(biggerImages)) {
                    for (String url : biggerImages) {
                        if (!TextUtils.isEmpty(url))
                            displayImages.add(new ImageItem(url));
                    }
                }
                for (int i = 0; i < Math.min(normalUrls.size(), MAX_PICTURE_COUNT); i++) {
                    ImageLoaderHelper.displayImageWithOptions(normalUrls.get(i), pictureViews[i], DisplayOptionsFactory.getInstance().createOptions(600, true, true, false));
                    final int index = i;
                    pictureViews[i].setOnClickListener(new PictureClickListener(this, displayImages, index));
                }
                // Unused slots become INVISIBLE rather than GONE, so the shown thumbnails keep
                // their positions. The bound here is the size of the list after filtering.
                for (int i = 0; i < MAX_PICTURE_COUNT; i++) {
                    pictureViews[i].setVisibility(i < normalUrls.size() ? View.VISIBLE : View.INVISIBLE);
                    pictureShadowViews[i].setVisibility(i < normalUrls.size() ? View.VISIBLE : View.INVISIBLE);
                }

                // The count label appears only when more than three pictures remain after
                // filtering. With 5 urls, three thumbnails show and the label is formatted with 5.
                if (normalUrls.size() > MAX_PICTURE_COUNT) {
                    totalPictureCountView.setVisibility(View.VISIBLE);
                    totalPictureCountView.setText(context.getString(R.string.total_picture_count, normalUrls.size()));
                } else {
                    totalPictureCountView.setVisibility(View.GONE);
                }
            }
        }
    }

    public void setFrom(CharSequence from) {
        fromView.setText(from);
    }

    public void setFavCountWithIcon(int iconResId, CharSequence favCount) {
        // An iconResId of 0 or less keeps the current drawable; the text is set either way.
        if (iconResId > 0)
            this.favCountView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        this.favCountView.setText(favCount);
    }

    public void setFavCountText(CharSequence favCount) {
        this.favCountView.setText(favCount);
    }

    public void setCommentCountWithIcon(int iconResId, CharSequence commentCount) {
        if (iconResId > 0)
            this.commentCountView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        this.commentCountView.setText(commentCount);
    }

    public void setCommentCount(int commentCount) {
        this.commentCountView.setText(String.valueOf(commentCount));
        // More than two comments shows the read-all line and the split line. A count of 2 hides
        // both, while 3 shows them with 3 in the text.
        if (commentCount > 2) {
            readAllCommentView.setVisibility(View.VISIBLE);
            splitLineView.setVisibility(View.VISIBLE);
            readAllCommentView.setText(context.getString(R.string.read_all_comment, commentCount));
        } else {
            readAllCommentView.setVisibility(View.GONE);
            splitLineView.setVisibility(View.GONE);
        }
    }

    public void setCardFromVisible(boolean visible) {
        fromView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setFavCountVisible(boolean visible) {
        favCountView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setCommentCountVisible(boolean visible) {
        commentCountView.setVisibility(visible ? VISIBLE : GONE);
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

    /**
     * Returns the same view as getLatestCommentGroup.
     */
    public View getCommentGroup() {
        return latestCommentGroup;
    }

    public View getLatestCommentGroup() {
        return latestCommentGroup;
    }

    public void setLatestComments(List<CommentInfo> comments) {
        // Null or empty hides the whole group. One comment shows comment1 and hides comment2; two
        // or more show only the first two.
        if (ListUtils.isEmpty(comments)) {
            latestCommentGroup.setVisibility(View.GONE);
        } else {
            latestCommentGroup.setVisibility(View.VISIBLE);
            bindComment(comment1View, comments.get(0));
            comment1View.setVisibility(View.VISIBLE);
            if (comments.size() >= 2) {
                comment2View.setVisibility(View.VISIBLE);
                bindComment(comment2View, comments.get(1));
            } else {
                comment2View.setVisibility(View.GONE);
            }
        }
    }

    private void bindComment(TextView textView, CommentInfo comment) {
        // The name is followed by a full-width colon, and the color span covers just that prefix.
        // For a user named "ab", the prefix is "ab：" of length 3, so the span covers 0 to 3.
        String nickname = comment.getUser().getName() + "：";
        String commentContent = nickname + comment.getContent();
        SpannableString commentText = new SpannableString(commentContent);
        commentText.setSpan(new ForegroundColorSpan(0xff73b36b), 0, nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(commentText);
    }
}
