/*
 * Fills the left menu's ListView with two kinds of row. getItemViewType tells a divider from an
 * item by its action id, and createView and bindView both ask it again for each position, so the
 * inflated layout and the binding always agree.
 */
package com.quavivik.normandy.app.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.normandy.R;

import app.core.BaseListAdapter;
import app.core.CommentMenuItem;

/**
 * The rows of the left menu: a divider for ACTION_ID_DIVIDER, else an icon and a title.
 */
public class LeftAdapter extends BaseListAdapter<CommentMenuItem> {
    private static final int TYPE_DIVIDER = 0;
    private static final int TYPE_ITEM = 1;

    public LeftAdapter(Context context) {
        super(context);
    }

    @Override
    public int getViewTypeCount() {
        // Two kinds, matching TYPE_DIVIDER and TYPE_ITEM. ListView recycles views per kind, so a
        // divider view is never handed to an item row.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getActionId() == LeftMenuFragment.Companion.getACTION_ID_DIVIDER() ? TYPE_DIVIDER : TYPE_ITEM;
    }

    @Override
    protected View createView(LayoutInflater inflater, int pos, ViewGroup parent) {
        int layout = getItemViewType(pos) == TYPE_DIVIDER ? R.layout.left_menu_list_divider : R.layout.left_menu_list_item;
        return inflater.inflate(layout, parent, false);
    }

    @Override
    protected void bindView(View view, CommentMenuItem item, int pos, ViewGroup parent) {
        // Divider rows have nothing to bind.
        if (getItemViewType(pos) == TYPE_DIVIDER) {
            return;
        }
        ((ImageView) view.findViewById(R.id.left_menu_item_icon)).setImageDrawable(item.getIcon());
        ((TextView) view.findViewById(R.id.left_menu_item_title)).setText(item.getTitle());
    }
}
