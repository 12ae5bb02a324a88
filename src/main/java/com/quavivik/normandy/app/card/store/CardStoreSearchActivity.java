/*
 * Lets the user search cards by keyword within a chosen category, and offers stored card keywords
 * from a content provider as suggestions while typing. Typing runs refreshHistory and
 * queryHistory, which fill the suggestion popup. Pressing the search button saves the keyword and
 * runs loadData as a refresh; picking a history entry runs it without saving. loadData pages
 * results through CardApi into the shared cards list, which the adapter displays. A broadcast
 * receiver, registered in onCreate and unregistered in onDestroy, updates the subscribe state of
 * cards in that same list.
 */
package com.quavivik.normandy.app.card.store;

import app.core.RequestCallback;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.android.common.apiframework.BaseAPI;
import com.quavivik.android.uikit.swiperefresh.SwipeRefreshAdapterViewBase;
import com.quavivik.android.uikit.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.normandy.R;
import com.quavivik.account.app.BaseActivity;
import com.quavivik.hstask.service.Subscriber;
import com.quavivik.normandy.app.card.model.Card;
import com.quavivik.normandy.data.apimodel.card.CardSearchResult;
import com.quavivik.normandy.data.apimodel.card.CategoryInfo;
import com.quavivik.normandy.data.commodel.SearchHistoryEntity;

import java.util.ArrayList;
import java.util.List;

import app.core.EventTracker;
import app.core.AccountManager3;
import app.core.CardApi;
import common.CardSearchAdapter;
import common.CategoryPopup;
import app.core.LoadingDialogManager;
import app.core.RequestCallback3;
import common.SearchHistoryContract;
import common.SuggestionPopup;

public class CardStoreSearchActivity extends BaseActivity implements View.OnClickListener,
		TextWatcher, AdapterView.OnItemClickListener, CardSearchAdapter.OnSubscribeClickListener,
		SuggestionPopup.SuggestionListener, SwipeRefreshAdapterViewBase.OnLoadMoreListener {
	private static final String TAG = "CardSearchActivity";
	private LinearLayout hotLayout;// 热门推荐
	private TextView resultCountText;// 结果数目
	private View actionBar;
	private ImageView backButton;// 返回按钮
	private TextView levelText;// 级别
	private Button searchButton;// 搜索框的搜索按钮
	private EditText searchEdit;// 搜索框的编辑文件
	private SwipeRefreshPageListView<Card> resultListView;// 结果列表的listview
	private SuggestionPopup suggestionPopup;// 历史词
	private CategoryPopup categoryPopup;// 分类的弹窗
	/**
	 * Backing list handed to the adapter; refreshes clear and refill it in place, so the adapter
	 * keeps the same reference.
	 */
	private List<Card> cards = new ArrayList<>();
	private List<Card> searchCards;// 搜索到的卡片
	private List<Card> recommendCards;// 推荐的卡片
	private List<SearchHistoryEntity> historyList = new ArrayList<>();
	private ListView resultList;
	private ContentResolver contentResolver;
	private String keyword = "";
	private CardSearchAdapter resultAdapter;
	private List<CategoryInfo> categories = new ArrayList<CategoryInfo>();
	/**
	 * Sent with every search; stays 0 until a category is picked in the category popup.
	 */
	private int categoryId = 0;// 分类的id
	/**
	 * Count shown in resultCountText and given to the list view; 0 whenever recommendations stand
	 * in for search results.
	 */
	private int totalCount = 0;// 搜索出来总共的数量
	private BroadcastReceiver subscribeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing cardId reads as 0 and a missing result as false; with false,
			// updateSubscribeState leaves the card unchanged but still notifies the adapter.
			long id = intent.getLongExtra("cardId", 0L);
			boolean success = intent.getBooleanExtra("subscribe_result", false);
			if (intent.getAction().equalsIgnoreCase("android.intent.action.SUBSCRIBE")) {
				updateSubscribeState(true, success, id);
			} else if (intent.getAction().equalsIgnoreCase("android.intent.action.UNSUBSCRIBE")) {
				updateSubscribeState(false, success, id);
			}
		}
	};

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_card_search);
		setActionBarEnable(false);
		contentResolver = getContentResolver();// 内容提供者
		initViews(); // 初始化组件
		bindBackButton();// 注册订阅状态广播
		// Runs one second after creation; the text is then empty, so the prefix pattern matches
		// every stored card keyword and all history is offered.
		resultListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshHistory(searchEdit.getText().toString());
			}
		}, 1000);
	}

	/**
	 * Registers subscribeReceiver for both subscribe actions; onDestroy unregisters it, so the two
	 * calls must stay paired.
	 */
	private void bindBackButton() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.SUBSCRIBE");
		filter.addAction("android.intent.action.UNSUBSCRIBE");
		registerReceiver(subscribeReceiver, filter);
	}

	/**
	 * Linear search over the currently shown cards; returns null when the broadcast's card is not
	 * in the list.
	 */
	private Card findCardById(long id) {
		for (Card card : cards) {
			if (card.getID() == id) {
				return card;
			}
		}
		return null;
	}

	/**
	 * On success, the flag takes the action and the count moves by one, e.g. a successful
	 * subscribe on a card with count 5 leaves it subscribed with 6. The adapter is notified in
	 * every case where the card is found, so its row is redrawn.
	 */
	private void updateSubscribeState(boolean isSubscribeAction, boolean success, long id) {
		Card card = findCardById(id);
		if (card == null)
			return;
		if (success) {
			card.setSubscribed(isSubscribeAction);
			if (isSubscribeAction) {
				card.setSubscribeCount(card.getSubscribeCount() + 1);
			} else {
				card.setSubscribeCount(card.getSubscribeCount() - 1);
			}
		}
		resultAdapter.notifyDataSetChanged();
	}

	/**
	 * 初始化组件
	 */
	private void initViews() {
		hotLayout = (LinearLayout) findViewById(R.id.search_result_hot_ll);
		resultCountText = (TextView) findViewById(R.id.search_result_text);
		actionBar = findViewById(R.id.action_bar);
		backButton = (ImageView) findViewById(R.id.search_back);
		levelText = (TextView) findViewById(R.id.search_level_text);
		searchButton = (Button) findViewById(R.id.search_bt);
		searchEdit = (EditText) findViewById(R.id.search_edit);
		resultListView = (SwipeRefreshPageListView<Card>) findViewById(R.id.search_result_listView);
		resultList = resultListView.getListView();
		// Pull-to-refresh is off; new pages arrive only through onLoadMore.
		resultListView.setRefreshable(false);
		suggestionPopup = new SuggestionPopup(this);
		suggestionPopup.setFocusable(true);
		suggestionPopup.setOutsideTouchable(false);
		suggestionPopup.setTouchable(false);
		categoryPopup = new CategoryPopup(this);

		// When present, the extra must hold at least one category, because get(0) is read without
		// a size check.
		if (getIntent().getSerializableExtra("categoryList") != null) {
			categories.addAll((List<CategoryInfo>) getIntent().getSerializableExtra("categoryList"));
			levelText.setText(categories.get(0).getTitle().replace(" ", ""));
		}

		// Names are added in the same order as categories, so a popup position indexes categories
		// directly in CategoryItemClickListener.
		List<String> categoryNames = new ArrayList<String>();
		for (CategoryInfo categoryInfo : categories) {
			categoryNames.add(categoryInfo.getTitle());
		}

		categoryPopup.setCategories(categoryNames);
		categoryPopup.setListener(new CategoryItemClickListener());

		backButton.setOnClickListener(this);
		levelText.setOnClickListener(this);
		suggestionPopup.setOnItemClickListener(this);
		suggestionPopup.setListener(this);
		searchButton.setOnClickListener(this);
		searchEdit.addTextChangedListener(this);
		searchEdit.setOnClickListener(this);
		resultListView.setOnLoadMoreListener(this);
		resultAdapter = new CardSearchAdapter(this, cards);
		resultAdapter.setSubscribeListener(this);
		resultListView.setAdapter(resultAdapter);
	}

	/**
	 * Updates the label and categoryId and resets paging. It searches again only when the box has
	 * text; otherwise the category applies to the next search.
	 */
	class CategoryItemClickListener implements AdapterView.OnItemClickListener {

		private CategoryItemClickListener() {
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			levelText.setText(categories.get(position).getTitle().replace(" ", ""));
			categoryId = (int) categories.get(position).getId();
			resultListView.setCurrentOffset(0);
			if (!TextUtils.isEmpty(searchEdit.getText())) {
				loadData(SwipeRefreshPageListView.LoadDataType.REFRESH);
			}

		}
	}

	/**
	 * save keyword to database
	 */
	private void saveKeyword() {
		// Stores the trimmed text with type "card". Repeats are inserted again, and queryHistory
		// collapses them with GROUP BY.
		ContentValues values = new ContentValues();
		values.put("keyword", searchEdit.getText().toString().trim());
		values.put("type", "card");
		contentResolver.insert(SearchHistoryContract.CONTENT_URI, values);

	}

	/**
	 * Deletes only card-type rows, then empties the in-memory list and the popup and hides it.
	 */
	private void clearHistory() {
		contentResolver.delete(SearchHistoryContract.CONTENT_URI,
				"type =?", new String[] { "card" });
		historyList.clear();
		suggestionPopup.setHistory(historyList);
		showSuggestions(false);
	}

	/**
	 * A refresh always requests offset 0; a load-more uses the list view's current offset. The
	 * page size comes from the list view, and the keyword is the raw, untrimmed box text.
	 */
	private void loadData(SwipeRefreshPageListView.LoadDataType loadType) {
		CardApi.searchCards(loadType == SwipeRefreshPageListView.LoadDataType.REFRESH ? 0
				: resultListView.getCurrentOffset(),
				resultListView.getPageSize(), AccountManager3.getInstance().getUserId(), 0, 0,
				categoryId, searchEdit.getText().toString(), BaseAPI.RequestType.NET_ONLY,
				new RequestCallback3<CardSearchResult>() {

					@Override
					public void onRequestStart() {
						super.onRequestStart();
						// Only refreshes reset the total and show the blocking dialog; the
						// callbacks dismiss it for refreshes only, so the show and dismiss calls
						// stay balanced.
						if (loadType == SwipeRefreshPageListView.LoadDataType.REFRESH) {
							resultListView.setTotalCount(0);
							LoadingDialogManager.getInstance().show(
									CardStoreSearchActivity.this);
						}
					}

					@Override
					public boolean onRequestFail(CardSearchResult rawData, int errorNo) {
						super.onRequestFail(rawData, errorNo);
						if (loadType == SwipeRefreshPageListView.LoadDataType.REFRESH) {
							LoadingDialogManager.getInstance().dismiss();
						}
						return true;
					}

					@Override
					public void onRequestSuccess(CardSearchResult data, int errorType) {
						if (loadType == SwipeRefreshPageListView.LoadDataType.REFRESH) {
							LoadingDialogManager.getInstance().dismiss();
							cards.clear();
							recommendCards = data.getRecommendCards();
							searchCards = data.getSearchCards();
							// Example: 3 search cards with a total of 40 show those 3, hide the
							// hot header and read "40" plus the count suffix. No search cards
							// shows the recommendations instead, with the count 0 and the hot
							// header visible.
							if (searchCards != null && searchCards.size() > 0) {
								totalCount = data.getTotalCountOfSearchCards();
								cards.addAll(searchCards);
								hotLayout.setVisibility(View.GONE);
							} else {
								if (recommendCards != null) {
									cards.addAll(recommendCards);
									totalCount = 0;
								}
								hotLayout.setVisibility(View.VISIBLE);
							}
							// Only the number is colored green; the suffix string is appended
							// after it without the span.
							Spannable span = new SpannableString(String.valueOf(totalCount));
							span.setSpan(new ForegroundColorSpan(getResources().getColor(
									R.color.green)), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

							resultCountText.setText(span);
							resultCountText.append(getResources().getString(
									R.string.card_search_count));
							resultCountText.setVisibility(View.VISIBLE);
							resultListView.setData(cards, totalCount);
							// Scrolls back to the top, since the new results replace the old ones.
							resultList.setSelection(0);
						} else if (loadType == SwipeRefreshPageListView.LoadDataType.LOAD_MORE) {
							// Load-more appends only search cards, never recommendations.
							resultListView.appendData(data.getSearchCards());
						}
					}

				});
	}

	/**
	 * when select keyword from history
	 * 
	 * @param position
	 */
	private void selectHistory(int position) {
		// The position indexes historyList as last handed to the popup by refreshHistory.
		keyword = historyList.get(position).getKeyname();
		// Sets the label to the category matching categoryId; if none matches, e.g. categoryId 0
		// with no category of id 0, the label is left as it is.
		for (int i = categories.size() - 1; i >= 0; i--) {
			if (categories.get(i).getId() == categoryId) {
				String tempString = categories.get(i).getTitle();
				levelText.setText(tempString.replace(" ", ""));
				break;
			}
		}
		// The watcher is removed while the text is set, so afterTextChanged does not requery
		// history and reopen the popup.
		searchEdit.removeTextChangedListener(this);
		searchEdit.setText(keyword.trim());
		searchEdit.clearFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
		searchEdit.addTextChangedListener(this);
		// 卡片库检索
		EventTracker.getInstance()
				.event(this, "cardstore_search_send")
				.param("keywords", searchEdit.getText().toString().trim())
				.send();
		// The keyword already comes from history, so it is not saved again before searching.
		loadData(SwipeRefreshPageListView.LoadDataType.REFRESH);
	}

	/**
	 * refresh history while input keyword
	 * 
	 * @param keyword
	 */
	private void refreshHistory(String keyword) {
		// Replaces historyList, so later history clicks index this newest result; an empty result
		// hides the popup.
		historyList = queryHistory(keyword);
		suggestionPopup.setHistory(historyList);
		showSuggestions(historyList != null && historyList.size() > 0);
	}

	private List<SearchHistoryEntity> queryHistory(String keyword) {
		List<SearchHistoryEntity> list = new ArrayList<SearchHistoryEntity>();

		// The selection is a prefix match plus GROUP BY, so duplicate keywords appear once. With
		// "ab" typed, it matches "abc" and "abd"; a % or _ typed by the user acts as a LIKE
		// wildcard.
		final String keywordQueryString = "keyword like ? and "
				+ "type =? " + " GROUP BY "
				+ "keyword";

		Cursor cursor = contentResolver.query(SearchHistoryContract.CONTENT_URI, null,
				keywordQueryString, new String[] { keyword + "%", "card" }, "ID"
						+ " desc ");// 排序降序
		SearchHistoryEntity entity;
		for (cursor.moveToFirst(); !(cursor.isAfterLast()); cursor.moveToNext()) {
			entity = new SearchHistoryEntity();
			entity.setID(cursor.getInt(cursor.getColumnIndexOrThrow("ID")));

			entity.setKeyname(cursor.getString(cursor
					.getColumnIndexOrThrow("keyword")));
			list.add(entity);
		}
		cursor.close();
		return list;
	}

	private void showSuggestions(boolean isShow) {
		// Guards against the delayed runnable or a text change trying to show the popup after the
		// activity has begun finishing.
		if (isFinishing()) {
			return;
		}
		if (isShow) {
			suggestionPopup.showAsDropDown(actionBar);
		} else {
			suggestionPopup.dismiss();
		}
	}

	/**
	 * Keeps the suggestion popup and the soft keyboard in step with the search box focus.
	 */
	private void setSearchFocus(boolean isFocus) {
		showSuggestions(isFocus);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (isFocus) {
			searchEdit.requestFocus();
			imm.showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT);
		} else {
			searchEdit.clearFocus();
			imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_back:
			// 点击返回
			EventTracker.getInstance().event(this, "cardstore_search_cancel").send();
			finish();
			break;
		case R.id.search_level_text:
			// 类别
			setSearchFocus(false);
			categoryPopup.show(actionBar, 0, 0);
			break;
		case R.id.search_edit:
			setSearchFocus(true);
			break;
		case R.id.search_bt:
			// The tracking event is sent even when the input is empty.
			EventTracker.getInstance().event(this, "cardstore_search_send")
					.param("keywords", searchEdit.getText().toString().trim()).send();
			// Whitespace-only input counts as empty: it shows a toast and sends no request.
			if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
				setSearchFocus(false);
				saveKeyword();
				resultListView.setCurrentOffset(0);
				loadData(SwipeRefreshPageListView.LoadDataType.REFRESH);

			} else {
				Toast.makeText(this, R.string.input_empty, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Each edit requeries the provider and shows or hides the popup.
		refreshHistory(s.toString());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(subscribeReceiver);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selectHistory(position);
	}

	@Override
	public void onSubsribeButtonClick(Button button, int position) {
		Card card = cards.get(position);
		if (card == null) {
			return;
		}
		button.setEnabled(false);
		if (Subscriber.getInstance().isSubscribed(card.getID())) {
			button.setText(R.string.unsubscribing);
		} else {
			button.setText(R.string.subscribing);
		}
	}

	@Override
	public void onClearButtonClick() {
		EventTracker.getInstance().event(this, "cardstore_search_history_clear").send();
		clearHistory();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d(TAG, "keyCode = " + keyCode);
		// With the suggestion popup open, back closes the popup and consumes the key instead of
		// leaving the screen.
		if (suggestionPopup.isShowing() && keyCode == KeyEvent.KEYCODE_BACK) {
			searchEdit.clearFocus();
			suggestionPopup.dismiss();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onLoadMore() {
		// Continues from the list view's current offset with the same keyword and category.
		loadData(SwipeRefreshPageListView.LoadDataType.LOAD_MORE);

	}
}
