/*
 * Builds a CircleCardView for each row and refills every field from one TopicInfo whenever a row
 * is bound, so a recycled card never keeps another topic's data. A tap on the reply count goes
 * through TopicListenerRegistry, with this adapter as the source.
 */
package app.core;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.league.R;
import com.quavivik.league.api.model.circle.TopicInfo;
import com.quavivik.league.view.CircleCardView;

/**
 * The topic feed of the circle tab: one card a topic. Tapping a card's reply count tells the
 * topic listeners (the circle tab opens its input for that topic).
 */
public class TopicListAdapter extends BaseListAdapter<TopicInfo> {

    public TopicListAdapter(Context context) {
        super(context);
    }

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup parent) {
        // The inflater and parent go unused; the card is built in code with the adapter's context.
        return new CircleCardView(getContext());
    }

    @Override
    protected void bindView(View view, final TopicInfo topic, int pos, ViewGroup parent) {
        CircleCardView cardView = (CircleCardView) view;
        cardView.loadAvatar(topic.getPoster().getAvatarUrl());
        cardView.setNickname(topic.getPoster().getName());
        cardView.setTime(topic.getLastReplyTime());
        cardView.setTitle(topic.getTitle());
        cardView.setContent(Html.fromHtml(topic.getContent()));
        cardView.setPictures(topic.getThumbImages(), topic.getImages());
        // An empty name is set when the topic has no circle, so a recycled card drops the previous
        // topic's circle.
        cardView.setFrom(topic.getCircleInfo() != null ? topic.getCircleInfo().getName() : "");
        cardView.setFavCount(topic.isLike() ? R.drawable.icon_like_active : R.drawable.icon_like_999,
                String.valueOf(topic.getLikeCount()));
        cardView.setCommentCountValue(topic.getReplyCount());
        cardView.setComments(topic.getCommentInfos());
        // A new listener is set on every bind, so the tap reports the topic the card shows now,
        // not the one it first held.
        cardView.getCommentCountView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopicListenerRegistry.getInstance().dispatch(TopicListAdapter.this, topic);
            }
        });
    }
}
