/*
 * Provides the league home screen by reusing MyCirclesFragment, but it returns its own inflated
 * layout and puts that layout's shared action bar into league mode.
 */
package com.quavivik.normandy.app.league;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.league.app.topic.MyCirclesFragment;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.main.MainActionbarView;

/**
 * 社团首页
 */

public class LeagueHomeFragment extends MyCirclesFragment{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_league_home, container, false);
        ((MainActionbarView)view.findViewById(R.id.main_action_bar_view)).setViewType(MainActionbarView.ViewType.LEAGUE);
        return view;
    }
}
