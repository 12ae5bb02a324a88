/*
 * Shows one tappable title per filter level in a horizontal bar and lets the user pick an item for
 * each level from a drop-down popup. Each level's choice is tracked as an index into that level's
 * full item list plus a flag saying whether the level has been chosen at all. For levels after the
 * first, the popup offers only the items whose parent ID matches the item currently at the
 * previous level's index, or whose parent ID is "0". A pick is reported to the listener, shown in
 * the title, and then checked against later levels. Any later level that no longer fits is reset
 * to its first item. setFilterDataWithDefaults must run before any title exists, because every
 * other method reads the per-level lists it fills.
 */
package com.quavivik.normandy.view.filter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavivik.normandy.R;
import com.quavivik.hsview.filter.model.FilterData;
import com.quavivik.hsview.filter.model.FilterItem;
import com.quavivik.normandy.data.commodel.SecondaryMenuModel;
import com.quavivik.normandy.view.SecondaryMenuView;

import java.util.ArrayList;
import java.util.List;

import common.ColorUtil;
import common.DensityUtil2;
import common.FilterSelectListener;
import app.core.ListUtils;
public class FilterView extends LinearLayout implements PopupWindow.OnDismissListener {
    /**
     * Title TextViews in level order, so position i is the title for filterData element i.
     */
    private List<TextView> titleViews = new ArrayList<>();
    /**
     * filterData and sourceData hold the same FilterData instances in the same order, so items
     * read through either list are identical.
     */
    private List<FilterData> filterData = new ArrayList<>();
    private List<FilterData> sourceData = new ArrayList<>();
    /**
     * Each value indexes the level's full, unfiltered item list, never the filtered list shown in
     * the popup.
     */
    private List<Integer> selectedIndexes = new ArrayList<>();
    /**
     * False until the level has a default or a user pick. A false level shows its plain title and
     * is left out of getSelectedItems.
     */
    private List<Boolean> selectedFlags = new ArrayList<>();

    /**
     * The popup most recently created, kept so dismissMenu can close it before another opens.
     */
    PopupWindow popupWindow;
    private FilterSelectListener listener;

    public FilterView(Context context) {
        super(context);
        initView(context);
    }

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.drawable.lite_white_bottom_line_bg);
        setGravity(Gravity.CENTER_VERTICAL);
        // Draws the vertical divider drawable between adjacent titles, but not at the outer edges.
        setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        Drawable drawable = getResources().getDrawable(R.drawable.divider_line_vertical);
        setDividerDrawable(drawable);
    }

    public void setFilterData(List<FilterData> filterData, FilterSelectListener listener) {
        // Passing null for both defaults skips the default-selection passes, so every level starts
        // unselected at index 0.
        setFilterDataWithDefaults(filterData, null, null, listener);
    }

    public void setFilterDataWithDefaults(List<FilterData> filterData, @Nullable String defaultSelectedId, @Nullable String defaultSelectedCode, FilterSelectListener listener) {
        // A null or empty list returns early, leaving the previous titles, state and listener in
        // place.
        if (ListUtils.isEmpty(filterData)) {
            return;
        }
        this.listener = listener;
        titleViews.clear();
        selectedIndexes.clear();
        selectedFlags.clear();
        sourceData.clear();
        this.filterData.clear();
        removeAllViews();
        for (FilterData data : filterData) {
            // Modifies the caller's FilterData objects directly. A level with no list gets a
            // single default item, so later index 0 lookups always have an element.
            if (data.getList() == null) {
                FilterItem filterItem = new FilterItem("", "0", "全部");
                List<FilterItem> child = new ArrayList<>();
                child.add(filterItem);
                data.setList(child);
            }
        }
        for (int i = 0; i < filterData.size(); i++) {
            selectedIndexes.add(0);
            this.filterData.add(filterData.get(i));
            sourceData.add(filterData.get(i));
            selectedFlags.add(false);
        }
        // Defaults apply only to level 0. When several items match, the loop keeps the last one.
        // The code pass runs after the ID pass, so a code match overrides an ID match.
        if (!TextUtils.isEmpty(defaultSelectedId)) {
            for (int j = 0; j < this.filterData.get(0).getList().size(); j++) {
                if (defaultSelectedId.equals(this.filterData.get(0).getList().get(j).getId())) {
                    selectedIndexes.set(0, j);
                    selectedFlags.set(0, true);
                }
            }
        }
        if (!TextUtils.isEmpty(defaultSelectedCode)) {
            for (int k = 0; k < this.filterData.get(0).getList().size(); k++) {
                if (defaultSelectedCode.equalsIgnoreCase(this.filterData.get(0).getList().get(k).getCode())) {
                    selectedIndexes.set(0, k);
                    selectedFlags.set(0, true);
                }
            }
        }
        // Titles are built after the default pass, so a level-0 default is shown as the item's
        // title right away.
        for (int i = 0; i < filterData.size(); i++) {
            addTitleView(i, filterData.get(i).getTitle());
            setTitleText(i, true);
        }
    }

    private void addTitleView(final int index, String title) {
        final View itemView = LayoutInflater.from(getContext()).inflate(R.layout.view_filter_item, this, false);
        final TextView tvTitle = (TextView) itemView.findViewById(R.id.filter_title);
        tvTitle.setText(title);
        titleViews.add(tvTitle);
        // A weight of 1 on every title splits the bar's width equally between the levels.
        addView(itemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSecondaryMenu(index, itemView);
            }
        });
    }

    private void showSecondaryMenu(final int index, View itemView) {
        // Closes any open popup and clears the highlight on every title before this one is marked
        // selected.
        dismissMenu();
        itemView.setSelected(true);
        SecondaryMenuModel model = buildMenuModel(index);
        final List<FilterItem> shownItems = getFilteredItems(index);
        SecondaryMenuView secondaryMenuView = new SecondaryMenuView(getContext());
        // Converts the stored full-list index into a position in the filtered list. An unflagged
        // level passes -1, and a stored item missing from the filtered list also gives -1.
        secondaryMenuView.setPrimeDefaultSelection(selectedFlags.get(index) ? shownItems.indexOf(sourceData.get(index).getList().get(selectedIndexes.get(index))) : -1);
        popupWindow = createPopup(secondaryMenuView, model, false, new SecondaryMenuView.OnGroupItemClickListener() {
            @Override
            public void onGroupItemClick(int primeIndex, int subIndex) {
                popupWindow.dismiss();
                // Maps the tapped position in the filtered list back to its index in the full
                // list, which is the form selectedIndexes stores.
                int fullIndex = sourceData.get(index).getList().indexOf(shownItems.get(primeIndex));
                // Tapping the item that is already selected closes the popup without notifying the
                // listener or touching later levels.
                if (fullIndex == selectedIndexes.get(index) && selectedFlags.get(index)) {
                    return;
                }
                selectedFlags.set(index, true);
                selectedIndexes.set(index, fullIndex);
                FilterItem selectedItem = sourceData.get(index).getList().get(fullIndex);
                if (listener != null) {
                    listener.onFilterSelected(selectedItem, null);
                }
                updateTitle(index);
                // Checks the following levels against the newly chosen item, which may reset them.
                propagateSelection(index + 1, selectedItem);
            }
        });
        popupWindow.showAsDropDown(itemView);
        popupWindow.setOnDismissListener(this);
    }

    // Resets the following levels to their first item when their selection no longer fits the new parent.
    private void propagateSelection(int startIndex, @NonNull FilterItem parentOfNext) {
        // Stops at the last level, at an unselected level, or at a level with an empty list. An
        // unselected later level is therefore never reset.
        if (startIndex >= filterData.size() || !selectedFlags.get(startIndex) || ListUtils.isEmpty(filterData.get(startIndex).getList())) {
            return;
        }
        FilterItem currentItem = filterData.get(startIndex).getList().get(selectedIndexes.get(startIndex));
        // A level that conflicts with the new parent is reset to index 0 but stays flagged. Its
        // new first item is then passed on as the parent to check against the next level.
        if (currentItem == null || !selectedFlags.get(startIndex) || !hasConflict(startIndex, currentItem, parentOfNext)) {
            return;
        }
        // These resets update the titles but are not reported to the listener.
        selectedFlags.set(startIndex, true);
        selectedIndexes.set(startIndex, 0);
        updateTitle(startIndex);
        propagateSelection(startIndex + 1, filterData.get(startIndex).getList().get(0));
    }

    private boolean hasConflict(int index, FilterItem item, FilterItem parentToBeSelected) {
        // Conflict when the current item belongs to a different parent, unless its parent ID is
        // the wildcard "0".
        if (!parentToBeSelected.getId().equals(item.getParentID()) && !"0".equals(item.getParentID())) {
            return true;
        }
        // If the item itself fits, every item from getFilteredItems(index - 1) is also checked.
        // Any item whose parent ID is neither the new parent's ID nor "0" counts as a conflict.
        List<FilterItem> items = getFilteredItems(index - 1);
        for (FilterItem da : items) {
            if (!parentToBeSelected.getId().equals(da.getParentID()) && !"0".equals(da.getParentID())) {
                return true;
            }
        }
        return false;
    }

    private List<FilterItem> getFilteredItems(int primeIndex) {
        // Level 0 returns its own list unfiltered. For a later level whose previous level sits at
        // an item with ID "12", the result keeps items with parent ID "12" or "0", in their
        // original order, and skips null entries.
        if (primeIndex == 0) {
            return filterData.get(primeIndex).getList();
        }
        // Reads the previous level's stored index even when that level is unflagged, so an
        // unchosen parent acts as its first item.
        FilterItem primeItem = filterData.get(primeIndex - 1).getList().get(selectedIndexes.get(primeIndex - 1));
        List<FilterItem> subList = new ArrayList<>();
        for (FilterItem filterItem : filterData.get(primeIndex).getList()) {
            if (filterItem == null) {
                continue;
            }
            if (primeItem.getId().equals(filterItem.getParentID()) || "0".equals(filterItem.getParentID())) {
                subList.add(filterItem);
            }
        }
        FilterData curDataMapping = new FilterData();
        curDataMapping.setTitle(filterData.get(primeIndex).getTitle());
        curDataMapping.setKey(filterData.get(primeIndex).getKey());
        curDataMapping.setList(subList);
        return subList;
    }

    private void dismissMenu() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // Resets only the selected state of the title TextViews. The popup's own dismiss listener
        // also routes back here.
        for (int i = 0; i < titleViews.size(); i++) {
            if (titleViews.get(i) != null) {
                titleViews.get(i).setSelected(false);
            }
        }
    }

    private SecondaryMenuModel buildMenuModel(int filterDataIndex) {
        SecondaryMenuModel model = new SecondaryMenuModel();
        List<SecondaryMenuModel.MenuItemModel> primeMenulList = new ArrayList<>();
        // Menu entries come from the same filtered list that showSecondaryMenu uses to map taps
        // back, so the positions line up.
        List<FilterItem> primeDataList = getFilteredItems(filterDataIndex);
        for (FilterItem filterItem : primeDataList) {
            primeMenulList.add(toMenuItem(filterItem));
        }
        model.setMenulList(primeMenulList);
        return model;
    }

    private SecondaryMenuModel.MenuItemModel toMenuItem(FilterItem filterItem) {
        SecondaryMenuModel.MenuItemModel itemModel = new SecondaryMenuModel.MenuItemModel();
        itemModel.setID(filterItem.getId());
        itemModel.setTitle(filterItem.getTitle());
        return itemModel;
    }

    private PopupWindow createPopup(SecondaryMenuView menuView,
                                    SecondaryMenuModel model,
                                    boolean withSubMenu,
                                    SecondaryMenuView.OnGroupItemClickListener listener) {
        // The only caller in this class passes false, so just the two single-level background
        // colours are applied.
        if (withSubMenu) {
            menuView.setItemBg("#EDEDED");
            menuView.setItemSelBg("#F8F8F8");
            menuView.setItemBgSub("#F8F8F8");
            menuView.setItemSelBgSub("#F8F8F8");
        } else {
            menuView.setItemBg("#F8F8F8");
            menuView.setItemSelBg("#F8F8F8");
        }
        menuView.setWithSubMenu(withSubMenu);
        menuView.setData(model);
        menuView.setOnGroupItemClickListener(listener);
        LinearLayout parent = new LinearLayout(getContext());
        parent.setOrientation(LinearLayout.VERTICAL);
        parent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        parent.setBackgroundColor(ColorUtil.parseColor("#00000000"));
        int maxHeightDp = 312;
        final int maxHeightPx = DensityUtil2.dpToPx(getContext(), maxHeightDp);
        // With more than 6 entries, for example 7, the menu is capped at 312dp converted to pixels
        // and scrolls inside that height. With 6 or fewer it wraps its content.
        if (exceedsItemLimit(model, withSubMenu, 6)) {
            parent.addView(menuView, LinearLayout.LayoutParams.MATCH_PARENT, maxHeightPx);
        } else {
            parent.addView(menuView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        View shandow = new View(getContext());
        shandow.setBackgroundResource(R.drawable.pic_menu_shadow);
        // An 8dp shadow strip sits directly below the menu inside the same transparent container.
        parent.addView(shandow, LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil2.dpToPx(getContext(), 8));
        // The popup fills the screen, so the transparent area below the menu and shadow still
        // belongs to the popup.
        final PopupWindow popupWindow = new PopupWindow(parent, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(R.style.SecondaryMenuAnimation);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A non-null background lets the focusable, outside-touchable popup close on outside
        // touches and the back key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Tapping the transparent container outside the menu closes the popup.
        parent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        return popupWindow;
    }

    private boolean exceedsItemLimit(SecondaryMenuModel model, boolean subMenu, int maxCount) {
        // Any top-level list longer than maxCount exceeds the limit, whether or not sub-menus are
        // used.
        if (model.getMenulList() != null && model.getMenulList().size() > maxCount) {
            return true;
        }
        // With sub-menus, the largest nested list size is tracked as well. The search starts from
        // the top-level count and stops as soon as it passes maxCount.
        if (model.getMenulList() != null && subMenu) {
            int maxChild = model.getMenulList().size();
            for (SecondaryMenuModel.MenuItemModel item : model.getMenulList()) {
                if (item != null) {
                    for (SecondaryMenuModel.MenuItemModel m : item.getMenulList()) {
                        if (m.getMenulList() != null) {
                            maxChild = Math.max(maxChild, m.getMenulList().size());
                            if (maxChild > maxCount) {
                                return true;
                            }
                        }
                    }
                }
                maxChild = Math.max(maxChild, item.getMenulList().size());
                if (maxChild > maxCount) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onDismiss() {
        // Runs however the popup closes, whether by a pick, an outside tap or the back key, so the
        // title highlight is always cleared.
        dismissMenu();
    }

    /**
     * Returns one item per flagged level, in level order. Unflagged levels are skipped entirely
     * rather than filled with a placeholder.
     */
    public List<FilterItem> getSelectedItems() {
        List<FilterItem> items = new ArrayList<>();
        int i = 0;
        for (FilterData d : sourceData) {
            if (selectedFlags.get(i)) {
                FilterItem item = d.getList().get(selectedIndexes.get(i));
                // Writes the level's key onto the shared item object itself, so the change is
                // visible wherever that item is referenced.
                item.setKey(d.getKey());
                items.add(item);
            }
            i++;
        }
        return items;
    }

    private void updateTitle(int index) {
        setTitleText(index, false);
    }

    private void setTitleText(int index, boolean isInit) {
        // An unflagged level shows the level title. A flagged level shows the title of its
        // selected item, looked up in the full list.
        if (!selectedFlags.get(index)) {
            titleViews.get(index).setText(sourceData.get(index).getTitle());
        } else {
            FilterItem item = sourceData.get(index).getList().get(selectedIndexes.get(index));
            titleViews.get(index).setText(item.getTitle());
        }
    }

    public List<FilterData> getData() {
        // Returns the internal list itself, so changes made by the caller affect this view's
        // state.
        return filterData;
    }

}
