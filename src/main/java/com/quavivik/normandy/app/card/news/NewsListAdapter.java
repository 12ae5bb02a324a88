/*
 * Adapts sections of news articles to an expandable list. Each SectionInfo becomes a group row
 * whose only per-group update is its expand arrow. Each NewsInfo becomes a child row showing
 * stage, title, publish time, an audio mark and selection and last-read marks. Child rows keep a
 * ViewHolder in their tag, which is created once in createChildView and reused in bindChildView.
 * Selection is decided by comparing a string array of ids with each article's numeric id.
 */
package com.quavivik.normandy.app.card.news;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavivik.normandy.R;
import com.quavivik.normandy.app.card.model.NewsInfo;
import com.quavivik.normandy.data.apimodel.task.SectionInfo;

import java.util.List;

import common.ExpandableGroupAdapter;
import common.TimeFormatUtils;
import common.ViewHolderUtils;

public class NewsListAdapter extends ExpandableGroupAdapter<SectionInfo, NewsInfo> {
    /**
     * The constructor fills these fields through ButterKnife.bind, so every annotated id must
     * exist in the inflated child layout.
     */
    public class ViewHolder {
        @Bind(R.id.news_time_text_view)
        public TextView mTime;

        @Bind(R.id.news_selcet_sign)
        public ImageView mSelectSign;

        @Bind(R.id.audio_sign)
        public ImageView mAudioSign;

        @Bind(R.id.news_last_read_sign)
        public View mLastReadSign;

        @Bind(R.id.news_id_text_view)
        public TextView mId;

        @Bind(R.id.news_title_text_view)
        public TextView mTitle;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public Context mContext;
    /**
     * Ids of the articles to show as selected, stored as strings; null means none are selected.
     */
    public String[] mSelectedIds;
    /**
     * -1 means there is no last-read article, because bindChildView shows the marker only for
     * positive values.
     */
    public long lastReadId = -1;

    protected NewsListAdapter(Context context, List<SectionInfo> groups, String[] selectedIds) {
        super(context, groups);
        mContext = context;
        mSelectedIds = selectedIds;
    }

    @Override
    protected View createGroupView(LayoutInflater inflater, int groupPosition, ViewGroup parent) {
        return inflater.inflate(R.layout.view_new_contents_group_item, parent, false);
    }

    @Override
    protected void bindGroupView(View convertView, SectionInfo group, int groupPosition, ViewGroup parent) {

    }

    @Override
    public void updateGroupIndicator(View groupIndicatorView, SectionInfo group, int groupPosition, boolean isExpanded, ViewGroup parent) {
        ImageView indicator = (ImageView) ViewHolderUtils.findView(groupIndicatorView, R.id.view_new_contents_group_item_indicator);
        int res = isExpanded ? R.drawable.news_menu_group_indicator_rotate : R.drawable.news_menu_group_indicator;
        indicator.setImageResource(res);
    }

    @Override
    protected View createChildView(LayoutInflater inflater, int groupPosition, int childPosition, boolean isLastChild, ViewGroup parent) {
        View v = inflater.inflate(R.layout.list_item_news_list, parent, false);
        v.setTag(new ViewHolder(v));
        return v;
    }

    @Override
    protected void bindChildView(View convertView, NewsInfo newsInfo, int groupPosition, int childPosition, boolean isLastChild, ViewGroup parent) {
        // Relies on the tag set in createChildView, so every view passed here must have been
        // created by this adapter.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // Stage number followed by the localized stage text, for example stage 3 gives "3" plus
        // the R.string.stage text.
        String idStr = newsInfo.getStage() + "" + mContext.getString(R.string.stage);
        holder.mId.setText(idStr);
        holder.mTitle.setText(newsInfo.getTitle());

        // The publish date is in seconds and is scaled to milliseconds, so 1500000000 becomes
        // 1500000000000. Multiplying by 1000L makes the product a long.
        String timeStr = " " + TimeFormatUtils.formatTime(newsInfo.getPublishDate() * 1000L);
        holder.mTime.setText(timeStr);

        int color;
        // Selected articles get a gray title and the rest get black, so the colour must be set on
        // every bind or recycled rows would keep stale colours.
        if (isIdSelected(newsInfo.getId())) {
            color = mContext.getResources().getColor(R.color.gray);
        } else {
            color = mContext.getResources().getColor(R.color.black);
        }
        holder.mTitle.setTextColor(color);
        // An id of zero or less never matches, so the default of -1 hides the marker on every row.
        holder.mLastReadSign.setVisibility(lastReadId > 0 && lastReadId == newsInfo.getId() ? View.VISIBLE : View.GONE);

        if (newsInfo.getHasAudio()) {
            holder.mAudioSign.setVisibility(View.VISIBLE);
        } else {
            holder.mAudioSign.setVisibility(View.GONE);
        }

        holder.mSelectSign.setImageResource(isIdSelected(newsInfo.getId()) ? R.drawable.task_men_icon_sidebar_current_done : R.drawable.undone);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Linear scan comparing each stored string with the decimal form of newsId. For example, 42
     * matches "42" but not "042". TextUtils.equals also handles null entries.
     */
    public boolean isIdSelected(long newsId) {
        if (mSelectedIds == null)
            return false;
        for (int i = 0; i < mSelectedIds.length; i++) {
            if (TextUtils.equals(mSelectedIds[i], String.valueOf(newsId))) {
                return true;
            }
        }
        return false;
    }

    public void setSelectedIds(String[] selectedIds) {
        mSelectedIds = selectedIds;
        // Redraws the list so that title colours and check icons follow the new selection.
        notifyDataSetChanged();
    }

    public void setLastReadId(long id) {
        // Does not redraw the list, so the marker moves only on the next bind or after the caller
        // refreshes.
        lastReadId = id;
    }
}
