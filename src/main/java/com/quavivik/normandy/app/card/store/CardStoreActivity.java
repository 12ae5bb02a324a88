/*
 * Card store screen: a filter fragment supplies sort, category and scope, and loadData sends these
 * with a paging index and the user id to CardStoreApi, handing CardLoadCallback this activity and
 * the load state. Pull gestures, filter menu changes and the retry on the loading view all lead
 * into loadData. Subscribe taps go to CardSubscribeManager, and a broadcast receiver listens for
 * subscribe and unsubscribe actions from onCreate until onDestroy; updateSubscribeState applies
 * such results to the matching card and redraws the list.
 */
package com.quavivik.normandy.app.card.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.quavivik.normandy.app.card.model.Card;
import com.quavivik.android.uikit.loading.DataRequestView;
import com.quavivik.normandy.R;
import com.quavivik.league.base.activity.BaseActivity;
import com.quavivik.normandy.model.SecondaryMenuModel;
import com.quavivik.normandy.view.SwipeRefreshPageListView;

import java.util.ArrayList;
import java.util.List;

import app.core.AccountManager3;
import o.CardListAdapter;
import o.CardLoadCallback;
import o.CardStoreApi;
import o.CardStoreCallback;
import o.CardSubscribeManager;
import o.CardSubscriptionManager;
import app.core.EventTracker;
import app.core.ListUtils;
import com.quavivik.hsview.loading.LoadingView;
import o.OnFragmentShowListener;
import o.OnMenuItemSelectedListener;
import o.PreferenceHelper;
import o.SplashClickListener;
import o.SubmitClickListener;
import o.SubscribeReceiver;

public class CardStoreActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshPageListView.PullRefreshListener, CardStoreCallback,
        CardListAdapter.OnSubscribeButtonClickListener, OnMenuItemSelectedListener, OnFragmentShowListener {
    private static final String TAG = "CardStoreActivity";

    private CardStoreFilterFragment filterFragment;
    private SwipeRefreshPageListView refreshListView;
    private CardListAdapter cardAdapter;
    private List<Card> cardList;
    private DataRequestView dataRequestView;

    private View actionBarView;
    private View backView;
    private View historyView;
    private View searchView;

    private View splashView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        setContentView(R.layout.activity_card_store);
        setActionBarEnable(false);

        // Views and the filter fragment must exist before loadData, which reads the fragment's ids
        // and the list's footer values.
        initViews();
        loadData(SwipeRefreshPageListView.LoadState.INIT);

        checkSubscribeIntent();
        registerActionReceiver();
    }

    /**
     * The scope passed here is used only when the stored card_store_guide flag is false; while it
     * is true, initViews forces scope 4.
     */
    public static void start(Context context, int scope) {
        Intent i = new Intent(context, CardStoreActivity.class);
        i.putExtra("card_scope_id", scope);
        context.startActivity(i);
    }

    @Override
    public void onItemSelected(SecondaryMenuModel.MenuItemModel item, SecondaryMenuModel.MenuItemModel currentItem) {
        // Any filter menu change restarts the list from index 0 with an INIT load.
        loadData(SwipeRefreshPageListView.LoadState.INIT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerActionReceiver, which runs in onCreate.
        unregisterReceiver(receiver);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.action_bar_back) {
            this.onBackPressed();
        } else if (v.getId() == R.id.action_bar_history) {
            openHistory();
        } else if (v.getId() == R.id.action_bar_search) {
            EventTracker.getInstance().trackEvent(this, "cardstore_search").send();
            startSearch();
        }
    }

    /**
     * 订阅按钮点击
     */
    @Override
    public void onSubsribeButtonClick(Button button, int position) {
        Log.d(TAG, "onSubsribeButtonClick position " + position);
        Card card = cardAdapter.getItem(position);
        if (card == null)
            return;
        // The button is disabled and given an in-progress label, and this method never re-enables
        // it; the choice between subscribe and unsubscribe follows the manager's state, not the
        // card object.
        button.setEnabled(false);
        if (CardSubscribeManager.getInstance().isSubscribed(card.getID())) {
            button.setText(R.string.unsubscribing);
            CardSubscribeManager.getInstance().unsubscribe(this, card, "card_store");
        } else {
            button.setText(R.string.subscribing);
            CardSubscribeManager.getInstance().subscribe(this, card, "card_store");
        }
    }

    /**
     * Static accessors that let other classes read this activity's private fields and apply
     * subscribe results.
     */
    public static void updateSubscribeStateOf(CardStoreActivity cardStoreActivity, boolean subscribed, boolean cardSubscribeSuccessed, long cardId) {
        cardStoreActivity.updateSubscribeState(subscribed, cardSubscribeSuccessed, cardId);
    }

    public static DataRequestView getDataRequestView(CardStoreActivity cardStoreActivity) {
        return cardStoreActivity.dataRequestView;
    }

    public static SwipeRefreshPageListView getRefreshListView(CardStoreActivity cardStoreActivity) {
        return cardStoreActivity.refreshListView;
    }

    public static List getCardList(CardStoreActivity cardStoreActivity) {
        return cardStoreActivity.cardList;
    }

    public static View getSplashView(CardStoreActivity cardStoreActivity) {
        return cardStoreActivity.splashView;
    }

    private void initViews() {
        boolean showGuide = PreferenceHelper.getBoolean("card_store_guide", true);

        // The guide flag defaults to true when it was never stored, so a first visit uses scope 4
        // whatever the launch extra says; otherwise the extra is used, falling back to 3.
        int scopeId;
        if (showGuide)
            scopeId = 4;
        else
            scopeId = this.getIntent().getIntExtra("card_scope_id", 3);

        filterFragment = CardStoreFilterFragment.newInstance(scopeId);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment, filterFragment);
        transaction.commit();
        filterFragment.setCallback(this);
        filterFragment.setScopeId(scopeId);
        filterFragment.setScopeCallback(this);
        filterFragment.setLanguageCallback(this);
        filterFragment.setTimeCallback(this);
        actionBarView = this.findViewById(R.id.card_store_action_bar);
        backView = this.findViewById(R.id.action_bar_back);
        historyView = this.findViewById(R.id.action_bar_history);
        searchView = this.findViewById(R.id.action_bar_search);
        splashView = this.findViewById(R.id.view_card_splash);
        dataRequestView = (DataRequestView) findViewById(R.id.card_store_data_request_view);
        initListView();
        backView.setOnClickListener(this);
        historyView.setOnClickListener(this);
        searchView.setOnClickListener(this);
        refreshListView.setOnRefreshListener(this);
        dataRequestView.setOnLoadingViewClickListener(this);
        // History starts enabled only when getSubscribedCards returns at least one card.
        int installeCardCount = CardSubscriptionManager.getInstance(this).getSubscribedCards(15).size();
        historyView.setEnabled(installeCardCount > 0);

        // While the guide is on, the splash overlay is shown, and both it and its submit button
        // get their own listeners.
        if (showGuide){
            splashView.setVisibility(View.VISIBLE);
            splashView.setOnClickListener(new SplashClickListener(this));
            splashView.findViewById(R.id.submit).setOnClickListener(new SubmitClickListener(this));
        }
    }

    private void initListView() {
        refreshListView = (SwipeRefreshPageListView) findViewById(R.id.card_store_listview);
        cardList = new ArrayList<Card>();
        cardAdapter = new CardListAdapter(this, cardList);
        cardAdapter.setOnSubscribeButtonClickListener(this);
        refreshListView.setAdapter(cardAdapter);
    }

    private void checkSubscribeIntent() {
        Intent dataIntent = new Intent(this, CardSubscribeManager.class);
    }

    private BroadcastReceiver receiver = new SubscribeReceiver(CardStoreActivity.this);

    private void registerActionReceiver() {
        // Only these two actions reach the receiver, which stays registered until onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SUBSCRIBE");
        filter.addAction("android.intent.action.UNSUBSCRIBE");
        registerReceiver(receiver, filter);
    }

    private void refreshData() {
        loadData(SwipeRefreshPageListView.LoadState.REFRESH);
    }

    private void loadMoreData() {
        loadData(SwipeRefreshPageListView.LoadState.LOAD_MORE);
    }

    private void loadData(SwipeRefreshPageListView.LoadState loadState) {
        // Unlike PageListActivity, INIT and REFRESH both restart at index 0, and only LOAD_MORE
        // asks scrollToFooter for the next index; the page size always comes from getFooterCount.
        int index = loadState == SwipeRefreshPageListView.LoadState.LOAD_MORE ? refreshListView.scrollToFooter() : 0;
        // The fragment's ids are narrowed to int before the request.
        int sort = (int) filterFragment.getSortId();
        int category = (int) filterFragment.getCategoryId();
        int scope = (int) filterFragment.getScopeId();
        // The callback receives this activity and the load state that started the request.
        CardStoreApi.requestCards(index, refreshListView.getFooterCount(),
                AccountManager3.getInstance().getUserId(), 0, sort, category, scope, "",
                new CardLoadCallback(CardStoreActivity.this, loadState));
    }

    private void startSearch() {
        Intent intent = new Intent(this, CardStoreSearchActivity.class);
        startActivity(intent);
    }

    private void openHistory() {
        CardStoreHistoryActivity.start(this);
    }

    private Card findCardById(long id) {
        // Linear search that returns the first card with the id, or null when the list is empty or
        // has no match.
        if (ListUtils.isEmpty(cardList)) {
            return null;
        }
        for (Card card : cardList) {
            if (card.getID() == id) {
                return card;
            }
        }
        return null;
    }

    private void updateSubscribeState(boolean subscribed, boolean cardSubscribeSuccessed, long cardId) {
        Card card = findCardById(cardId);
        if (card == null)
            return;
        // The card changes only after a successful call by a logged-in user: a successful
        // subscribe raises a count of 10 to 11, and a successful unsubscribe lowers it back to 10.
        if (cardSubscribeSuccessed && AccountManager3.getInstance().isLoggedIn()) {
            card.setSubscribed(subscribed);
            if (subscribed) {
                card.setSubscribeCount(card.getSubscribeCount() + 1);
            } else {
                card.setSubscribeCount(card.getSubscribeCount() - 1);
            }
        }
        // The adapter is notified even when the card was left unchanged, so the row is redrawn
        // from the card's current state.
        cardAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPullStartToRefresh(SwipeRefreshPageListView pageListView) {
        refreshData();
    }

    @Override
    public void onPullEndToRefresh(SwipeRefreshPageListView pageListView) {
        loadMoreData();
    }

    @Override
    public void onLoadingViewClicked(LoadingView loadingView) {
        // A retry from the loading view reloads the filter configuration when the fragment exists,
        // then repeats the initial load.
        if (filterFragment != null) {
            filterFragment.loadCardConfig();
        }
        loadData(SwipeRefreshPageListView.LoadState.INIT);
    }

    @Override
    public void onResume() {
        super.onResume();
        // History is only ever switched on here, once a subscribed card appears; it is never
        // switched back off.
        if (!historyView.isEnabled() && CardSubscriptionManager.getInstance(this).getSubscribedCards(15).size() > 0) {
            historyView.setEnabled(true);
        }
    }

    @Override
    public void onFragmentShow(boolean show) {
        // Nothing changes once the activity is finishing. Otherwise show or hide runs only when
        // the fragment's visibility differs from the request, and commitAllowingStateLoss keeps it
        // from throwing after state has been saved.
        if (isFinishing())
            return;
        if (show && filterFragment.isHidden()) {
            getSupportFragmentManager().beginTransaction().show(filterFragment).commitAllowingStateLoss();
        } else if (!show && !filterFragment.isHidden()) {
            getSupportFragmentManager().beginTransaction().hide(filterFragment).commitAllowingStateLoss();
        }
    }
}
