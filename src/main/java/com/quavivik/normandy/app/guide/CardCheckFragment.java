/*
 * Shows the recommended cards for a chosen category as a checkable list and reports the current
 * selection to a listener. lazyLoad requests cards from RecommendRequests using the category given
 * through setCategory. On success the cards replace the list contents, every card is selected and
 * the adapter is attached. A row tap, a checkbox tap forwarded as a row click, or the select-all
 * view flips each card's subscribed flag and keeps selectedCards in step with it, then hands that
 * same list object to the listener. A failed request shows a dialog offering retry or a skip to
 * the discover tab.
 */
package com.quavivik.normandy.app.guide;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.league.base.fragment.BaseFragment;
import com.quavivik.imagerequest.HJImageLoader;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.scheme.SchemeActivity;
import com.quavivik.normandy.app.card.model.Card;
import com.quavivik.normandy.data.apimodel.guide.RecommendRequestResult;
import com.quavivik.normandy.data.commodel.DailyCard;
import com.quavivik.normandy.app.card.model.MagazineCard;
import com.quavivik.normandy.data.commodel.NewsCard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.core.BaseListAdapter;
import app.core.ConfirmDialog;
import app.core.EventTracker;
import app.core.LoadingDialogManager;
import common.RecommendCallback;
import common.RecommendRequests;
import app.core.ViewFinder;

public class CardCheckFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener
{
    /**
     * Cards the user has picked, kept in step with each card's subscribed flag; the same list
     * object is handed to the listener on every change, so the listener also sees later edits.
     */
    private List<Card> selectedCards = new ArrayList<>();
    /**
     * Backing list shared with the adapter, so clearing and refilling it here changes what the
     * rows show once the adapter is set or notified.
     */
    private List<Card> cards = new ArrayList<>();
    private BaseListAdapter<Card> adapter;
    private ConfirmDialog errorDialog;

    private TextView titleView;
    private View backView;
    private TextView selectAllView;
    private ListView listView;
    private CardCheckListener listener;
    /**
     * Category string sent with the recommend request; setCategory must be called before lazyLoad,
     * otherwise categoryId is still null when the request is built.
     */
    private String categoryId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_card_check, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        titleView = (TextView)view.findViewById(R.id.card_check_title);
        backView = view.findViewById(R.id.card_check_back);
        selectAllView = (TextView)view.findViewById(R.id.card_check_all);
        listView = (ListView)view.findViewById(R.id.card_check_lv);
        listView.setOnItemClickListener(this);
        backView.setOnClickListener(this);
        selectAllView.setOnClickListener(this);
        // Starting with no selection makes the first toggleSelectAll after loading select every
        // card.
        selectedCards.clear();
        // The adapter wraps the cards list itself and is attached to the ListView only after data
        // arrives, in handleSuccess.
        adapter = new CardCheckAdapter(getActivity(), cards);
    }

    @Override
    public void lazyLoad()
    {
        loadRecommend();
    }

    private void loadRecommend()
    {
        // The overrides below cast the raw response to RecommendRequestResult and route it to
        // handleSuccess or handleFail.
        RecommendRequests.getRecommendCards(getActivity(), categoryId, 0, 100, new RecommendCallback(getActivity())
        {
            @Override
            public boolean onRequestFail(Serializable normandyResponse, int requestType)
            {
                return handleFail((RecommendRequestResult) normandyResponse, requestType);
            }

            @Override
            public void onRequestSuccess(Serializable normandyResponse, int requestType, boolean isCache)
            {
                handleSuccess((RecommendRequestResult) normandyResponse, requestType, isCache);
            }

            @Override
            public void onRequestStart()
            {
                // Shows the loading dialog when the request starts.
                LoadingDialogManager.getInstance().show(getActivity(), false);
            }

            public void handleSuccess(RecommendRequestResult normandyResponse, int requestType, boolean isCache)
            {
                super.onRequestSuccess(normandyResponse, requestType, isCache);
                // Replaces rather than appends, so a retry that succeeds does not duplicate cards.
                cards.clear();
                cards.addAll(normandyResponse.getData().getCards());
                // With selectedCards empty and at least one card loaded, 0 < cards.size(), so
                // every card is selected and the label becomes cancel-select-all; with zero cards,
                // 0 >= 0 takes the deselect path instead.
                toggleSelectAll();
                // The adapter is attached after the flags are set, so the rows bind already
                // checked.
                listView.setAdapter(adapter);
                // The title shows how many cards were returned.
                titleView.setText(getString(R.string.guide_card_check_title, normandyResponse.getData().getCards().size()));
            }

            @SuppressWarnings("UnusedParameters") public boolean handleFail(RecommendRequestResult normandyResponse, int requestType)
            {
                super.onRequestFail(normandyResponse, requestType);
                // Shows the response message in the retry-or-skip dialog.
                showError(normandyResponse.getMessage());
                return true;
            }
        });
    }

    /**
     * The current state counts as all selected when selectedCards has at least as many entries as
     * cards. With 5 cards and 5 selected, selectAll is true, so the list is cleared, every card is
     * unsubscribed and the label reads select-all. With 5 cards and 3 selected, all 5 are added
     * and subscribed.
     */
    private void toggleSelectAll()
    {
        boolean selectAll = selectedCards.size() >= cards.size();
        // Clearing first keeps duplicates out when all cards are added back below.
        selectedCards.clear();

        if(!selectAll)
        {
            selectedCards.addAll(cards);
            EventTracker.getInstance().event(getActivity(), "evaluate_all").send();
        }
        else
        {
            EventTracker.getInstance().event(getActivity(), "evaluate_all_cancel").send();
        }
        // Row checkboxes read the subscribed flag in bindView, so callers must refresh the adapter
        // afterwards, as onClick does.
        for (Card card : cards)
        {
            card.setSubscribed(!selectAll);
        }
        if(listener != null)
        {
            listener.onCardCheckChanged(selectedCards);
        }
        updateSelectAllText(!selectAll);
    }

    private void updateSelectAllText(boolean selectAll)
    {
        selectAllView.setText(selectAll ? R.string.cancel_select_all : R.string.select_all);
    }

    private void showError(String msg)
    {
        // The dialog is built once and reused on later failures.
        if(errorDialog == null)
        {
            errorDialog = new ConfirmDialog(getActivity());
            errorDialog.setMessage(msg);
            errorDialog.setNegativeButton(R.string.pass_guide, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    errorDialog.dismiss();
                    // Skip leaves the guide by opening the discover tab and finishing the host
                    // activity.
                    openDiscover();
                    EventTracker.getInstance().event(getActivity(), "evaluate_network_skip").send();
                }
            });
            errorDialog.setPositiveButton(R.string.retry, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    errorDialog.dismiss();
                    // Retry repeats the whole request, which clears and reloads the cards on
                    // success.
                    loadRecommend();
                    EventTracker.getInstance().event(getActivity(), "evaluate_network_refresh").send();
                }
            });
        }
        errorDialog.show(false);
    }

    private void openDiscover()
    {
        // Opens the main discover tab through the app's scheme URI.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SchemeActivity.getMainTabScheme("discover"))));
        getActivity().finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Flips the tapped card's flag and then adds it to or removes it from selectedCards to
        // match, so the two stay consistent.
        Card card = (Card)parent.getAdapter().getItem(position);
        boolean subscribed = card.isSubscribed();
        card.setSubscribed(!subscribed);
        adapter.notifyDataSetChanged();

        if(subscribed)
        {
            selectedCards.remove(card);
        }
        else
        {
            selectedCards.add(card);
        }
        if(listener != null)
        {
            listener.onCardCheckChanged(selectedCards);
        }
        // The label follows the count. With 4 cards, unchecking one leaves 3 >= 4 false, so it
        // reads select-all; checking it again makes 4 >= 4 true and shows cancel-select-all.
        updateSelectAllText(selectedCards.size() >= cards.size());
    }

    @Override
    public void onClick(View v)
    {
        // Back is forwarded only when the host is FreshmanGuideActivity, whose onBackPressed
        // returns to the language step.
        if(v.getId() == R.id.card_check_back && getActivity() instanceof FreshmanGuideActivity)
        {
            getActivity().onBackPressed();
        }
        else if(v.getId() == R.id.card_check_all)
        {
            toggleSelectAll();
            // toggleSelectAll only changes flags, so the rows are refreshed here to redraw their
            // checkboxes.
            adapter.notifyDataSetChanged();
        }
    }

    public void setListener(CardCheckListener listener)
    {
        this.listener = listener;
    }

    public void setCategory(String category)
    {
        categoryId = category;
    }

    /**
     * Receives the live selectedCards list after each change.
     */
    public interface CardCheckListener
    {
        void onCardCheckChanged(List<Card> selectedCards);
    }

    /**
     * Binds each card's title, cover image, category and subscriber count, plus a checkbox
     * mirroring the subscribed flag.
     */
    static class CardCheckAdapter extends BaseListAdapter<Card>
    {
        public CardCheckAdapter(Context context, List<Card> models)
        {
            super(context, models);
        }

        @Override
        protected View createView(LayoutInflater inflater, int position, ViewGroup parent)
        {
            return inflater.inflate(R.layout.guide_card_check_item, parent, false);
        }

        @Override
        protected void bindView(final View rootView, final Card model, final int position, final ViewGroup parent)
        {
            TextView title = (TextView) ViewFinder.find(rootView, R.id.recommend_title);
            TextView visitors = (TextView) ViewFinder.find(rootView, R.id.recommend_visitor_count);
            ImageView cover = (ImageView) ViewFinder.find(rootView, R.id.recommend_pic);
            CheckBox check = (CheckBox) ViewFinder.find(rootView, R.id.card_guide_checkbox);

            title.setText(model.getName());
            String coverUrl = "";
            // The cover URL comes from the card converted to its template-specific type; other
            // templates keep the initial value.
            switch (model.getCardTemplate())
            {
                case Card.CARD_TEMPLATE_NEWS:
                    coverUrl = NewsCard.fromCard(model).getCoverImageUrl();
                    break;

                case Card.CARD_TEMPLATE_MAGAZINE:
                    coverUrl = MagazineCard.fromCard(model).getCoverImageUrl();
                    break;

                case Card.CARD_TEMPLATE_DAILY:
                    coverUrl = DailyCard.fromCard(model).getCoverImageUrl();
                    break;

                default:
                    break;
            }
            HJImageLoader.displayImage(coverUrl, cover);

            String categoryAndView = "";
            // The category title prefix is added only when the card has a category and its scope
            // is not 5. With 12 subscribers this gives "<title>\t|\t<label>:12", otherwise just
            // "<label>:12".
            if(model.getCategory() != null && model.getScope() != 5)
            {
                categoryAndView = String.format("%s\t|\t", model.getCategory().getTitle());
            }
            categoryAndView += getContext().getString(R.string.subscribe_count) + ":" + model.getSubscribeCount();
            visitors.setText(categoryAndView);
            check.setChecked(model.isSubscribed());
            // Forward checkbox clicks to the list so the row is toggled in onItemClick
            check.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    ((ListView)parent).performItemClick(rootView, position, position);
                }
            });
        }
    }
}
