/*
 * Header page for one card, showing its name, subscriber count, difficulty level, cover and a
 * subscribe button. The card comes from the arguments. A broadcast receiver, registered with the
 * activity in onCreate and unregistered in onDestroy, listens for subscribe and unsubscribe
 * results. A button tap logs an event, checks the network and puts the button into a disabled "in
 * progress" label. A result broadcast for this card's id enables the button again and, on success,
 * updates the count and styling.
 */
package com.quavivik.normandy.app.card.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.imagerequest.HJImageLoader;
import com.quavivik.normandy.R;
import com.quavivik.normandy.common.server.Subscriber;
import com.quavivik.normandy.data.apimodel.card.Card;
import com.quavivik.normandy.data.commodel.MagazineCard;
import com.quavivik.normandy.data.commodel.NewsCard;

import java.lang.reflect.Field;

import common.ActionTracker;
import common.AccountManager;
import app.core.ToastUtils;
import app.core.NetworkUtils;
public class CommonMenuHeaderMainFragment extends Fragment implements View.OnClickListener {
    private ImageView coverView;

    private TextView levelView;

    private TextView titleView;

    private TextView subscribeCountView;

    private Button subscribeButton;

    private Card card;

    /**
     * Missing extras read as card id 0 and result false; actions are compared case-insensitively.
     */
    private BroadcastReceiver subscribeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long cardId = intent.getLongExtra("cardId", 0L);
            boolean isSubscribed = intent.getBooleanExtra("subscribe_result", false);

            if (intent.getAction().equalsIgnoreCase("android.intent.action.SUBSCRIBE")) {
                onSubscribeChanged(true, isSubscribed, cardId);
            } else if (intent.getAction().equalsIgnoreCase("android.intent.action.UNSUBSCRIBE")) {
                onSubscribeChanged(false, isSubscribed, cardId);
            }
        }
    };

    /**
     * isSubscribe is the attempted action and result is whether it succeeded.
     */
    private void onSubscribeChanged(final boolean isSubscribe, final boolean result, final long cardId) {
        // Ignores broadcasts for other cards, or any that arrive before the card is set.
        if (card == null || card.getID() != cardId) {
            return;
        }

        if (result) {
            card.setSubscribed(isSubscribe);
            // The count changes only for a logged-in user. For example, 10 becomes 11 after a
            // successful subscribe and 9 after a successful unsubscribe.
            if (AccountManager.getInstance().isLoggedIn()) {
                card.setSubscribeCount(isSubscribe ? card.getSubscribeCount() + 1 : card.getSubscribeCount() - 1);
            }
            card.setSubscribed(isSubscribe);
            subscribeButton.setEnabled(true);
            // A subscribed card shows the "unsubscribe" label with gray text and the cancel
            // background; an unsubscribed card shows "subscribe" with white text and the news
            // background.
            subscribeButton.setText(isSubscribe ? getActivity().getString(R.string.unsubscribe) : getActivity().getString(R.string.subscribe));
            subscribeButton.setTextColor(isSubscribe ? getResources().getColor(R.color.gray) : getResources().getColor(R.color.bg_default_white));
            subscribeCountView.setText(getString(R.string.subscribe_count) + getString(R.string.colon) + card.getSubscribeCount());
            subscribeButton.setBackgroundResource(isSubscribe ?
                    R.drawable.round_corner_cancelcolor_bg_big_state : R.drawable.round_corner_newscolor_bg_small_state);
        } else {
            // On failure the card and count stay unchanged. The button is enabled again and shows
            // the action that was tried, so the user can retry.
            subscribeButton.setEnabled(true);
            subscribeButton.setText(isSubscribe ? getActivity().getString(R.string.subscribe) : getActivity().getString(R.string.unsubscribe));
        }

    }

    public static CommonMenuHeaderMainFragment newInstance(Card card) {
        CommonMenuHeaderMainFragment newsListHeaderView = new CommonMenuHeaderMainFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("intent_card", card);
        newsListHeaderView.setArguments(bundle);
        return newsListHeaderView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the "intent_card" argument set by newInstance.
        card = (Card) getArguments().getSerializable("intent_card");
        // Registered against the activity, so onDestroy must unregister from the same activity.
        registerSubscribeReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_news_list_header_main, null);
        initViews(contentView);
        updateViews();
        return contentView;
    }

    private void initViews(View contentView) {

        levelView = (TextView) contentView.findViewById(R.id.article_level);
        titleView = (TextView) contentView.findViewById(R.id.article_title);
        subscribeCountView = (TextView) contentView.findViewById(R.id.subscribe_number_textview);
        subscribeButton = (Button) contentView.findViewById(R.id.news_list_header_subscribe_button);
        coverView = (ImageView) contentView.findViewById(R.id.news_cover_imageview);

    }

    private void updateViews() {
        if (card == null) {
            return;
        }

        titleView.setText(card.getName());
        subscribeCountView.setText(getString(R.string.subscribe_count) + getString(R.string.colon) + card.getSubscribeCount());
        // The subscribed state here comes from the Subscriber singleton, not from
        // card.isSubscribed.
        subscribeButton.setText(Subscriber.getInstance().isSubscribed(card.getID()) ? getActivity().getString(R.string.unsubscribe) : getActivity()
                .getString(R.string.subscribe));
        subscribeButton.setTextColor(Subscriber.getInstance().isSubscribed(card.getID()) ? getResources().getColor(R.color.gray) : getResources().getColor(R.color.bg_default_white));
        subscribeButton.setBackgroundResource(Subscriber.getInstance().isSubscribed(card.getID()) ? R.drawable.round_corner_cancelcolor_bg_big_state :
                R.drawable.round_corner_newscolor_bg_small_state);

        subscribeButton.setOnClickListener(this);

        // Template 1 is read as a news card and template 2 as a magazine card; any other template
        // leaves the level and cover empty.
        switch (card.getCardTemplate()) {
            case 1:
                NewsCard newsCard = NewsCard.fromCard(card);
                levelView.setText(getString(R.string.difficulty) + getString(R.string.colon) + newsCard.getLevel().getValue());
                HJImageLoader.displayImage(newsCard.getCoverImageUrl(), coverView);

                break;
            case 2:

                MagazineCard magazineCard = MagazineCard.fromCard(card);
                levelView.setText(getString(R.string.difficulty) + getString(R.string.colon) + magazineCard.getLevel().getValue());
                HJImageLoader.displayImage(magazineCard.getCoverImageUrl(), coverView);

                break;
            default:
                break;
        }

    }


    private void registerSubscribeReceiver() {
        IntentFilter intent = new IntentFilter();
        intent.addAction("android.intent.action.SUBSCRIBE");
        intent.addAction("android.intent.action.UNSUBSCRIBE");

        getActivity().registerReceiver(subscribeReceiver, intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(subscribeReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.news_list_header_subscribe_button:

                if (card == null) {
                    return;
                }

                // The event name is chosen and sent before the network check, so it is logged even
                // when the tap goes no further.
                ActionTracker.getInstance().track(getActivity(), Subscriber.getInstance().isSubscribed(card.getID()) ? "news_main_unsubscribe" : "news_main_subscribe")
                        .send();

                // The no-network toast and early return apply only to logged-in users; a
                // logged-out user continues offline.
                if (!NetworkUtils.isNetworkAvailable() && AccountManager.getInstance().isLoggedIn()) {
                    ToastUtils.show(getString(R.string.no_network));
                    return;
                }

                // Stays disabled until a matching result broadcast arrives.
                subscribeButton.setEnabled(false);

                if (!Subscriber.getInstance().isSubscribed(card.getID())) {
                    subscribeButton.setText(R.string.subscribing);
                } else {
                    subscribeButton.setText(R.string.unsubscribing);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // reset the child fragment manager so a re-attached fragment does not reuse a stale one
        try {
            // The field name must match the support Fragment's private member; otherwise
            // NoSuchFieldException is rethrown unchecked and detaching crashes.
            Field f = Fragment.class.getDeclaredField("mChildFragmentManager");
            f.setAccessible(true);
            f.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
