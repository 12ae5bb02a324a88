/*
 * Inflates the menu layout and keeps its two text views; setListenDataData fills them from the
 * provider and reset empties them, each after the base class has done its own work.
 */
package com.quavivik.content.listening.fragment;

import org.jetbrains.annotations.NotNull;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.content.listening.R;
import com.quavivik.content.listening.model.HSListenDataProvider;

/**
 * The menu page of a listening screen: the title and introduction of what is listened to.
 */
public class ListeningMenuFragment extends BaseListeningFragment {

    private TextView titleView;

    private TextView introView;

    /**
     * The views are found here, so setListenDataData and reset must not run before this, or the
     * fields are still null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listening_menu, container, false);
        titleView = (TextView) view.findViewById(R.id.listening_menu_title);
        introView = (TextView) view.findViewById(R.id.listening_menu_intro);
        return view;
    }

    @Override
    public void setListenDataData(@NotNull HSListenDataProvider data) {
        super.setListenDataData(data);
        titleView.setText(data.getTitle());
        introView.setText(data.getIntroduction());
    }

    @Override
    public void reset() {
        super.reset();
        // Null text shows an empty view, ready for the next data.
        titleView.setText(null);
        introView.setText(null);
    }
}
