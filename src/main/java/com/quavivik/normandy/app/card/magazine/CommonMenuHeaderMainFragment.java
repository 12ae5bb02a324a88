/*
 * Shows a card's header: its title, subscriber count and a subscribe button, and for the magazine
 * template also a difficulty level and a cover image. The card comes in through the arguments
 * bundle built by newInstance and is read in onCreate. onCreate also registers a receiver on the
 * host activity for subscribe and unsubscribe broadcasts, and onDestroy unregisters it. A click on
 * the button disables it and shows an in-progress label. A later broadcast for the same card id
 * goes through updateSubscribeState, which updates the card, re-enables the button and redraws the
 * labels.
 */
package com.quavivik.normandy.app.card.magazine;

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

import com.quavivik.hsbase.fragment.HSBaseFragment;
import com.quavivik.hstask.service.Subscriber;
import com.quavivik.normandy.QuavivikApplication;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.card.model.Card;
import com.quavivik.normandy.app.card.model.MagazineCard;

import java.lang.reflect.Field;

import app.core.AccountManager3;
import app.core.ShareReporter;
import app.core.ImageLoader5;
import app.core.NetworkUtils3;
import app.core.ToastUtil;

/**
 * 首页列表的头部
 */
public class CommonMenuHeaderMainFragment extends HSBaseFragment implements View.OnClickListener {
	private ImageView coverImageView;
	private TextView titleView;
	private TextView subscribeCountView;
	private Button subscribeButton;
	/**
	 * Read once in onCreate. It is the only source for bindData, and updateSubscribeState changes
	 * it when a broadcast arrives.
	 */
	private Card card;
	private TextView levelView;

	/**
	 * 专栏模版
	 */
	public static class If {
		/**
		 * Compared with card.getCardTemplate() in bindData; only this value fills the level and
		 * cover views.
		 */
		public static final int MAGAZINE_TEMPLATE = 2;
	}

	/**
	 * CommonMenuHeaderPagerAdapter finds this method by reflection, by the name newInstance and a
	 * single Card parameter, so its signature must not change.
	 */
	public static CommonMenuHeaderMainFragment newInstance(Card card) {
		CommonMenuHeaderMainFragment fragment = new CommonMenuHeaderMainFragment();
		Bundle intent = new Bundle();
		intent.putSerializable("intent_card", card);
		fragment.setArguments(intent);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() holds "intent_card" only when the fragment was built through newInstance.
		card = (Card) getArguments().getSerializable("intent_card");
		registerSubscribeReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated with a null parent, so layout parameters of the XML root are not resolved
		// against the container.
		View view = inflater.inflate(R.layout.fragment_news_list_header_main, null);
		bindViews(view);
		// Must run after bindViews, because it writes into the views that bindViews looks up.
		bindData();
		return view;
	}

	private void bindViews(View container) {
		levelView = (TextView) container.findViewById(R.id.article_level);
		titleView = (TextView) container.findViewById(R.id.article_title);
		subscribeCountView = (TextView) container.findViewById(R.id.subscribe_number_textview);
		subscribeButton = (Button) container.findViewById(R.id.news_list_header_subscribe_button);
		coverImageView = (ImageView) container.findViewById(R.id.news_cover_imageview);
	}

	private void bindData() {
		if (card == null) {
			return;
		}
		titleView.setText(card.getName());
		subscribeCountView.setText(getString(R.string.subscribe_count) + getString(R.string.colon)
				+ card.getSubscribeCount());
		// isSubscribed is read again for the label, the text color and the background, so all
		// three match one subscription state.
		subscribeButton.setText(Subscriber.getInstance().isSubscribed(card.getID()) ? getActivity().getString(
				R.string.unsubscribe) : getActivity().getString(R.string.subscribe));
		subscribeButton.setTextColor(Subscriber.getInstance().isSubscribed(card.getID()) ? getResources().getColor(
				R.color.gray) : getResources().getColor(R.color.bg_default_white));
		subscribeButton.setBackgroundResource(Subscriber.getInstance().isSubscribed(card.getID()) ? R.drawable.round_corner_cancelcolor_bg_big_state
				: R.drawable.round_corner_newscolor_bg_small_state);
		subscribeButton.setOnClickListener(this);

		// Any other template leaves the level text and cover image as they are in the layout.
		switch (card.getCardTemplate()) {
		case If.MAGAZINE_TEMPLATE:
			final MagazineCard magazineCard = MagazineCard.fromCard(card);
			levelView.setText(getString(R.string.difficulty) + getString(R.string.colon) + magazineCard.getLevel().getValue());
			ImageLoader5.INSTANCE.displayImage(magazineCard.getCoverImageUrl(), coverImageView);
			break;
		default:
			break;
		}

	}

	/**
	 * 注册关注成功后的广播机制
	 */
	private void registerSubscribeReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.SUBSCRIBE");
		intentFilter.addAction("android.intent.action.UNSUBSCRIBE");
		// The receiver is registered on the activity, so getActivity() must be non-null in
		// onCreate; onDestroy unregisters it from the same activity.
		getActivity().registerReceiver(subscribeReceiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(subscribeReceiver);
	}

	/**
	 * Broadcasts for other cards, or any broadcast arriving when no card is loaded, are ignored.
	 * On success the card and all the button states follow isSubscribe.
	 */
	private void updateSubscribeState(boolean isSubscribe, boolean result, long subscribeId) {
		if (card == null || card.getID() != subscribeId) {
			return;
		}

		if (result) {
			card.setSubscribed(isSubscribe);
			if (AccountManager3.instance.isLoggedIn()) {
				// The count changes only for a logged-in user. For example, 10 becomes 11 after a
				// successful subscribe and 9 after a successful unsubscribe.
				card.setSubscribeCount(isSubscribe ? card.getSubscribeCount() + 1 : card.getSubscribeCount() - 1);
			}
			card.setSubscribed(isSubscribe);
			subscribeButton.setEnabled(true);
			subscribeButton.setText(isSubscribe ? getActivity().getString(R.string.unsubscribe) : getActivity()
					.getString(R.string.subscribe));
			subscribeButton.setTextColor(isSubscribe ? getResources().getColor(R.color.gray) : getResources().getColor(
					R.color.bg_default_white));
			subscribeCountView.setText(getString(R.string.subscribe_count) + getString(R.string.colon)
					+ card.getSubscribeCount());
			subscribeButton.setBackgroundResource(isSubscribe ? R.drawable.round_corner_cancelcolor_bg_big_state
					: R.drawable.round_corner_newscolor_bg_small_state);
		} else {
			// On failure the button comes back with the label of the action that failed. For
			// example, a failed subscribe shows "subscribe" again.
			subscribeButton.setEnabled(true);
			subscribeButton.setText(isSubscribe ? getActivity().getString(R.string.subscribe) : getActivity()
					.getString(R.string.unsubscribe));
		}
	}

	private BroadcastReceiver subscribeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing cardId defaults to 0, and a missing result defaults to false, so such a
			// broadcast is handled as a failure.
			long cardId = intent.getLongExtra("cardId", 0L);
			boolean result = intent.getBooleanExtra("subscribe_result", false);
			// Actions are compared ignoring case; any other action does nothing.
			if (intent.getAction().equalsIgnoreCase("android.intent.action.SUBSCRIBE")) {
				updateSubscribeState(true, result, cardId);
			}
			else if (intent.getAction().equalsIgnoreCase("android.intent.action.UNSUBSCRIBE")) {
				updateSubscribeState(false, result, cardId);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.news_list_header_subscribe_button:
			if (card == null) {
				return;
			}
			// The event name is chosen from the subscription state before the click changes
			// anything.
			ShareReporter.INSTANCE.createEvent(getActivity(), Subscriber.getInstance().isSubscribed(card.getID()) ? "news_main_unsubscribe" : "news_main_subscribe").send();
			// The toast appears only when there is no network and the user is logged in; in every
			// other case the button goes into its in-progress state.
			if (!NetworkUtils3.isNetworkAvailable(QuavivikApplication.getInstance2().getApplicationContext()) &&
					AccountManager3.instance.isLoggedIn()) {
				ToastUtil.showToast(getString(R.string.no_network));
			} else {
				// The button stays disabled until updateSubscribeState gets a matching broadcast.
				subscribeButton.setEnabled(false);
				if(Subscriber.getInstance().isSubscribed(card.getID())){
					subscribeButton.setText(R.string.unsubscribing);
				}else{
					subscribeButton.setText(R.string.subscribing);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();

		try {
			// Sets the support Fragment's private child-manager field to null on detach. If the
			// field is not found or cannot be written, a RuntimeException is thrown.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
