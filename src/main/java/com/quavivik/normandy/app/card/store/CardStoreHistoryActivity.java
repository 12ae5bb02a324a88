/*
 * Lists up to 15 recently viewed cards from CardHistoryManager, lets the user clear them, and
 * opens a tapped card in NewsMenuActivity. onCreate finds the views before filling the list,
 * because the fill step uses them. historyCards is the adapter's backing list, so loading and
 * clearing change it in place. refreshEmptyState then switches between the list and the empty
 * text.
 */
package com.quavivik.normandy.app.card.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.normandy.R;
import com.quavivik.normandy.app.card.news.NewsMenuActivity;
import com.quavivik.account.app.BaseActivity;
import com.quavivik.normandy.app.card.model.Card;

import java.util.ArrayList;
import java.util.List;

import common.CardHistoryManager;
import common.HistoryCardAdapter;

public class CardStoreHistoryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Shared with historyAdapter, so it is only modified in place and never reassigned.
     */
    private List<Card> historyCards = new ArrayList<Card>();
    private HistoryCardAdapter historyAdapter;
    private ListView historyListView;
    private TextView emptyView;
    private View placeholderView;
    private Button clearButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.history_title);
        setContentView(R.layout.activity_history);
        // Must run before bindBackButton, which sets the adapter on historyListView and toggles
        // emptyView.
        findViews();
        bindBackButton();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.clear_history) {
            clearHistory();
        }
    }

    private void bindBackButton(){
        // Loaded only once at creation, so history recorded later appears only after the activity
        // is created again.
        historyCards.addAll(CardHistoryManager.getInstance(this).getRecentCards(15));
        historyAdapter = new HistoryCardAdapter(this, historyCards);
        historyListView.setAdapter(historyAdapter);
        historyListView.setOnItemClickListener(this);
        refreshEmptyState();
    }

    private void findViews() {
        historyListView = (ListView) findViewById(R.id.history_listView);
        emptyView = (TextView) findViewById(R.id.no_history);
        clearButton = (Button) findViewById(R.id.clear_history);
        clearButton.setOnClickListener(this);
    }

    private void clearHistory() {
        // Clears both the stored history and the in-memory list. The list view is then hidden in
        // favour of the empty text.
        CardHistoryManager.getInstance(this).clearAll();
        historyCards.clear();
        refreshEmptyState();
    }

    private void refreshEmptyState() {
        // When there are entries, the adapter redraws and the list is shown. When there are none,
        // only the empty text is shown, and the hidden adapter is not refreshed.
        if (historyCards != null && historyCards.size() > 0) {
            historyAdapter.notifyDataSetChanged();
            emptyView.setVisibility(View.GONE);
            historyListView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            historyListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        /**
         * 这里从历史记录。跳了指定的卡片内容
         */
        NewsMenuActivity.start(this, String.valueOf(historyCards.get(position).getID()));
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, CardStoreHistoryActivity.class);
        context.startActivity(intent);
    }
}
