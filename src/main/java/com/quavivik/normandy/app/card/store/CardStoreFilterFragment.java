/*
 * Shows three dropdown filter bars (scope, category, sort) and keeps the chosen ids, all taken
 * from a loaded card config. bindViews picks the starting scopeId from the arguments, or forces it
 * to 4 while the "card_store_guide" preference is true. setConfig and setScopeId then call
 * applyScopeSelection, which finds that scope in the config and resets the category and sort to
 * their first entries. Each bar click builds a SecondaryMenuModel for the current scopeId and
 * shows it in a PopupWindow from createMenuPopup. Clicks do nothing until a config is set, and
 * dismissing any popup clears the bar highlights.
 */
package com.quavivik.normandy.app.card.store;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavivik.league.base.fragment.BaseFragment;
import com.quavivik.android.sdk.model.Property;
import com.quavivik.android.sdk.model.card.CardConfigResult2;
import com.quavivik.android.sdk.model.card.CardConfigWrapper2;
import com.quavivik.android.sdk.model.card.CategoryInfo;
import com.quavivik.normandy.R;
import com.quavivik.normandy.model.SecondaryMenuModel;
import com.quavivik.normandy.view.SecondaryMenuView;

import java.util.ArrayList;
import java.util.List;

import app.core.AccountManager3;
import app.core.CardApi;
import common.CardConfigCallback;
import common.CategoryMenuItemClickListener;
import common.ColorParser;
import app.core.DensityUtils;
import common.FilterCallback;
import common.OnFilterChangedListener;
import common.PopupBackgroundClickListener;
import common.PreferenceHelper;
import common.ScopeMenuItemClickListener;
import common.SortMenuItemClickListener;

public class CardStoreFilterFragment extends BaseFragment implements View.OnClickListener,
        PopupWindow.OnDismissListener {

    private View filterLayout;
    private View scopeLayout, languageLayout, timeLayout;
    private TextView scopeText, languageText, timeText;
    /**
     * Starting scope before bindViews reads the arguments and preference; it is kept as the key
     * that every menu builder filters the config by.
     */
    private long scopeId = 3;
    /**
     * Id of the first subcategory of the first category in the current scope, or 0 when that
     * lookup throws.
     */
    private long categoryId;
    /**
     * 默认 排序
     */
    private long sortId = 1;

    /**
     * The popups are kept so that a second tap on the same bar dismisses the open one instead of
     * opening another.
     */
    private PopupWindow scopePopup, languagePopup, timePopup;

    /**
     * Null until setConfig; onClick and all three menu builders return early while it is null.
     */
    private CardConfigResult2 config;

    /**
     * Positions inside the config lists, set by applyScopeSelection and passed to the menu views
     * as default selections; primeIndex is the scope's position in config.getData().
     */
    private int primeIndex;
    private int categoryIndex;
    private int subCategoryIndex;
    private int sortIndex;

    private OnFilterChangedListener scopeCallback;

    private OnFilterChangedListener languageCallback;

    private OnFilterChangedListener timeCallback;

    private FilterCallback callback;

    /**
     * The scope is stored in the arguments under "card_scope_id" and read back in bindViews when
     * the view is created.
     */
    public static CardStoreFilterFragment newInstance(int cardScopeId) {
        CardStoreFilterFragment storeFilterFragment = new CardStoreFilterFragment();
        Bundle extras = new Bundle();
        extras.putInt("card_scope_id", cardScopeId);
        storeFilterFragment.setArguments(extras);
        return storeFilterFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater lf = LayoutInflater.from(getActivity());
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = lf.inflate(R.layout.card_store_filter, container, false);
        bindViews(view);
        return view;
    }

    public void setConfig(CardConfigResult2 config) {
        this.config = config;
        // Re-derives the indices, ids and bar labels for whatever scopeId is current when the
        // config arrives.
        applyScopeSelection(scopeId);
    }

    public void setScopeId(int scopeId) {
        this.scopeId = scopeId;
        // Choosing a scope also resets category and sort to that scope's first entries, but only
        // once a config exists.
        applyScopeSelection(scopeId);
    }

    private void bindViews(View view) {

        filterLayout = view.findViewById(R.id.filter_layout);
        scopeLayout = view.findViewById(R.id.card_filter_scope_layout);
        languageLayout = view.findViewById(R.id.card_filter_language_layout);
        timeLayout = view.findViewById(R.id.card_filter_time_layout);
        scopeText = (TextView) view.findViewById(R.id.card_filter_scope);
        languageText = (TextView) view.findViewById(R.id.card_filter_language);
        timeText = (TextView) view.findViewById(R.id.card_filter_time);

        scopeLayout.setOnClickListener(this);
        languageLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);

        // getInt returns 0 when the key is absent, so a non-null Bundle without it sets scopeId to
        // 0.
        if (getArguments() != null) {
            scopeId = getArguments().getInt("card_scope_id");
        }
        // The preference defaults to true, so the scope is forced to 4 unless the flag has been
        // stored as false; this check runs after the arguments, so it wins.
        if (PreferenceHelper.getBoolean("card_store_guide", true)) {
            scopeId = 4;
        }

    }

    @Override
    protected void loadCardConfig() {
        // The result goes to a CardConfigCallback that holds this fragment.
        CardApi.getCardConfig(
                AccountManager3.getInstance().getAccessToken(),
                new CardConfigCallback(this));
    }

    @Override
    public void onClick(View v) {
        // Menus and their default selections are built from the config, so taps before it loads
        // are ignored.
        if (config == null) {
            return;
        }
        // All highlights are cleared first, so only the bar being opened is selected afterwards.
        clearTextSelection();
        switch (v.getId()) {
            case R.id.card_filter_scope_layout:
                toggleScopeMenu();
                break;
            case R.id.card_filter_language_layout:
                toggleLanguageMenu();
                break;
            case R.id.card_filter_time_layout:
                toggleTimeMenu();
                break;
        }
    }

    private void clearTextSelection() {
        scopeText.setSelected(false);
        languageText.setSelected(false);
        timeText.setSelected(false);
    }

    private void toggleScopeMenu() {
        // A tap on a bar whose popup is showing only closes it; onDismiss then clears the
        // highlight.
        if (scopePopup != null && scopePopup.isShowing()) {
            scopePopup.dismiss();
            return;
        }
        scopeText.setSelected(true);
        SecondaryMenuModel model = buildScopeMenuModel();
        SecondaryMenuView menuView = new SecondaryMenuView(getActivity());
        menuView.setPrimeDefaultSelection(primeIndex);
        // The scope menu is single-level, and the listener gets the same model so a clicked
        // position maps back to its item.
        scopePopup = createMenuPopup(menuView, model, false, new ScopeMenuItemClickListener(this, model));
        scopePopup.showAsDropDown(scopeText);
        scopePopup.setOnDismissListener(this);
    }

    /**
     * Every wrapper is scanned, and index counts all of them, so primeIndex is the absolute
     * position: with scope IDs [1, 3, 4] and scopeId 4, primeIndex becomes 2. If several match,
     * the last one wins; if none match, all fields and labels keep their previous values.
     */
    private void applyScopeSelection(long scopeId) {
        if (config == null) {
            return;
        }
        int index = 0;
        for (CardConfigWrapper2 wrapper : config.getData()) {
            if (wrapper.getCardScope().getID() == scopeId) {
                primeIndex = index;
                scopeText.setText(wrapper.getCardScope().getName());

                // If the first category's subcategory list is null or empty, the get throws before
                // setText. categoryId becomes 0 and the category label keeps its old text.
                if (wrapper.getCategoryList() != null && !wrapper.getCategoryList().isEmpty()) {
                    categoryIndex = 0;
                    subCategoryIndex = 0;
                    try {
                        categoryId = wrapper.getCategoryList().get(categoryIndex).getSubCategoryInfos().get(subCategoryIndex).getId();
                        languageText.setText(wrapper.getCategoryList().get(categoryIndex).getTitle());
                    } catch (Exception e) {
                        categoryId = 0;
                        e.printStackTrace();
                    }
                }

                // A scope without sort entries leaves sortId, sortIndex and the label unchanged
                // from the previous scope.
                if (wrapper.getSortList() != null && !wrapper.getSortList().isEmpty()) {
                    sortIndex = 0;
                    sortId = wrapper.getSortList().get(sortIndex).getID();
                    timeText.setText(wrapper.getSortList().get(sortIndex).getName());
                }
            }
            index++;
        }
    }

    private void toggleLanguageMenu() {
        if (languagePopup != null && languagePopup.isShowing()) {
            languagePopup.dismiss();
            return;
        }
        languageText.setSelected(true);
        // This menu becomes two-level only when hasSubMenu finds children; the saved category and
        // subcategory positions restore the highlighted rows.
        SecondaryMenuModel model = buildCategoryMenuModel(scopeId);
        SecondaryMenuView menuView = new SecondaryMenuView(getActivity());
        menuView.setPrimeDefaultSelection(categoryIndex);
        menuView.setMinorDefaultSelection(subCategoryIndex);
        boolean isWithSubMenu = menuView.hasSubMenu(model);
        languagePopup = createMenuPopup(menuView, model, isWithSubMenu, new CategoryMenuItemClickListener(this, model, isWithSubMenu));
        languagePopup.showAsDropDown(languageText);
        languagePopup.setOnDismissListener(this);
    }

    private void toggleTimeMenu() {
        if (timePopup != null && timePopup.isShowing()) {
            timePopup.dismiss();
            return;
        }
        timeText.setSelected(true);
        // Sort entries come only from the current scope, so positions line up with sortIndex from
        // applyScopeSelection.
        SecondaryMenuModel model = buildSortMenuModel(scopeId);
        SecondaryMenuView menuView = new SecondaryMenuView(getActivity());
        menuView.setPrimeDefaultSelection(sortIndex);
        timePopup = createMenuPopup(menuView, model, false, new SortMenuItemClickListener(this, model));
        timePopup.showAsDropDown(timeText);
        timePopup.setOnDismissListener(this);
    }

    private PopupWindow createMenuPopup(final SecondaryMenuView view, SecondaryMenuModel model,
                                        boolean isWithSubMenu, final SecondaryMenuView.OnGroupItemClickListener listener) {
        // With a submenu, the first column gets the darker #EDEDED background and turns #F8F8F8
        // when selected, matching the second column; single-level menus use #F8F8F8 throughout.
        if (isWithSubMenu) {
            view.setItemBg("#EDEDED");
            view.setItemSelBg("#F8F8F8");
            view.setItemBgSub("#F8F8F8");
            view.setItemSelBgSub("#F8F8F8");
        } else {
            view.setItemBg("#F8F8F8");
            view.setItemSelBg("#F8F8F8");
        }
        view.setWithSubMenu(isWithSubMenu);
        view.setData(model);
        view.setOnGroupItemClickListener(listener);

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The popup fills the screen, so this translucent layout acts as a dimmed backdrop behind
        // the menu.
        layout.setBackgroundColor(ColorParser.parse("#30000000"));
        int maxHeight = DensityUtils.dp2px(getActivity(), 312f);
        // Any level with more than 6 items caps the menu at 312dp so it scrolls instead of
        // growing; otherwise it wraps its content.
        if (hasMenuOverflow(model, isWithSubMenu, 6)) {
            layout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, maxHeight);
        } else {
            layout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // An 8dp shadow strip sits directly under the menu inside the backdrop.
        View shadowView = new View(getActivity());
        shadowView.setBackgroundResource(R.drawable.pic_menu_shadow);
        layout.addView(shadowView, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getActivity(), 8));

        PopupWindow menu = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        menu.setAnimationStyle(R.style.SecondaryMenuAnimation);
        menu.setFocusable(true);
        menu.setOutsideTouchable(true);
        // A background drawable is set so that outside touches and the back key can dismiss the
        // focusable popup.
        menu.setBackgroundDrawable(new BitmapDrawable());

        // Taps on the backdrop around the menu go to PopupBackgroundClickListener, which receives
        // the popup it belongs to.
        layout.setOnClickListener(new PopupBackgroundClickListener(this, menu));

        return menu;
    }

    // Whether any menu level holds more than maxSize items, so the menu height must be capped.
    private boolean hasMenuOverflow(SecondaryMenuModel model, boolean isWithSubMenu, int maxSize) {
        // The top level is checked first: with maxSize 6, seven scopes return true at once.
        if (model.getMenulList() != null && model.getMenulList().size() > maxSize) {
            return true;
        } else {
            // Lower levels are inspected only for two-level menus; maxItemSize starts at the
            // top-level count and is a running maximum across all levels.
            if (model.getMenulList() != null && isWithSubMenu) {
                int maxItemSize = model.getMenulList().size();
                for (SecondaryMenuModel.MenuItemModel primeItem : model.getMenulList()) {
                    if (primeItem != null) {
                        for (SecondaryMenuModel.MenuItemModel item : primeItem.getMenulList()) {
                            if (item.getMenulList() != null) {
                                maxItemSize = Math.max(maxItemSize, item.getMenulList().size());
                                if (maxItemSize > maxSize) {
                                    return true;
                                }
                            }
                        }
                    }
                    // Second-level size check: three categories where one holds 8 subcategories
                    // gives max(3, 8) = 8 > 6, so the menu is capped.
                    maxItemSize = Math.max(maxItemSize, primeItem.getMenulList().size());
                    if (maxItemSize > maxSize) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Scopes are listed in config order, which keeps menu positions equal to primeIndex.
     */
    private SecondaryMenuModel buildScopeMenuModel() {
        if (config == null) {
            return new SecondaryMenuModel();
        }

        SecondaryMenuModel root = new SecondaryMenuModel();
        List<SecondaryMenuModel.MenuItemModel> primeItems = new ArrayList<>();
        for (CardConfigWrapper2 wrapper : config.getData()) {
            primeItems.add(toPropertyItem(wrapper.getCardScope()));
        }
        root.setMenulList(primeItems);

        return root;
    }

    private SecondaryMenuModel buildCategoryMenuModel(long scopeId) {
        if (config == null) {
            return new SecondaryMenuModel();
        }

        SecondaryMenuModel root = new SecondaryMenuModel();
        List<SecondaryMenuModel.MenuItemModel> primeItems = new ArrayList<>();
        for (CardConfigWrapper2 wrapper : config.getData()) {
            // Only wrappers of the given scope contribute categories; each category gets its
            // subcategories as children, or an empty child list when there are none.
            if (wrapper.getCardScope().getID() == scopeId && wrapper.getCategoryList() != null) {
                for (CategoryInfo info : wrapper.getCategoryList()) {
                    SecondaryMenuModel.MenuItemModel primeItem = toCategoryItem(info);
                    primeItems.add(primeItem);
                    List<SecondaryMenuModel.MenuItemModel> minorItems = new ArrayList<>();
                    if (info.getSubCategoryInfos() != null) {
                        for (CategoryInfo subInfo : info.getSubCategoryInfos()) {
                            minorItems.add(toCategoryItem(subInfo));
                        }
                    }
                    primeItem.setMenulList(minorItems);
                }
            }
        }
        root.setMenulList(primeItems);

        return root;
    }

    private SecondaryMenuModel buildSortMenuModel(long scopeId) {
        if (config == null) {
            return new SecondaryMenuModel();
        }

        SecondaryMenuModel root = new SecondaryMenuModel();
        List<SecondaryMenuModel.MenuItemModel> primeItems = new ArrayList<>();
        for (CardConfigWrapper2 wrapper : config.getData()) {
            if (wrapper.getCardScope().getID() == scopeId && wrapper.getSortList() != null) {
                for (Property property : wrapper.getSortList()) {
                    primeItems.add(toPropertyItem(property));
                }
            }
        }
        root.setMenulList(primeItems);

        return root;
    }

    /**
     * Category and property items copy just the id and title into the menu item, using the
     * source's own getters.
     */
    private SecondaryMenuModel.MenuItemModel toCategoryItem(CategoryInfo categoryInfo) {
        SecondaryMenuModel.MenuItemModel item = new SecondaryMenuModel.MenuItemModel();
        item.setID(categoryInfo.getId());
        item.setTitle(categoryInfo.getTitle());
        return item;
    }

    private SecondaryMenuModel.MenuItemModel toPropertyItem(Property info) {
        SecondaryMenuModel.MenuItemModel item = new SecondaryMenuModel.MenuItemModel();
        item.setID(info.getID());
        item.setTitle(info.getName());
        return item;
    }

    public void setScopeCallback(OnFilterChangedListener scopeCallback) {
        this.scopeCallback = scopeCallback;
    }

    public void setLanguageCallback(OnFilterChangedListener languageCallback) {
        this.languageCallback = languageCallback;
    }

    public void setTimeCallback(OnFilterChangedListener timeCallback) {
        this.timeCallback = timeCallback;
    }

    /**
     * These getters expose the current selection, which only applyScopeSelection changes in this
     * class.
     */
    public long getScopeId() {
        return scopeId;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public long getSortId() {
        return sortId;
    }

    @Override
    public void onDismiss() {
        clearTextSelection();
    }

    public void setCallback(FilterCallback callback) {
        this.callback = callback;
    }


}
