/*
 * Shows a card's summary on a header page: newInstance puts the card into the arguments under
 * "intent_card", onCreate reads it back, and onCreateView writes its summary into the layout.
 */
package com.quavivik.normandy.app.card.magazine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.hsbase.fragment.HSBaseFragment;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.card.model.Card;

/**
 * The second page of a card menu's header: the card's summary.
 */
public class CommonMenuHeaderDetailFragment extends HSBaseFragment {

    private Card card;

    /** Called by the header page adapter through reflection. */
    public static CommonMenuHeaderDetailFragment newInstance(Card card) {
        CommonMenuHeaderDetailFragment fragment = new CommonMenuHeaderDetailFragment();
        Bundle args = new Bundle();
        // Kept in the arguments rather than only in a field, so the card comes back when the
        // system recreates the fragment.
        args.putSerializable("intent_card", card);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() returns null for a fragment not made through newInstance, so this line
        // needs that factory.
        card = (Card) getArguments().getSerializable("intent_card");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_list_header_detail, container, false);
        // A null card leaves the layout's own summary text in place.
        if (card != null) {
            ((TextView) view.findViewById(R.id.card_summary)).setText(card.getSummary());
        }
        return view;
    }
}
