/*
 * Attaches the views of one news list row to a NewsListAdapter.ViewHolder and detaches them again.
 * bind looks up each view by id in the source and casts it to the field's type. unbind sets every
 * field to null so the holder stops referencing the row's views.
 */
package com.quavivik.normandy.app.card.news;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavivik.normandy.R;

public class NewsListAdapter$ViewHolder$$ViewBinder<T extends NewsListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails when the id is missing from the row layout, and the quoted field
        // name goes into that failure message, so these ids must match list_item_news_list.
        target.mTime = finder.castView((View) finder.findRequiredView(source, R.id.news_time_text_view, "field 'mTime'"), R.id.news_time_text_view, "field 'mTime'");
        target.mSelectSign = finder.castView((View) finder.findRequiredView(source, R.id.news_selcet_sign, "field 'mSelectSign'"), R.id.news_selcet_sign, "field 'mSelectSign'");
        target.mAudioSign = finder.castView((View) finder.findRequiredView(source, R.id.audio_sign, "field 'mAudioSign'"), R.id.audio_sign, "field 'mAudioSign'");
        // No cast is needed because mLastReadSign is declared as a plain View.
        target.mLastReadSign = (View) finder.findRequiredView(source, R.id.news_last_read_sign, "field 'mLastReadSign'");
        target.mId = finder.castView((View) finder.findRequiredView(source, R.id.news_id_text_view, "field 'mId'"), R.id.news_id_text_view, "field 'mId'");
        target.mTitle = finder.castView((View) finder.findRequiredView(source, R.id.news_title_text_view, "field 'mTitle'"), R.id.news_title_text_view, "field 'mTitle'");
    }

    @Override
    public void unbind(T target) {
        target.mTime = null;
        target.mSelectSign = null;
        target.mAudioSign = null;
        target.mLastReadSign = null;
        target.mId = null;
        target.mTitle = null;
    }
}
