/*
 * The main screen's action bar, with an avatar, a title, a SmallBulbsView, a message notify dot
 * and a search icon, inflated from a layout and bound by ButterKnife. The constructor inflates and
 * binds the views, configures the bulbs, hides the bulbs and the search icon, shows the avatar and
 * applies the title attribute. It then registers with the account, panel and user-info singletons
 * and passes itself to ufb25.ˎ().ˊ. After that, account events refresh the avatar, panel slides
 * fade the avatar container and the title, and onNotifyVisibilityChanged toggles the dot.
 * setViewType chooses whether the bulbs or the search icon is shown, and the stored type also
 * picks the tracking source for avatar clicks.
 */
package com.quavivik.normandy.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavivik.account.api.model.UserInfo;
import com.quavivik.android.uikit.roundimageview.RoundedImageView;
import com.quavivik.bulbs.SmallBulbsView;
import com.quavivik.imagerequest.HJImageLoader;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.account.AccountHelper;
import com.quavivik.normandy.app.search.SearchActivity;

import o.AccountCallbacks;
import o.AccountManager;
import o.ActionTracker;
import o.ActivityTracker;
import o.AlphaHelper;
import o.BalanceListener;
import o.JsBridge;
import o.LoaderIdProvider;
import o.MenuVisibilityListener;
import o.PanelManager;
import o.PanelSlideListener;
import o.PlaceholderOptions;
import o.SmallBulbsModel;
import o.UserInfoObserver;
import o.ufb25;

public class MainActionbarView extends RelativeLayout implements MenuVisibilityListener,
        AccountCallbacks.AccountListener, PanelSlideListener,BalanceListener {

    @Bind(R.id.action_bar_avatar_parent)
    View mAvatarParentView;

    @Bind(R.id.home_action_bar_bell)
    SmallBulbsView mSmallBulbsView;

    @Bind(R.id.action_bar_avatar)
    RoundedImageView mAvatarView;

    @Bind(R.id.action_bar_title)
    TextView mActionBarTitleView;

    @Bind(R.id.action_bar_message_notify)
    ImageView mActionBarMessageNotifyView;

    @Bind(R.id.action_bar_search)
    ImageView mActionBarSearch;

    /**
     * Null until setViewType is called; until then performClick reports the main tab title.
     */
    private ViewType viewType;

    public MainActionbarView(Context context) {
        this(context, null);
    }

    public MainActionbarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainActionbarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs, defStyle);
        // Registration comes after initView, so any callback that arrives finds the bound fields
        // already set.
        registerListeners(context);
    }

    private void registerListeners(Context context) {
        ufb25.ˎ().ˊ(this);
        AccountCallbacks.getInstance().addListener(this);
        PanelManager.getInstance().addListener(this);
        UserInfoObserver.getInstance().addListener(this);
    }

    private void initView(AttributeSet attrs, int defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_main_actionbar_layout, this);
        // Target and view source are both this; this must run before any @Bind field is used.
        ButterKnife.bind(this, this);

        configureBulbs();

        // Both stay hidden until setViewType chooses which one to show.
        mSmallBulbsView.setVisibility(GONE);
        mActionBarSearch.setVisibility(GONE);

        refreshAvatar();

        // Only styleable index 0 is read here, and its string becomes the title.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.MainActionbarView, defStyle, 0);
        if (ta == null) {
            return;
        }
        int attrCount = ta.getIndexCount();
        for (int i = 0; i < attrCount; i++) {
            int attr = ta.getIndex(i);
            if (attr == 0) {
                setTitle(ta.getString(attr));
            }
        }
        ta.recycle();

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // consume clicks so they do not reach the views below
            }
        });

    }

    private void configureBulbs() {
        SmallBulbsModel smallBulbsModel = new SmallBulbsModel();
        smallBulbsModel.readPointVisible = true;
        smallBulbsModel.giftVisible = true;
        smallBulbsModel.loaderEnabled = true;
        smallBulbsModel.showAnimation = false;
        smallBulbsModel.loaderId = LoaderIdProvider.getLoaderId();
        smallBulbsModel.bridge = JsBridge.getInstance();
        mSmallBulbsView.setSmallBulbsOptions(smallBulbsModel);

        Resources resources = getResources();
        Bitmap bmp = BitmapFactory.decodeResource(resources, R.drawable.home_bell_light_green);
        Bitmap bmp1 = BitmapFactory.decodeResource(resources, R.drawable.home_bell_light_green);
        mSmallBulbsView.setDefaultImage(bmp, bmp1);
        mSmallBulbsView.setIsShowAnimation(false);
        // The cast requires an Activity context; any other context throws ClassCastException
        // during construction.
        mSmallBulbsView.ˊ((Activity) getContext());
    }

    public void refreshAvatar() {

        // A logged-in user's avatar URL is passed with the default avatar as placeholder,
        // otherwise the default avatar resource itself; both go to HJImageLoader.ˊ together with
        // mAvatarView.
        if (AccountHelper.isLoggedIn()) {
            HJImageLoader.ˊ(AccountManager.getInstance().getUserInfo().getAvatar(), mAvatarView, PlaceholderOptions.getInstance().withPlaceholder(R.drawable.pic_avatar_default));

        } else {
            HJImageLoader.ˊ(R.drawable.pic_avatar_default, mAvatarView);
        }
    }

    public void setTitle(String title) {
        mActionBarTitleView.setText(title);
    }

    public View getAvatarParentView() {
        return mAvatarParentView;
    }

    public View getSmallBulbsView(){
        return mSmallBulbsView;
    }

    public RoundedImageView getAvatarView() {
        return mAvatarView;
    }

    public TextView getTitleView() {
        return mActionBarTitleView;
    }

    public void setViewType(ViewType viewType) {
        this.viewType = viewType;
        // Switching on a null viewType would throw NullPointerException.
        switch (this.viewType) {
            case HOME:
                mSmallBulbsView.setVisibility(VISIBLE);
                mActionBarSearch.setVisibility(GONE);
                break;

            case DISCOVER:
                mSmallBulbsView.setVisibility(GONE);
                mActionBarSearch.setVisibility(GONE);
                break;

            case LEAGUE:
                mSmallBulbsView.setVisibility(GONE);
                mActionBarSearch.setVisibility(VISIBLE);
                break;

        }
    }

    /**
     * Package-private so the generated binder in the same package can call it for both click
     * targets.
     */
    @OnClick({R.id.action_bar_avatar_parent, R.id.action_bar_search})
    void performClick(View view) {
        if (view.getId() == R.id.action_bar_avatar_parent) {
            // The source sent with the tracking event defaults to the main tab title; DISCOVER
            // uses the discover title and LEAGUE uses the circle title.
            String tabTitle = getContext().getString(R.string.tab_main_title);
            if (viewType == ViewType.DISCOVER) {
                tabTitle = getContext().getString(R.string.tab_discover_title);
            } else if (viewType == ViewType.LEAGUE) {
                tabTitle = getContext().getString(R.string.tab_circle_title);
            }

            ActionTracker.getInstance().track(getContext(), "main_user")
                    .put("source", tabTitle)
                    .send();

            ActivityTracker.getInstance().onEvent(0, new Object[]{view});

        } else if (view.getId() == R.id.action_bar_search) {
            SearchActivity.start(getContext(), 3);
            ActionTracker.getInstance().track(getContext(), "navibar_search")
                    .send();
        }
    }

    @Override
    public void onLogin(UserInfo userInfo) {
        refreshAvatar();
    }

    @Override
    public void onLogout() {
        refreshAvatar();
    }

    @Override
    public void onModifyAccount(UserInfo userInfo) {
    }

    @Override
    public void onAccountChanged() {
        refreshAvatar();
    }
    @Override
    public void onAvatarUpdated() {
        refreshAvatar();
    }

    public static enum ViewType {
        HOME, DISCOVER, LEAGUE
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        // Alpha falls as the panel opens: a slideOffset of 0.25 gives 0.75, and the collapsed and
        // expanded callbacks set the two end values directly.
        AlphaHelper.setAlpha(mAvatarParentView, 1.0f - slideOffset);
        AlphaHelper.setAlpha(mActionBarTitleView, 1.0f - slideOffset);
    }

    @Override
    public void onPanelCollapsed(View panel) {
        AlphaHelper.setAlpha(mAvatarParentView, 0.0f);
        AlphaHelper.setAlpha(mActionBarTitleView, 0.0f);
    }

    @Override
    public void onPanelExpanded(View panel) {
        AlphaHelper.setAlpha(mAvatarParentView, 1.0f);
        AlphaHelper.setAlpha(mActionBarTitleView, 1.0f);
    }

    @Override
    public void onBalanceChanged(int balance) {

    }

    @Override
    public void onNotifyVisibilityChanged(boolean visibility) {
        // INVISIBLE rather than GONE keeps the dot's space, so the rest of the bar does not shift
        // when the dot toggles.
        mActionBarMessageNotifyView.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
    }
}
