/*
 * Builds and runs the app's left side menu: a header with avatar, user name, gold count and
 * message badge, a row of tool download entries, and a list whose entries depend on login state.
 * buildMenuItems fills menuItems, LeftMenuAdapter renders them, and onItemClick dispatches by item
 * type to screens and analytics events. Callbacks from the language, account, balance and message
 * listeners keep header and list current. Registrations made in onCreate and onViewCreated are
 * undone in onDestroy. The language entry must stay at index 0, because onLangChanged edits
 * menuItems.get(0) directly.
 */
package com.quavivik.normandy.app.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.app.MyAccountActivity;
import com.quavivik.android.uikit.roundimageview.RoundedImageView;
import com.quavivik.browser.JSWebViewActivity;
import com.quavivik.framework.studytool.entity.ToolItemType;
import com.quavivik.framework.studytool.widget.HJToolDownloadView;
import com.quavivik.imagerequest.HJImageLoader;
import com.quavivik.league.app.me.MyTopicsActivity;
import com.quavivik.normandy.MainActivity;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.account.AccountHelper;
import com.quavivik.normandy.app.guide.LangSelectActivity;
import com.quavivik.normandy.app.me.AccountFragment;
import com.quavivik.normandy.app.me.MyFavoritesActivity;
import com.quavivik.normandy.app.setting.SettingActivity;
import com.quavivik.normandy.data.api.ApiUtil;
import com.quavivik.normandy.data.commodel.LanguageModel;

import java.util.ArrayList;
import java.util.List;

import common.AccountCallbacks;
import common.AccountManager;
import common.ActionTracker;
import common.BalanceListener;
import common.BaseListAdapter2;
import common.BaseMenuAdapter;
import common.DensityUtil2;
import common.EventCenter;
import common.JsBridge;
import common.LanguageManager;
import common.MailOpener;
import common.MenuItem2;
import common.MenuVisibilityListener;
import common.MessageNotifyListener;
import common.PlaceholderOptions;
import common.PlanTaskController;
import common.PreferenceReader;
import common.ResourceNames;
import common.ToolItem;
import common.ToolItemFactory;
import common.UserInfoObserver;

public class LeftMenuFragment extends AccountFragment
        implements AccountCallbacks.AccountListener, LanguageManager.LanguageListener,
        MenuVisibilityListener, BalanceListener, MessageNotifyListener {

    /**
     * Type codes stored in each MenuItem2; LeftMenuAdapter also reuses 0 and 1 as list view types.
     */
    static final int MENU_TYPE_DIVIDER = 0;
    static final int MENU_TYPE_LANGUAGE = 1;
    static final int MENU_TYPE_MY_POST = 2;
    static final int MENU_TYPE_MY_FAVORITES = 3;
    static final int MENU_TYPE_SETTING = 4;
    static final int MENU_TYPE_MALL = 5;

    @Bind(R.id.leftmenu_list)
    ListView mListView;

    @Bind({R.id.left_menu_message_notify})
    ImageView mMessageNotifyView;

    @Bind({R.id.left_menu_gold_count})
    TextView mGoldCountTextView;

    @Bind({R.id.left_menu_username})
    TextView mUserName;

    @Bind({R.id.left_menu_avatar})
    RoundedImageView mAvatar;

    @Bind(R.id.left_menu_hjtoolView)
    HJToolDownloadView mToolDownloadView;

    private BaseListAdapter2 menuAdapter;
    /**
     * Rebuilt in place by buildMenuItems; callers then call notifyDataSetChanged so the list
     * redraws.
     */
    List<MenuItem2> menuItems = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events arrive for the fragment's whole
        // lifetime.
        EventCenter.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_leftmenu, container, false);
        // Binds to the inflated view so the fields are ready when onViewCreated runs.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before the adapter is made so the first display already has its entries; it also
        // fills the header, which needs the bound views.
        buildMenuItems();
        menuAdapter = new LeftMenuAdapter(getActivity());
        menuAdapter.setItems(menuItems);
        mListView.setAdapter(menuAdapter);

        initToolItems();

        // Added only after menuAdapter exists, because onLangChanged, onLogin and onLogout call
        // notifyDataSetChanged on it.
        LanguageManager.getInstance().addListener(this);
        UserInfoObserver.getInstance().addObserver(this);
        PlanTaskController.getInstance().register(this);
    }

    /**
     * Creates four tool entries, each with its own icon and a transparent background selector, and
     * adds them in this order.
     */
    private void initToolItems() {
        ToolItem cichang = ToolItemFactory.create(ToolItemType.CICHANG);
        cichang.setIconRes(R.drawable.cichang);
        cichang.setBackgroundRes(R.drawable.transparent_selecter);

        ToolItem wangxiao = ToolItemFactory.create(ToolItemType.WANGXIAO);
        wangxiao.setIconRes(R.drawable.wangxiao);
        wangxiao.setBackgroundRes(R.drawable.transparent_selecter);

        ToolItem xiaod = ToolItemFactory.create(ToolItemType.XIAOD);
        xiaod.setIconRes(R.drawable.xiaod);
        xiaod.setBackgroundRes(R.drawable.transparent_selecter);

        ToolItem cctalk = ToolItemFactory.create(ToolItemType.CCTALK);
        cctalk.setIconRes(R.drawable.cctalk);
        cctalk.setBackgroundRes(R.drawable.transparent_selecter);

        mToolDownloadView.setDivideLineShow(false);
        mToolDownloadView.addToolEntries(cichang, wangxiao, xiaod, cctalk);
    }

    private void buildMenuItems() {
        // Without an activity there is no context for the items, so a callback after detach leaves
        // the list as it was.
        if (getActivity() == null) {
            return;
        }
        refreshUserInfo();
        // Cleared and rebuilt in order: language, divider, then my posts, favorites and a divider
        // only when logged in, then mall and settings. A logged-out user gets 4 entries; a
        // logged-in user gets 7.
        menuItems.clear();
        LanguageModel lang = LanguageManager.getInstance().getCurrentLanguage();
        // Must stay first; onLangChanged updates index 0 without rebuilding.
        MenuItem2 ml = new MenuItem2(getActivity(), MENU_TYPE_LANGUAGE, ResourceNames.getResId(getActivity(), lang.getImageResName()), lang.getTitle());
        menuItems.add(ml);

        MenuItem2 md = new MenuItem2(getActivity(), MENU_TYPE_DIVIDER, 0, R.string.divider);
        menuItems.add(md);

        if (AccountHelper.isLoggedIn()) {
            MenuItem2 mp = new MenuItem2(getActivity(), MENU_TYPE_MY_POST, R.drawable.left_menu_mypost, R.string.forums_my);
            menuItems.add(mp);
            MenuItem2 mf = new MenuItem2(getActivity(), MENU_TYPE_MY_FAVORITES, R.drawable.left_menu_fav, R.string.my_favs);
            menuItems.add(mf);
            MenuItem2 md1 = new MenuItem2(getActivity(), MENU_TYPE_DIVIDER, R.drawable.left_menu_fav, R.string.divider);
            menuItems.add(md1);
        }

        MenuItem2 mm = new MenuItem2(getActivity(), MENU_TYPE_MALL, R.drawable.left_menu_gift, R.string.left_menu_item_mall);
        menuItems.add(mm);

        MenuItem2 ms = new MenuItem2(getActivity(), MENU_TYPE_SETTING, R.drawable.left_menu_setting, R.string.setting);
        menuItems.add(ms);
    }

    private void closeMenu() {
        // Skips detached or finishing hosts. The cast below requires the host to be MainActivity.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        ((MainActivity) getActivity()).closeLeftMenu();
    }

    @OnItemClick(R.id.leftmenu_list)
    void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Null items are ignored before the cast to MenuItem2.
        if (parent.getAdapter().getItem(position) == null) {
            return;
        }

        switch (((MenuItem2) (parent.getAdapter().getItem(position))).getType()) {
            case MENU_TYPE_DIVIDER:
                break;
            case MENU_TYPE_LANGUAGE:
                // true opens the language screen with a back view, so back returns here instead of
                // asking to exit.
                LangSelectActivity.start(getActivity(), true);
                ActionTracker.getInstance().begin(getActivity(), "sidebar_language").send();
                break;
            case MENU_TYPE_MY_POST:
                // Account-only entries go on only when requireLogin returns true.
                if (AccountHelper.requireLogin(getActivity(), true)) {
                    ActionTracker.getInstance().begin(getActivity(), "sidebar_my_post").send();
                    MyTopicsActivity.start(getActivity());
                }
                break;
            case MENU_TYPE_MY_FAVORITES:
                if (AccountHelper.requireLogin(getActivity(), true)) {
                    MyFavoritesActivity.start(getActivity());
                    ActionTracker.getInstance().begin(getActivity(), "sidebar_favorite").send();
                }
                break;
            case MENU_TYPE_SETTING:
                ActionTracker.getInstance().begin(getActivity(), "sidebar_setting").send();
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case MENU_TYPE_MALL:
                ActionTracker.getInstance().begin(getActivity(), "sidebar_mall").send();
                openMall();
                break;
        }
    }

    private void openMall() {
        // Shared by the mall entry and a tap on the gold count.
        JSWebViewActivity.start(getActivity(), ApiUtil.getMallUrl1(), JsBridge.getMallTitle(), true, false, false);
    }

    @OnClick({R.id.left_menu_avatar, R.id.left_menu_mail, R.id.left_menu_username, R.id.left_menu_gold_count})
    void onClick(View view) {
        // One handler serves four views, so it branches on the clicked id.
        if (view.getId() == R.id.left_menu_avatar) {
            if (AccountHelper.requireLogin(getActivity(), true)) {
                MyAccountActivity.start(getActivity(), false, false, true, true);
            }
        } else if (view.getId() == R.id.left_menu_mail) {
            if (AccountHelper.requireLogin(getActivity(), true)) {
                MailOpener.getInstance().open(getActivity());
            }
        } else if (view.getId() == R.id.left_menu_username) {
            // Called only for its effect; the result is not used.
            AccountHelper.requireLogin(getActivity(), false);
        } else if (view.getId() == R.id.left_menu_gold_count) {
            openMall();
        }
    }

    static class LeftMenuAdapter extends BaseMenuAdapter {

        public LeftMenuAdapter(Context context) {
            super(context);
        }

        @Override
        protected View newView(LayoutInflater inflater, ViewGroup container, int position) {
            View view = null;
            switch (getItemViewType(position)) {
                case MENU_TYPE_DIVIDER:
                    view = inflater.inflate(R.layout.list_item_divider, container, false);
                    view.setAlpha(0.10f);
                    break;

                case MENU_TYPE_LANGUAGE:
                case MENU_TYPE_MY_POST:
                case MENU_TYPE_MY_FAVORITES:
                case MENU_TYPE_SETTING:
                    view = LayoutInflater.from(getContext())
                            .inflate(R.layout.left_menu_list_item, container, false);
                    view.setTag(new MenuItemViewHolder(view));
                    break;
                default:
                    break;
            }
            return view;
        }

        @Override
        protected void bindView(View view, MenuItem2 item, int position, ViewGroup container) {
            // As in newView, only the divider case and the row case are reached.
            switch (getItemViewType(position)) {
                case MENU_TYPE_DIVIDER:
                    break;

                case MENU_TYPE_LANGUAGE:
                case MENU_TYPE_MY_POST:
                case MENU_TYPE_MY_FAVORITES:
                case MENU_TYPE_SETTING:
                    MenuItemViewHolder holder = (MenuItemViewHolder) view.getTag();
                    // Only the language entry gets a bordered icon
                    if (getItem(position).getType() == MENU_TYPE_LANGUAGE) {
                        // White at alpha 102 of 255 for the language icon border.
                        holder.iconView.setBorderColor(Color.argb(102, 255, 255, 255));
                        // One dip converted to pixels for this screen's density.
                        holder.iconView.setBorderWidth((float) DensityUtil2.dipToPx(getContext(), 1.0f));
                    } else {
                        // Rows share a view type and are recycled, so a reused language row would
                        // keep its border without this reset.
                        holder.iconView.setBorderWidth(0.0f);
                    }
                    super.bindView(view, item, position, container);
                    break;
                default:
                    break;
            }
        }

        // Dividers use view type 0, every other entry view type 1
        @Override
        public int getItemViewType(int position) {
            // Starts at 1 so types not listed, such as the mall, get the regular row.
            int type = MENU_TYPE_LANGUAGE;
            switch (getItem(position).getType()) {
                case MENU_TYPE_DIVIDER:
                    type = MENU_TYPE_DIVIDER;
                    break;

                case MENU_TYPE_LANGUAGE:
                case MENU_TYPE_MY_POST:
                case MENU_TYPE_MY_FAVORITES:
                case MENU_TYPE_SETTING:
                    type = MENU_TYPE_LANGUAGE;
                    break;
                default:
                    break;
            }
            return type;
        }
    }

    @Override
    public void onMenuShown() {
    }

    @Override
    public void onMenuHidden() {
    }

    @Override
    public void onLangChanged(LanguageModel language, boolean isByUser) {
        // Updates the first entry's title and icon in place instead of rebuilding, so the list
        // shape stays the same.
        menuItems.get(0).setTitle(language.getTitle()).setIcon(getActivity(), ResourceNames.getResId(getActivity(), language.getImageResName()));
        menuAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLogin(UserInfo userInfo) {
        // Login changes which entries exist, so the whole list is rebuilt, not just the header.
        buildMenuItems();
        menuAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLogout() {
        buildMenuItems();
        menuAdapter.notifyDataSetChanged();
    }

    @Override
    public void onModifyAccount(UserInfo userInfo) {
        // Account edits affect only the header; the list entries stay.
        refreshUserInfo();
    }

    @Override
    public void setMessageNotifyVisible(boolean show) {
        // INVISIBLE rather than GONE keeps the badge's space, so the header layout does not shift.
        mMessageNotifyView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void refreshGoldCount(boolean withAnimation) {
        if (AccountManager.getInstance().isLogin()) {
            // The balance is read from a preference key built from the user id; for user 42 the
            // key is key_user_center_balance_42, with 0 when no value is stored.
            mGoldCountTextView.setText(String.valueOf(PreferenceReader.getLong(String.format("key_user_center_balance_%s", Long.valueOf(AccountManager.getInstance().getUserId())), 0)));
        } else {
            mGoldCountTextView.setText("0");
        }
    }

    @Override
    protected void refreshUserInfo() {
        // Shows the avatar and stored balance only for a logged-in account for which isGuest4 is
        // false; any other case shows the default avatar and 0.
        if (AccountHelper.isLoggedIn() && !AccountHelper.isGuest4()) {
            HJImageLoader.displayImage(AccountManager.getInstance().getUserInfo().getAvatar(), mAvatar,
                    PlaceholderOptions.builder().placeholder(R.drawable.pic_avatar_default));
            mGoldCountTextView.setText(String.valueOf(PreferenceReader.getLong(String.format("key_user_center_balance_%s", Long.valueOf(AccountManager
                    .getInstance().getUserId())), 0)));
        } else {
            HJImageLoader.displayImage(R.drawable.pic_avatar_default, mAvatar);
            mGoldCountTextView.setText("0");
        }
        // Set in both branches, from the login hint helper.
        mUserName.setText(AccountHelper.getLoginHint(getActivity()));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the drawer whenever the fragment stops, so the menu is not left open.
        closeMenu();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the four registrations made in onCreate and onViewCreated.
        EventCenter.getDefault().unregister(this);
        LanguageManager.getInstance().removeListener(this);
        UserInfoObserver.getInstance().removeObserver(this);
        PlanTaskController.getInstance().unregister(this);
    }
}
