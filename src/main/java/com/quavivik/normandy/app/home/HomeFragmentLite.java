/*
 * Shows the home list of subscribed cards, read page by page from CardManager for the current
 * language, with optional bind-phone, login and empty-state headers and an add-cards footer. The
 * in-memory cards list is shared with CardAdapter, so each change edits it in place and then sends
 * the matching adapter notification. Pull-to-refresh starts an account sync through CardSyncer,
 * whose results arrive in onCardSyncResult; that reloads the list and may show a tip toast and
 * pass the changed cards to OfflineCacheService through a bound connection. ActionReceiver handles
 * subscribe, unsubscribe, login, logout, initial-sync and language broadcasts between
 * onViewCreated and onDestroyView.
 */
package com.quavivik.normandy.app.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.account.app.BindPhoneActivity;
import com.quavivik.account.app.LoginActivity;
import com.quavivik.android.uikit.fragment.BaseUIFragment;
import com.quavivik.android.uikit.swiperefresh.DisableSwipeRefreshLayout;
import com.quavivik.league.api.model.magazine.SubMagazine;
import com.quavivik.normandy.MainActivity;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.card.daily.DailySentenceActivity;
import com.quavivik.normandy.app.card.magazine.MagazineDetailActivity;
import com.quavivik.normandy.app.card.magazine.MagazineMenuActivity;
import com.quavivik.normandy.app.card.news.NewsDetailActivity;
import com.quavivik.normandy.app.card.news.NewsMenuActivity;
import com.quavivik.normandy.app.card.store.TaskStoreActivity;
import com.quavivik.normandy.app.offline.OfflineCacheService;
import com.quavivik.normandy.app.offline.OfflineCacheTaskStatus;
import com.quavivik.normandy.common.server.CardSyncer;
import com.quavivik.normandy.common.server.Subscriber;
import com.quavivik.normandy.data.apimodel.card.Card;
import com.quavivik.normandy.data.apimodel.news.NewsInfo;
import com.quavivik.normandy.data.commodel.CardChangeResultEntity;
import com.quavivik.normandy.data.commodel.DailyCard;
import com.quavivik.normandy.data.commodel.FreshmanGuideCard;
import com.quavivik.normandy.data.commodel.LanguageModel;
import com.quavivik.normandy.data.commodel.MagazineCard;
import com.quavivik.normandy.data.commodel.NewsCard;
import com.quavivik.normandy.view.pulltorefresh.HeaderFooterRecyclerView;
import com.quavivik.normandy.view.pulltorefresh.SwipeRefreshRecyclerView;
import com.quavivik.normandy.view.pulltorefresh.SwipeRefreshRecyclerViewBase;

import java.util.LinkedList;
import java.util.List;

import common.AccountManager;
import common.CacheTipToast;
import common.CardAdapter;
import common.CardDataSource;
import common.CardManager;
import common.CollectionUtils;
import app.core.EventTracker;
import common.LanguageManager;
import app.core.Logger;
import common.NumberUtils;
import common.OfflineSettings;
import common.Paging;
import common.PrefsUtils;
import common.ScreenUtils;
import common.TipToastFactory;
import app.core.ToastUtils;
import common.TrialDialog;

/**
 * 首页卡片列表fragment
 */
public class HomeFragmentLite extends BaseUIFragment implements View.OnClickListener, CardSyncer.Listener, CardAdapter.Listener,
        LanguageManager.ChangeListener, SwipeRefreshLayout.OnRefreshListener,
        SwipeRefreshRecyclerViewBase.LoadMoreListener,
        DisableSwipeRefreshLayout.QuickReturnViewClickListener {

    private final static String TAG = "HomeFragmentLite";

    /**
     * Request code for the news and magazine detail and menu screens started from a card;
     * onActivityResult uses it to rebind the card at currentPosition.
     */
    private static final int CARD_REQUEST_CODE = 100;
    private SwipeRefreshRecyclerView listView;
    /**
     * Backing list handed to CardAdapter in initAdapter; the adapter reads this same instance, so
     * it is only changed in place (clear, addAll, remove, add) and never reassigned.
     */
    private List<Card> cards = new LinkedList<Card>();
    private ActionReceiver actionReceiver;

    /**
     * Paging state: limit is the page size (10, set in initAdapter), loaded tracks how many cards
     * are in the list, and total is the card count read on the last REFRESH, lowered by
     * removeCard.
     */
    private Paging pager;

    private View loginHeader;

    /**
     * Tip toast reused for sync results and cache-status messages; onCardSyncResult creates a new
     * one when none exists or the old one has stopped showing, the cache listener only when none
     * exists.
     */
    private CacheTipToast toast;
    /**
     * 目标卡表头登录的“删除”按钮
     */
    private View loginDeleteButton;

    /**
     * 添加卡片布局
     */
    private View addCardsFooter;

    private HeaderFooterRecyclerView headerFooterList;

    /**
     * cards的adapter
     */
    private CardAdapter cardAdapter;
    /***
     * Header 是否已被用户关闭
     */
    private boolean loginHeaderDismissed, bindDismissed;
    /**
     * Cards下面的按钮
     */
    private View addCardsButton;
    /**
     * 试用说明的dialog
     */
    private TrialDialog trialDialog;

    /**
     * Built in initAdapter with the resolved language id and added to the list as a header view;
     * onRefresh resets its scope.
     */
    private CardDataSource cardDataSource;

    /**
     * Starts as the NULL model; loadCards queries with this id directly, while getLanguageId falls
     * back to other values while it is NULL.
     */
    private LanguageModel currentLanguage = LanguageModel.NULL;
    /***
     * 最近点击跳转的卡片位置
     */
    private int currentPosition;

    /**
     * Created lazily by bindCacheService and kept afterwards; onDetach unbinds it when it is
     * non-null.
     */
    private BindCacheServiceConnection cacheConnection;
    /**
     * Set when the bound service connects and cleared on disconnect; while set, bindCacheService
     * calls the service directly instead of binding again.
     */
    private OfflineCacheService cacheService;

    /**
     * 没有卡片的 Header
     */
    private View noCardsHeader;

    /***
     * 没有卡片时的提示内容
     */
    private View noCardsContent;

    /*** 绑定手机号的 header*/
    private View bindHeader;

    private View bindHeaderContainer;

    /**
     * Set by onUnsubscribeClick for ordinary cards so the next successful UNSUBSCRIBE broadcast
     * removes that one card locally instead of reloading the list; onUnsubscribeBroadcast clears
     * it.
     */
    private boolean pendingRefresh;

    private TextView bindText;

    private View loginHeaderText;

    private View loginHeaderContainer;

    /**
     * 类型的Header
     */
    private View categoryHeader;

    private View categoryHeaderContainer;

    private TextView categoryText;

    private View categoryDeleteButton;
    /**
     * 手机Header 的删除button
     */
    private View bindDeleteButton;

    /**
     * Pull-to-refresh handler: records the event, starts an account sync without a card sync, asks
     * the host to update its message flag (the host must be MainActivity or the cast throws) and
     * resets the data-source header to the resolved language. refreshAfterSync stops the spinner
     * later if it is still running.
     */
    @Override
    public void onRefresh() {
        EventTracker.getInstance().event(getActivity(), "main_refresh")
                .put("source", "dropdown").track();
        syncAccountInfo(false);
        ((MainActivity) getActivity()).updateMessageFlag();
        if (cardDataSource != null) {
            cardDataSource.setScope(getLanguageId());
        }
    }

    @Override
    public void onLoadMore() {
        // Appends the next page, starting at the offset pager.getLoaded() holds.
        Logger.d(TAG, "onLoadMore ... ");
        loadCards(LOAD_WAY.LOADMORE);
    }

    @Override
    public void onQuickReturnClick(View v) {
        // Scrolls back to the first row, the spacer header, when the quick-return view is tapped.
        headerFooterList.smoothScrollToPosition(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Chooses how loadCards fills the list: REFRESH replaces it with the first page, LOADMORE
     * appends the next page.
     */
    enum LOAD_WAY {
        REFRESH, LOADMORE
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_lite, null, false);
        // Registers the language listener before building views; initViews must run before
        // initAdapter, because initAdapter attaches the header and footer views that initViews
        // inflates. A first-enter refresh event is logged for each new view.
        LanguageManager.getInstance().addListener(this);
        initViews(view);
        initAdapter();
        EventTracker.getInstance().event(getActivity(), "main_refresh")
                .put("source", "firstenter").track();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading waits until the view and adapter exist; the receiver and the CardManager
        // listener registered here are released in onDestroyView.
        loadInitialData();
        registerActionReceiver();
        CardManager.getInstance(getActivity()).registerListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes onCreateView and onViewCreated: the syncer, language, receiver and CardManager
        // registrations are all dropped so a destroyed view gets no more callbacks.
        CardSyncer.INSTANCE.removeListener(this);
        // Pairs with the addListener in onCreateView, which runs again for each new view.
        LanguageManager.getInstance().removeListener(this);
        getActivity().unregisterReceiver(actionReceiver);
        CardManager.getInstance(getActivity()).unregisterListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private void initViews(View view) {

        listView = (SwipeRefreshRecyclerView) view.findViewById(R.id.main_listview);
        headerFooterList = listView.getHeaderFooterView();

        // Headers and the footer are inflated against the inner list so they get its layout params
        // without being attached; initAdapter attaches them. Each clickable child is routed to
        // this fragment's onClick.
        loginHeader = LayoutInflater.from(getActivity()).inflate(R.layout.main_listview_header_login, headerFooterList, false);
        loginHeaderContainer = loginHeader.findViewById(R.id.main_list_header_login);
        loginHeaderText = loginHeader.findViewById(R.id.main_list_header_login_text);
        loginDeleteButton = loginHeader.findViewById(R.id.main_list_header_login_delete);

        noCardsHeader = LayoutInflater.from(getActivity()).inflate(R.layout.main_listview_header_no_cards, headerFooterList, false);
        noCardsContent = noCardsHeader.findViewById(R.id.main_list_header_no_cards);
        showNoCardsArrow(noCardsHeader);

        bindHeader = LayoutInflater.from(getActivity()).inflate(R.layout.main_listview_header_bind, headerFooterList, false);
        bindHeaderContainer = bindHeader.findViewById(R.id.main_list_header_bind);
        bindText = (TextView) bindHeader.findViewById(R.id.main_list_header_bind_text);
        bindDeleteButton = bindHeader.findViewById(R.id.main_list_header_bind_delete);
        Spannable span = new SpannableString(getString(R.string.main_bind_phone_hint));
        // Colors the characters at indices 13 and 14 of the hint with the theme color; the string
        // resource must be at least 15 characters long or setSpan throws.
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color)), 13, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        bindText.setText(span);

        addCardsFooter = LayoutInflater.from(getActivity()).inflate(R.layout.main_listview_footer_add_card, headerFooterList, false);
        addCardsButton = addCardsFooter.findViewById(R.id.main_list_add_cards);

        categoryHeader = LayoutInflater.from(getActivity()).inflate(R.layout.main_listview_header_new_card_category, headerFooterList, false);
        categoryHeaderContainer = categoryHeader.findViewById(R.id.main_list_header_new_card_category);
        categoryText = (TextView) categoryHeader.findViewById(R.id.main_listview_header_new_card_category_text);
        // The hint resource is parsed as HTML, so markup in it renders as styled text.
        categoryText.setText(Html.fromHtml(getString(R.string.magazine_add_hint)));
        categoryDeleteButton = categoryHeader.findViewById(R.id.main_listview_header_new_card_category_delete);

        loginHeaderText.setOnClickListener(this);
        loginDeleteButton.setOnClickListener(this);
        loginHeader.findViewById(R.id.main_list_header_login_after).setOnClickListener(this);
        addCardsButton.setOnClickListener(this);
        bindText.setOnClickListener(this);
        bindDeleteButton.setOnClickListener(this);
        categoryText.setOnClickListener(this);
        categoryDeleteButton.setOnClickListener(this);

        listView.setOnRefreshListener(this);
        listView.setOnLoadMoreListener(this);
        listView.setQuickReturnViewClickListener(this);

    }

    private void showNoCardsArrow(View view) {
        // The padding is computed inside a posted runnable so the arrow has been measured and
        // getMeasuredWidth is known; the arrow is made visible only after its padding is set.
        final View arrow = view.findViewById(R.id.main_list_header_no_cards_arrow);
        if (arrow != null) {
            arrow.post(new Runnable() {
                @Override
                public void run() {
                    int screenWidth = ScreenUtils.getScreenSize(getActivity()).x;
                    // Example: a 1080 px wide screen gives a quarter of 270, so the left padding
                    // is 135 + 270 - width / 2 - 10; a 40 px arrow gets 375. The max keeps it at
                    // least dip2px(5).
                    int screenQuarter = screenWidth / 4;
                    // 箭头对准屏幕第一个四分之一区域的中点
                    int defaultLeftMargin = Math.max(ScreenUtils.dip2px(getActivity(), 5), (screenQuarter / 2) + screenQuarter - (arrow.getMeasuredWidth() / 2) - 10);
                    // The top padding is a fixed 12 dp; right and bottom stay 0.
                    arrow.setPadding(defaultLeftMargin, ScreenUtils.dip2px(getActivity(), 12), 0, 0);
                    arrow.invalidate();
                    arrow.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * 初始化 Header 与 adapter
     */
    private void initAdapter() {
        // The data source is built from getLanguageId, which falls back to a default while
        // currentLanguage is still NULL, whereas loadCards queries with currentLanguage's id
        // directly.
        cardDataSource = new CardDataSource(getActivity(), getLanguageId());
        cardAdapter = new CardAdapter(getActivity(), cards);
        pager = new Paging();
        // Page size: each REFRESH or LOADMORE asks CardManager for at most 10 cards from the
        // current offset.
        pager.setLimit(10);
        View view = new View(getActivity());
        // A 1 px high, match-parent wide spacer becomes the first header; the header order that
        // follows is spacer, bind, login, data source, empty state, which fixes which header sits
        // above which.
        view.setLayoutParams(new ViewGroup.LayoutParams(-1, 1));
        headerFooterList.addHeaderView(view);
        headerFooterList.addHeaderView(bindHeader);
        headerFooterList.addHeaderView(loginHeader);
        headerFooterList.addHeaderView(cardDataSource);
        headerFooterList.addHeaderView(noCardsHeader);
        headerFooterList.addFooterView(addCardsFooter);
        listView.setAdapter(cardAdapter);
        // The listener is set after the adapter is attached, and header visibility is computed
        // once before any card is loaded, so the login header starts hidden because it needs a
        // non-empty list.
        cardAdapter.setListener(this);
        updateHeaderVisibility();
    }

    private void registerActionReceiver() {
        actionReceiver = new ActionReceiver();
        // The actions listed here must match the branches in ActionReceiver.onReceive; an action
        // with no branch there is received and ignored.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SUBSCRIBE");
        filter.addAction("android.intent.action.UNSUBSCRIBE");
        filter.addAction("com.quavivik.account.ACTION_LOGIN_SUCCESS");
        filter.addAction("com.quavivik.account.ACTION_LOGOUT_SUCCESS");
        filter.addAction("android.intent.action.INIT_SYNC_COMPLETE");
        filter.addAction("android.intent.action.ACTION_FRESHMAN_GUIDE_COMPLETE");
        filter.addAction("android.intent.action.ACTION_CHANGE_LANG");
        getActivity().registerReceiver(actionReceiver, filter);
    }

    private void loadInitialData() {
        // Local cards are shown first; the syncer listener is then registered before the account
        // sync starts, so it is in place when the sync is kicked off.
        loadCards(LOAD_WAY.REFRESH);
        CardSyncer.INSTANCE.addListener(this);
        syncAccountInfo(false);
    }

    private void syncAccountInfo(boolean needSyncCard) {
        // needSyncCard is passed straight to CardSyncer; only the INIT_SYNC_COMPLETE broadcast
        // passes anything other than false.
        CardSyncer.INSTANCE.startSyncMyAccountInfo(getActivity(), needSyncCard);
    }

    private void refreshCardList() {
        // Recomputes footer and empty-state views after the list or pager changes: the add-cards
        // button shows only when there are cards and the pager reports all loaded, and the
        // empty-state content shows only for an empty list. It ends with a full
        // notifyDataSetChanged, so callers that already sent finer notifications also get a full
        // rebind.
        Logger.d(TAG, "showCards mList.size() = " + cards.size());
        listView.setLoadmoreable(pager.getLimit() >= pager.getLoaded());
        listView.setHasLoadMore(!pager.isAllLoaded(), true);

        if (cards.size() > 0) {
            addCardsButton.setVisibility(pager.isAllLoaded() ? View.VISIBLE : View.GONE);
            noCardsContent.setVisibility(View.GONE);
        } else {
            noCardsContent.setVisibility(View.VISIBLE);
            addCardsButton.setVisibility(View.GONE);
        }
        updateHeaderVisibility();
        cardAdapter.notifyDataSetChanged();
    }

    private void refreshHeaders() {
        updateHeaderVisibility();
    }

    private void updateHeaderVisibility() {
        // The login header needs a logged-out user, an undismissed header and at least one card;
        // the bind header below needs a logged-in user whose mobile number is empty and an
        // undismissed header. The dismiss flags live only in this fragment instance, so a new
        // instance shows the headers again.
        loginHeaderContainer.setVisibility(!AccountManager.getInstance().isLoggedIn() && !loginHeaderDismissed && cards.size() > 0 ? View.VISIBLE : View.GONE);
        bindHeaderContainer.setVisibility(!bindDismissed && AccountManager.getInstance().isLoggedIn() && TextUtils.isEmpty(AccountManager.getInstance().getUserInfo().getMobile()) ? View.VISIBLE : View.GONE);
    }

    private boolean loadCards(LOAD_WAY loadway) {

        // REFRESH empties the list, resets the offset to 0 and reads the first page plus the total
        // count for currentLanguage; LOADMORE reads the next page from the current offset. Either
        // way loaded becomes the list size, so the next LOADMORE continues after the last card.
        // Example with limit 10 and 23 stored cards: REFRESH gives loaded 10 and total 23, and two
        // full LOADMOREs take loaded to 20 and then 23. The result is always true.
        List<Card> loadedCards;
        int totalCount;
        switch (loadway) {
            case REFRESH:
                cards.clear();
                pager.setLoaded(0);
                loadedCards = CardManager.getInstance(getActivity()).queryCards(getActivity(), pager.getLoaded(), pager.getLimit(), currentLanguage.getId());
                totalCount = CardManager.getInstance(getActivity()).getCardCount(getActivity(), currentLanguage.getId());
                cards.addAll(loadedCards);
                pager.setLoaded(cards.size());
                pager.setTotal(totalCount);
                break;
            case LOADMORE:
                loadedCards = CardManager.getInstance(getActivity()).queryCards(getActivity(), pager.getLoaded(), pager.getLimit(), currentLanguage.getId());
                updateLoadState(loadway);
                // An empty page leaves the list and pager unchanged and shows the load-more toast;
                // refreshCardList still runs after the switch.
                if (loadedCards.size() <= 0) {
                    Toast.makeText(getActivity(), R.string.load_more_toast, Toast.LENGTH_SHORT).show();
                    break;
                }
                cards.addAll(loadedCards);
                pager.setLoaded(cards.size());
                break;
        }
        refreshCardList();
        return true;
    }

    private void showTrialDialog() {
        // Builds a fresh dialog each time; cancel only dismisses it, while the positive button
        // opens login and then dismisses.
        trialDialog = new TrialDialog(getActivity());
        trialDialog.setMessage(R.string.trial_explain, false);
        trialDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                trialDialog.dismiss();
            }
        });
        trialDialog.setPositiveButton(R.string.register_login, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.start(getActivity());
                trialDialog.dismiss();
            }
        });
        trialDialog.show();
    }

    private void updateLoadState(LOAD_WAY pos) {
        // REFRESH stops the pull-to-refresh spinner; LOADMORE ends the load-more footer and tells
        // it whether the pager still has pages left.
        switch (pos) {
            case REFRESH:
                listView.setRefreshing(false);
                break;
            case LOADMORE:
                listView.onLoadMoreComplete(!pager.isAllLoaded(), true);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // One handler for the views wired in initViews, dispatched by view id; ids with no case do
        // nothing.
        switch (v.getId()) {
            case R.id.main_card_load_more:
                loadCards(LOAD_WAY.LOADMORE);
                break;

            case R.id.main_header_user_icon:
            case R.id.main_header_user_name:
                // 用户喜好分析
                EventTracker.getInstance().event(getActivity(), "main_avatar")
                        .put("status", AccountManager.getInstance().isLoggedIn() ? "1" : "0").track();

                if (!AccountManager.getInstance().isLoggedIn()) {
                    showTrialDialog();
                }
                break;
            case R.id.main_list_add_cards:
                EventTracker.getInstance().event(getActivity(), "main_card_add_bottom").track();

                openTaskStoreForLanguage();
                break;
            case R.id.main_list_header_bind_text:
                EventTracker.getInstance().event(getActivity(), "main_mobile_bind").track();
                // Request code 101 is matched in onActivityResult, which hides the bind header
                // after a successful bind.
                startActivityForResult(new Intent(getActivity(), BindPhoneActivity.class), 101);
                break;
            case R.id.main_list_header_bind_delete:
                EventTracker.getInstance().event(getActivity(), "main_mobile_bind_cancel").track();
                Logger.d(TAG, "main_list_header_login_delete click");
                bindHeaderContainer.setVisibility(View.GONE);
                // The flag keeps later updateHeaderVisibility calls from showing the bind header
                // again.
                bindDismissed = true;
                break;
            case R.id.main_list_header_login_text:
            case R.id.main_list_header_login_after:
                LoginActivity.start(getActivity());
                break;
            case R.id.main_list_header_login_delete:
                loginHeaderContainer.setVisibility(View.GONE);
                loginHeaderDismissed = true;
                break;
            case R.id.main_listview_header_new_card_category_text:
                // Opens the store with the fixed language id 5, not the current language.
                openTaskStore(5);
                break;
            case R.id.main_listview_header_new_card_category_delete:
                // The flag is stored in preferences so it outlives this fragment; the container
                // itself is hidden directly here.
                PrefsUtils.putBoolean("home_has_showed_daily_sentence_hint", true);
                categoryHeaderContainer.setVisibility(View.GONE);
                updateHeaderVisibility();
                break;

        }
    }

    private void openTaskStoreForLanguage() {
        // A null language falls back to -1, which makes openTaskStore start the store without a
        // language id.
        int languageId = currentLanguage != null ? currentLanguage.getId() : -1;
        openTaskStore(languageId);
    }

    private void openTaskStore(int languageId) {
        // Non-negative ids go through TaskStoreActivity.start with that language; a negative id
        // opens the store with a plain intent.
        if (languageId >= 0) {
            TaskStoreActivity.start(getActivity(), languageId);
        } else {
            Intent intent = new Intent(getActivity(), TaskStoreActivity.class);
            startActivity(intent);
        }
    }

    private void onSubscribeBroadcast(Intent intent) {
        // Reloads only when subscribe_result is true; a missing extra counts as false.
        boolean result = intent.getBooleanExtra("subscribe_result", false);
        if (result) {
            loadCards(LOAD_WAY.REFRESH);
        }
    }

    private void onUnsubscribeBroadcast(Intent intent) {
        // Three cases: success with no pending tap reloads the whole list; success after
        // onUnsubscribeClick set pendingRefresh removes only the card named by the cardId extra (0
        // if absent); failure leaves the list alone. A set flag is cleared afterwards whatever the
        // result.
        boolean result = intent.getBooleanExtra("subscribe_result", false);
        if (result & !pendingRefresh) {
            loadCards(LOAD_WAY.REFRESH);
        } else if (result) {
            long cardId = Long.valueOf(intent.getLongExtra("cardId", 0));
            removeCard(cardId);
        }
        if (pendingRefresh) {
            pendingRefresh = !pendingRefresh;
        }

    }

    @Override
    public void onCardSyncResult(final CardChangeResultEntity result) {
        // With no activity, no subscriptions or offline settings disabled, the list is only
        // reloaded. Otherwise a tip is chosen from the change count, offline caching may start,
        // the toast is prepared and shown 300 ms later through showSyncTip, and the list is
        // reloaded in this branch too.
        if (getActivity() == null || (Subscriber.getInstance().getSubscriptions() == null || Subscriber.getInstance().getSubscriptions().size() <= 0) || !OfflineSettings.isEnabled()) {
            refreshAfterSync();
        } else {
            String tipMsg;
            // 离线缓存 任务是否开启
            boolean isCacheTaskOpen = PrefsUtils.getBoolean("action_offline_task_switch",
                    true) && OfflineSettings.getMode() == 2;
            // The cache prompt is shown right away only when the cache task is on (switch on by
            // default and offline mode 2), there are changes and the prompt has not been shown
            // before; e.g. 3 changes, switch on, mode 2, flag unset gives true.
            final boolean showNow = isCacheTaskOpen && result.getChangeTotalCount() > 0 && !PrefsUtils.getBoolean("is_no_show_home_cache_tip", false);
            if (result.getChangeTotalCount() > 0) {
                // The count is put in with String.format, so the resource needs a matching integer
                // placeholder.
                tipMsg = String.format(getActivity().getString(R.string.home_card_sync_tips_count), result.getChangeTotalCount());
                if (isCacheTaskOpen) {
                    tipMsg = String.format(getActivity().getString(R.string.home_card_sync_tips_count_cache), result.getChangeTotalCount());
                    // 不立即提示时直接开始缓存
                    if (!showNow) {
                        bindCacheService(result);
                    }
                }
            } else {
                tipMsg = getActivity().getString(R.string.home_card_sync_tips_none);
            }
            try {
                // A toast that is still showing is reused and only gets new text and icon;
                // otherwise a new one is created on the root view.
                if (toast == null || !toast.isShowing()) {
                    toast = TipToastFactory.create(getActivity(), R.id.root_view, tipMsg);
                }
                toast.setText(tipMsg);
                toast.setIcon(R.drawable.bg_hjanimtoast_default);
                final String toastMsg = tipMsg;

                // The delayed runnable captures result, showNow and a final copy of the message
                // for showSyncTip.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showSyncTip(result, showNow, toastMsg);
                    }
                }, 300L);

            } catch (Exception ignore) {
                // An exception while building or scheduling the toast is printed and ignored, so
                // the reload below still runs.
                ignore.printStackTrace();
            }
            refreshAfterSync();
        }
    }

    private void showSyncTip(final CardChangeResultEntity result, final boolean showNow, String toastMsg) {
        // The position listener receives the toast's bounds. With showNow it asks MainActivity for
        // a cache tip view at those bounds moved up by the status bar height, e.g. top 300 with a
        // 60 px bar gives 240; tapping that view dismisses the toast and starts caching. Without
        // showNow it just dismisses the toast.
        CacheTipToast.PositionListener listener = new CacheTipToast.PositionListener() {
            @Override
            public void onPosition(int left, int top, int right, int bottom) {
                if (showNow && getActivity() != null) {
                    int statusBarHeight = ScreenUtils.getStatusBarHeight(getActivity());
                    ((MainActivity) getActivity()).showCacheTipView(left, top - statusBarHeight, right, bottom - statusBarHeight, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toast.dismiss(false);
                            bindCacheService(result);
                        }
                    });
                } else {
                    toast.dismiss(false);
                }
            }
        };

        // Does nothing if the toast stopped showing during the 300 ms delay. With showNow and a
        // resumed, visible fragment the prompt is marked as shown and displayed; with showNow but
        // a hidden fragment caching starts without a prompt. Otherwise the plain tip shows for
        // 1500 ms.
        if (toast.isShowing()) {
            if (showNow) {
                if (isResumed() && isVisible() && getUserVisibleHint()) {
                    PrefsUtils.putBoolean("is_no_show_home_cache_tip", true);
                    toast.setText(toastMsg);
                    toast.show(listener);
                } else {
                    bindCacheService(result);
                }
            } else {
                toast.showFor(1500, listener);
            }
        }
    }

    /**
     * 绑定缓存服务
     *
     * @param result
     */
    private void bindCacheService(final CardChangeResultEntity result) {
        // The change list is stored on the connection each time, so a later onServiceConnected
        // caches the newest list; when the service is already connected the list is cached
        // directly and no second bind is made.
        Intent intent = new Intent(getActivity(), OfflineCacheService.class);
        if (cacheConnection == null) {
            cacheConnection = new BindCacheServiceConnection();
        }
        cacheConnection.setCards(result.getChangeLists());
        if (cacheService != null) {
            cacheCards(result.getChangeLists());
        } else {
            getActivity().bindService(intent, // 绑定服务的intent
                    cacheConnection, // 连接
                    Context.BIND_AUTO_CREATE); // BIND_AUTO_CREATE表示如果service尚未创建的时候，则创建service
        }
    }

    private void refreshAfterSync() {
        // Always reloads from the store; the spinner is stopped only if it is still running, so
        // syncs not started by a pull leave it alone.
        loadCards(LOAD_WAY.REFRESH);
        if (listView.isRefreshing()) {
            updateLoadState(LOAD_WAY.REFRESH);
        }
    }

    @Override
    public void onTopClick(int position) {
        Logger.d(TAG, "onTopClick position = " + position);
        // Positions at or past the end of the list are logged and ignored; otherwise a pinned card
        // is unpinned and any other card is pinned.
        if (position >= cards.size()) {
            Logger.w(TAG, "invalid msg from onTopClick ");
            return;
        }
        final Card card = cards.get(position);
        if (card.isTop()) {
            EventTracker.getInstance().event(getActivity(), "main_card_more")
                    .put("action", "top_cancel").track();

            unpinCard(card, position);
        } else {
            EventTracker.getInstance().event(getActivity(), "main_card_more")
                    .put("action", "top").track();
            pinCard(card, position);
        }
    }

    private void unpinCard(Card card, int position) {
        // topTotalCount starts as the number of pinned cards; when it is not a usable slot (at
        // least the list size, or not past position) the count from getTotalCount is used instead.
        // If that count exceeds one page and more cards are stored than a page holds, the card is
        // dropped and loaded shrinks; otherwise it is reinserted at index count - 1. Example: 3
        // pinned of 10 shown, unpinning position 0 moves the card to index 2 and rebinds rows 0 to
        // 2.
        int topTotalCount = CardManager.getInstance(getActivity()).getTopCount(getActivity(), currentLanguage.getId());

        if (topTotalCount >= cards.size() || topTotalCount <= position)
            topTotalCount = CardManager.getInstance(getActivity()).getTotalCount(getActivity(), currentLanguage.getId());

        cards.remove(card);
        if (topTotalCount > pager.getLimit() && pager.getLimit() < pager.getTotal()) {
            cardAdapter.notifyItemRemoved(position);
            pager.reduceLoaded(1);
            loadMoreIfNeeded();
        } else {
            Logger.d(TAG, "topTotalCount = " + topTotalCount);
            Logger.d(TAG, "mList.size() = " + cards.size());
            cards.add(topTotalCount - 1, card);
            cardAdapter.notifyItemMoved(position, topTotalCount - 1);
            cardAdapter.notifyItemRangeChanged(position, (topTotalCount - position));
        }
        CardManager.getInstance(getActivity()).updateCard(getActivity(), card);
        card.setGroup(0);
        // Updates the list's header and footer bookkeeping to the adapter's new item count; pin,
        // unpin and unsubscribe all end with this call.
        listView.setHeaderFooter(headerFooterList, cardAdapter.getItemCount());

    }

    private void pinCard(final Card card, int position) {
        // Marks the card pinned in the store, sets group 1 and moves it to index 0. Only the
        // shifted rows are rebound: moving from position 3 rebinds rows 0 to 3, and min keeps the
        // range within the list.
        CardManager.getInstance(getActivity()).markTop(getActivity(), card);
        card.setGroup(1);
        cards.remove(card);
        cards.add(0, card);
        cardAdapter.notifyItemMoved(position, 0);
        cardAdapter.notifyItemRangeChanged(0, Math.min(position + 1, cards.size()));
        listView.setHeaderFooter(headerFooterList, cardAdapter.getItemCount());
    }

    @Override
    public void onUnsubscribeClick(int position) {

        // Positions at or past the end of the list are logged and ignored.
        if (position >= cards.size()) {
            Logger.w(TAG, "invalid msg from onTopClick " + position + ", " + cards.size());
            return;
        }
        Card temp = cards.get(position);
        EventTracker.getInstance().event(getActivity(), "main_card_more")
                .put("action", "unsubscribe")
                .put("cardtype", getCardTypeName(temp))
                .put("cardid", String.valueOf(temp.getID())).track();
        // A card with scope 100 is removed from CardManager and from the list at once; for any
        // other card only pendingRefresh is set, so the list changes when the UNSUBSCRIBE
        // broadcast arrives.
        if (temp.getScope() == 100) {
            CardManager.getInstance(getActivity()).removeFreshmanGuide(getActivity());
            removeCard(temp.getID());
        } else {
            pendingRefresh = true;

        }
        listView.setHeaderFooter(headerFooterList, cardAdapter.getItemCount());
    }

    private String getCardTypeName(Card card) {
        String cardtype = "";
        // Maps the template number to the type name used in tracking; unknown templates are
        // reported as news.
        switch (card.getCardTemplate()) {
            case 1:
                cardtype = "news";
                break;
            case 2:
                cardtype = "magazine";
                break;
            case 3:
                cardtype = "dailysentence";
                break;
            case 100:
                cardtype = "freshman_guide";
                break;
            default:
                cardtype = "news";
                break;
        }
        return cardtype;
    }

    private void removeCard(long cardId) {
        int index = -1;
        final int removeIndex;
        Card removeCard = null;
        // Linear scan for the first card with this id, with index kept in step with the loop; an
        // unknown id returns without any change.
        for (Card card : cards) {
            index++;
            if (card.getID() == cardId) {
                removeCard = card;
                break;
            }
        }
        if (removeCard == null) {
            return;
        }
        removeIndex = index;
        cards.remove(removeCard);
        // A hit lowers both loaded and total by one and, for a pinned card, the stored pinned
        // count as well.
        pager.reduceLoaded(1);
        pager.setTotal(pager.getTotal() - 1);
        if (removeCard.isTop()) {
            CardManager.getInstance(getActivity()).decrementTopCount();
        }

        Logger.d(TAG, "unsubscribeSuccess position = " + (removeIndex) + " Range = " + (cards.size() - index));

        // An emptied list also goes through refreshCardList so the empty-state content and footer
        // update.
        if (CollectionUtils.isEmpty(cards)) {
            cardAdapter.notifyItemRemoved(removeIndex);
            refreshCardList();
        } else {
            cardAdapter.notifyItemRemoved(removeIndex);
        }
        // After 200 ms the rows from the removed slot to the end are rebound, with cards.size()
        // read when the runnable runs; e.g. removing index 2 and leaving 7 cards rebinds rows 2 to
        // 6.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                cardAdapter.notifyItemRangeChanged(removeIndex, cards.size() - removeIndex);
            }
        }, 200);
        loadMoreIfNeeded();
    }

    private void loadMoreIfNeeded() {
        // Loads another page only when the page size is at most 4, the pager does not report all
        // loaded and the total is positive.
        if (pager.getLimit() <= 4 && !pager.isAllLoaded() && pager.getTotal() > 0) {
            loadCards(LOAD_WAY.LOADMORE);
        }
    }

    @Override
    public void onDataEmpty() {

    }

    @Override
    public void onHeadersChanged() {
        // Adapter-reported header changes are handled like login changes: only header visibility
        // is recomputed.
        refreshHeaders();
    }

    /**
     * 头条类卡片，第一条，index = -1
     */
    @Override
    public void onItemClick(int position) {
        showCardDetail(position, -1);
    }

    @Override
    public void showCardDetail(int position, int index) {
        // Index -1 opens the card's latest item; 0 and above pick from its last-stage list,
        // tracked as "second" for 0 and "third" for higher. currentPosition is saved first so
        // onActivityResult can rebind this card. News cards are marked read only at index -1,
        // magazine cards whenever opened. Any exception in the method is printed and swallowed.
        try {
            if (position >= cards.size()) {
                Logger.w(TAG, "invalid msg from onTopClick ");
                return;
            }
            currentPosition = position;
            final Card card = cards.get(position);
            EventTracker tracker = EventTracker.getInstance().event(getActivity(), "main_card_detailclick")
                    .put("cardid", NumberUtils.format(card.getID()));
            switch (card.getCardTemplate()) {
                case 1:
                    NewsCard newsCard = NewsCard.fromCard(card);
                    NewsInfo info = null;
                    if (index < 0) {
                        NewsDetailActivity.startInSingleActivityForResult(this, String.valueOf(newsCard.getLatestNews().getId()),
                                String.valueOf(newsCard.getID()), String.valueOf(newsCard.getUpdateStage()),
                                CARD_REQUEST_CODE);

                        CardManager.getInstance(getActivity()).markRead(card);
                        tracker.put("cardtype", "news")
                                .put("newsid", NumberUtils.format(newsCard.getLatestNews().getId()))
                                .put("source", "first").track();
                    } else {
                        info = newsCard.getLastStageNews().get(index);
                        NewsDetailActivity.startInSingleActivityForResult(this, String.valueOf(info.getId()),
                                String.valueOf(newsCard.getID()), String.valueOf(info.getStage()), CARD_REQUEST_CODE);

                        tracker.put("cardtype", "news")
                                .put("newsid", NumberUtils.format(info.getId()))
                                .put("source", index == 0 ? "second" : "third").track();
                    }
                    break;
                case 2:
                    MagazineCard magazineCard = MagazineCard.fromCard(card);
                    SubMagazine subMagazine = null;
                    if (index < 0) {
                        subMagazine = magazineCard.getLatestTopic();

                        tracker.put("cardtype", "magazine")
                                .put("topicid", NumberUtils.format(magazineCard.getLatestTopic().getLongTopicID()))
                                .put("source", "first").track();
                    } else {
                        subMagazine = magazineCard.getLastStageMagazine().get(index);

                        tracker.put("cardtype", "magazine")
                                .put("topicid", NumberUtils.format(magazineCard.getLatestTopic().getLongTopicID()))
                                .put("source", index == 0 ? "second" : "third").track();
                    }

                    MagazineDetailActivity.startFromMagazineForResult(this,
                            magazineCard.getID(), subMagazine.getLongTopicID(),
                            magazineCard.getMagazineID(), subMagazine.getSubMagazineID(),
                            subMagazine.getStage(), subMagazine.getTitle(), subMagazine.getImageUrl(),
                            "home_card", CARD_REQUEST_CODE);
                    CardManager.getInstance(getActivity()).markRead(card);
                    break;
                case 3:
                    DailyCard dailyCard = DailyCard.fromCard(card);
                    DailySentenceActivity.start(getActivity(), dailyCard.getPubDate(), card.getScope(), card);
                    tracker.put("cardtype", "dailysentence")
                            .put("sentenceid", dailyCard.getPubDate()).track();
                    break;
                case 100:
                    FreshmanGuideCard freshmanGuideCard = FreshmanGuideCard.fromCard(card);
                    // Template 100 hands the guide URI to whichever activity handles ACTION_VIEW
                    // for it.
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(freshmanGuideCard.getGuideURI()));
                    startActivity(intent);
                    tracker.put("cardtype", "freshman_guide").track();
                    break;
            }

            // 卡片 已读 相关
            if (card.isChanged()) {
                // The changed flag is cleared in memory and the list redrawn at once, while
                // saveCard runs on a new thread so the store write stays off the UI thread.
                card.setChanged(false);
                cardAdapter.notifyDataSetChanged();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        CardManager.getInstance(getActivity()).saveCard(card);
                    }
                }).start();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void openCardMenu(String clickTarget, int position) {
        final Card card = cards.get(position);
        EventTracker tracker = EventTracker.getInstance().event(getActivity(), "main_card_cardclick")
                .put("cardid", NumberUtils.format(card.getID()))
                .put("source", clickTarget);
        currentPosition = position;
        // Templates 1 and 2 open their menu screens for a result and 100 opens the guide URI; any
        // other template opens nothing but still gets the read handling below. currentPosition is
        // saved so onActivityResult can rebind this card.
        switch (card.getCardTemplate()) {
            case 1:
                NewsMenuActivity.startFromFragmentForResult(this, card, CARD_REQUEST_CODE);

                tracker.put("cardtype", "news").track();
                break;
            case 2:
                MagazineMenuActivity.startFromFragmentForResult(this, card, CARD_REQUEST_CODE);
                tracker.put("cardtype", "magazine").track();
                break;
            case 100:
                FreshmanGuideCard freshmanGuideCard = FreshmanGuideCard.fromCard(card);
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(freshmanGuideCard.getGuideURI()));
                startActivity(intent);
                tracker.put("cardtype", "freshman_guide").track();
                break;
        }

        // 卡片 已读 相关
        if (card.isChanged()) {
            card.setChanged(false);
            cardAdapter.notifyDataSetChanged();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    CardManager.getInstance(getActivity()).saveCard(card);
                }
            }).start();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d(TAG, "requestCode = " + requestCode + "  resultCode = "
                + resultCode);
        // 101 with RESULT_OK hides the bind header; a CARD_REQUEST_CODE result, whatever its
        // result code, rebinds the last opened card if that position still exists.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            bindHeaderContainer.setVisibility(View.GONE);
        } else if (CARD_REQUEST_CODE == requestCode) {
            if (currentPosition < cards.size()) {
                cardAdapter.notifyItemChanged(currentPosition);
            }
        }
    }

    class ActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d(TAG, "onReceive ...");
            // Subscribe and unsubscribe actions are matched case-sensitively, the rest ignoring
            // case. Login only refreshes headers, logout also reloads cards, guide completion and
            // initial sync start an account sync, and a language change reloads the list.
            if ("android.intent.action.SUBSCRIBE".equals(intent.getAction())) {
                onSubscribeBroadcast(intent);
            } else if ("android.intent.action.UNSUBSCRIBE".equals(intent.getAction())) {
                onUnsubscribeBroadcast(intent);
            } else if ("com.quavivik.account.ACTION_LOGIN_SUCCESS".equalsIgnoreCase(intent.getAction())) {
                refreshHeaders();
            } else if ("com.quavivik.account.ACTION_LOGOUT_SUCCESS".equalsIgnoreCase(intent.getAction())) {
                loadCards(LOAD_WAY.REFRESH);
                refreshHeaders();
            } else if ("android.intent.action.ACTION_FRESHMAN_GUIDE_COMPLETE".equalsIgnoreCase(intent.getAction())) {
                syncAccountInfo(false);
            } else if ("android.intent.action.INIT_SYNC_COMPLETE".equalsIgnoreCase(intent.getAction())) {
                // Card sync defaults to true when the extra is missing.
                boolean syncCards = intent.getBooleanExtra("key_need_sync_card", true);
                syncAccountInfo(syncCards);
                refreshHeaders();
            } else if ("android.intent.action.ACTION_CHANGE_LANG".equalsIgnoreCase(intent.getAction())) {
                loadCards(LOAD_WAY.REFRESH);
            }
        }
    }

    public class BindCacheServiceConnection implements ServiceConnection {
        /**
         * The change list waiting to be cached; it is separate from the fragment's displayed cards
         * list.
         */
        private List<Card> cards;

        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            // 成功建立连接后获取service对象
            cacheService = ((OfflineCacheService.Binder) iBinder).getService();
            if (cacheService != null) {
                // The status listener waits 2.5 s, then reports success or failure as the shared
                // tip toast for 1 s when the fragment is resumed and visible, or as a plain toast
                // otherwise. The fail icon is set only for failures, so on success a reused toast
                // keeps its current icon.
                cacheService.setTaskStatusListener(new OfflineCacheService.TaskStatusListener() {
                    @Override
                    public void onTaskStatus(final OfflineCacheTaskStatus status) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null) {
                                    return;
                                }

                                String msg = getString(R.string.home_card_sync_tips_cache_fail);
                                if (status == OfflineCacheTaskStatus.TASK_STATUS_SUCCEED) {
                                    msg = getString(R.string.home_card_sync_tips_cache_success);
                                }
                                if (isResumed() && isVisible() && getUserVisibleHint()) {
                                    if (toast == null) {
                                        toast = TipToastFactory.createWithText(getActivity(), R.id.root_view, msg);
                                    }
                                    toast.setText(msg);
                                    if (status != OfflineCacheTaskStatus.TASK_STATUS_SUCCEED) {
                                        toast.setIcon(R.drawable.bg_hjanimtoast_fail);
                                    }
                                    toast.showFor(1000, null);
                                } else {
                                    ToastUtils.show(getActivity(), msg);
                                }
                            }
                        }, 2500);
                    }
                });
                // The pending list is cached as soon as the connection is up.
                cacheCards(cards);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference makes the next bindCacheService bind again instead of calling
            // the service directly.
            cacheService = null;
        }

        public void setCards(List<Card> changeLists) {
            cards = changeLists;
        }
    }


    /**
     * 卡片 next cache
     *
     * @param changeLists
     */
    private void cacheCards(List<Card> changeLists) {
        // Does nothing until the service is connected, or when CollectionUtils reports the list
        // empty.
        if (cacheService != null && !CollectionUtils.isEmpty(changeLists)) {
            cacheService.cacheCards(changeLists);
        }
    }

    @Override
    public void onDetach() {
        // Unbinds only if bindCacheService has created a connection, and does so before
        // super.onDetach.
        if (cacheConnection != null) {
            getActivity().unbindService(cacheConnection);

        }
        super.onDetach();
    }

    public int getLanguageId() {
        // Uses currentLanguage's id when it differs from the NULL model's id, else the second
        // entry of languageList when that list has at least two items, else 6.
        int languageId = 6;
        if (currentLanguage != null && currentLanguage.getId() != LanguageModel.NULL.getId()) {
            languageId = currentLanguage.getId();
        } else if (languageList != null && languageList.size() >= 2) {
            languageId = languageList.get(1).getId();
        }
        return languageId;
    }

    private List<LanguageModel> languageList;

}
