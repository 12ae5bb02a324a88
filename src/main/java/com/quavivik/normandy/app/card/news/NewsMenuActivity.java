/*
 * Opens the news menu screen for a card. The loading, card conversion, click and adapter hooks of
 * CommonMenuActivity are overridden here with empty bodies, and getCoverImageUrl returns null. The
 * static helpers build the launch intent either with a card id under "cardid" or with a Card
 * object under "menu_card_obj". The object can be flagged as coming from the card store, or it can
 * be started for a result from a fragment.
 */
package com.quavivik.normandy.app.card.news;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.normandy.app.card.base.CommonMenuActivity;
import com.quavivik.normandy.app.card.model.Card;

public class NewsMenuActivity extends CommonMenuActivity {

    @Override
    public void requestDataSource(SwipeRefreshPageListView.LoadDataType type, int index, boolean needResetPageIndex) {
        // 这里什么都不干

    }

    @Override
    public void handleSuccessMessage(SwipeRefreshPageListView.LoadDataType type) {

    }

    @Override
    public void refreshNewsReadStatus(SwipeRefreshPageListView.LoadDataType type){

    }

    @Override
    public void convertCard(Card data) {

    }

    @Override
    public String getCoverImageUrl() {
        // Always returns null, so this screen supplies no cover image url to its base class.
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void setAdapter() {

    }


    public static void start(Context context, String cardId) {
        Intent intent = new Intent(context, NewsMenuActivity.class);
        intent.putExtra("cardid", cardId);
        context.startActivity(intent);
    }

    public static void startFromCardStores(Context context, Card card) {
        Intent intent = new Intent(context, NewsMenuActivity.class);
        // Putting the Card straight into the intent requires it to be Serializable or Parcelable.
        intent.putExtra("menu_card_obj", card);
        intent.putExtra("key_card_from_store", true);
        context.startActivity(intent);
    }

    public static void startForSingleInstance(Context context, String cardId) {
        Intent intent = new Intent(context, NewsMenuActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing instance on the back stack is reused and the
        // activities above it are cleared. The new card id then arrives through onNewIntent
        // instead of a fresh onCreate.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("cardid", cardId);
        context.startActivity(intent);
    }


    public static void startFromFragmentForResult(Fragment fragment, Card card, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), NewsMenuActivity.class);
        intent.putExtra("menu_card_obj", card);
        // The result goes back to the fragment's onActivityResult with this requestCode.
        fragment.startActivityForResult(intent, requestCode);
    }
}
