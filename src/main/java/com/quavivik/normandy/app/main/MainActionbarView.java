/*
 * Inflates the bar's layout into itself, binds the children, and sets up the bell widget and its
 * ads. Account, registry and message callbacks then keep the avatar and the message indicator
 * current. setViewType decides whether the bell or the search icon shows; only HOME also restyles
 * the bar. Clicks on the avatar and search icon lead to reporting, listener notification or a
 * search screen.
 */
package com.quavivik.normandy.app.main;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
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

import com.quavivik.ads.module.bulb.SmallBulbView;
import com.quavivik.hsibusiness.account.UserInfo;
import com.quavivik.hsview.roundimageview.RoundedImageView;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.league.search.LeagueSearchActivity;

import app.core.AccountManager3;
import app.core.AccountObserver;
import app.core.AdConstants;
import app.core.AvatarClickHandler;
import app.core.BulbItem;
import app.core.ExerciseWebBridge;
import app.core.ImageLoader5;
import app.core.ImageOptions2;
import app.core.MessageNotifyView;
import app.core.MessageUpdateManager;
import app.core.ShareReporter;
import core.SmallBulbController;
import app.core.ViewActionDispatcher;
import app.core.ViewTransforms;
import app.core.WeakListenerRegistry;

/**
 * Title bar for the main screens. The constructor registers it with four registries, attaching
 * registers it again and detaching removes it. The avatar follows login state, and sliding the
 * side panel fades the avatar and title.
 */
public class MainActionbarView extends RelativeLayout implements AccountObserver, WeakListenerRegistry.Listener, ViewActionDispatcher.HJDrawerListener, MessageNotifyView
{

    @Bind(value = R.id.action_bar_message_notify)
    ImageView mActionBarMessageNotifyView;

    @Bind(value = R.id.action_bar_search)
    ImageView mActionBarSearch;

    /**
     * Selects the controls and styling in setViewType and the reported source name in
     * performClick.
     */
    public enum ViewType
    {
        HOME,
        DISCOVER,
        LEAGUE
    }

    /**
     * Reached through the binder's listeners, so v is the avatar parent or the search view. For
     * the avatar, the source defaults to the subscribe tab title, which also covers HOME and a
     * type never set; for example LEAGUE reports the circle tab title. The report is sent before
     * AvatarClickHandler listeners get code 0 and the clicked view. The search branch starts
     * LeagueSearchActivity with 3 before reporting.
     */
    @OnClick({ R.id.action_bar_avatar_parent, R.id.action_bar_search })
    void performClick(View v)
    {
        if (v.getId() == R.id.action_bar_avatar_parent)
        {
            String source = getContext().getString(R.string.tab_title_subscribe);
            if (viewType == ViewType.DISCOVER)
                source = getContext().getString(R.string.tab_title_discover);
            else if (viewType == ViewType.LEAGUE)
                source = getContext().getString(R.string.tab_title_circle);

            ShareReporter.INSTANCE.event(getContext(), "main_user")
                    .put("source", source)
                    .report();

            AvatarClickHandler.getInstance().notifyListeners(0, v);
        }
        else if (v.getId() == R.id.action_bar_search)
        {
            LeagueSearchActivity.start(getContext(), 3);
            ShareReporter.INSTANCE.event(getContext(), "navibar_search").report();
        }
    }

    @Bind(value = R.id.action_bar_root_view)
    View mRootView;

    @Bind(value = R.id.action_bar_side)
    ImageView mSlideView;

    @Bind(value = R.id.action_bar_avatar_parent)
    View mAvatarParentView;

    @Bind(value = R.id.action_bar_avatar)
    RoundedImageView mAvatarView;

    @Bind(value = R.id.action_bar_title)
    TextView mActionBarTitleView;

    @Bind(value = R.id.home_action_bar_bell)
    SmallBulbView mSmallBulbsView;

    /**
     * Stays null until setViewType runs; performClick then treats it like HOME.
     */
    private ViewType viewType;

    public MainActionbarView(Context context)
    {
        this(context, null);
    }

    public MainActionbarView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * initView runs before registerListeners, so the views are bound before this object is handed
     * to any registry that may call back into it.
     */
    public MainActionbarView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(attrs, defStyleAttr);
        registerListeners(context);
    }

    /**
     * Called from the constructor and again on every attach; onDetachedFromWindow removes this
     * view from the same four registries.
     */
    private void registerListeners(Context context)
    {
        AccountManager3.INSTANCE.addObserver(this);
        WeakListenerRegistry.getInstance().register(this);
        ViewActionDispatcher.getInstance().register(this);
        MessageUpdateManager.getInstance().register(this);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        registerListeners(getContext());
    }

    @Override
    protected void onDetachedFromWindow()
    {
        AccountManager3.INSTANCE.removeObserver(this);
        WeakListenerRegistry.getInstance().unregister(this);
        ViewActionDispatcher.getInstance().unregister(this);
        MessageUpdateManager.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }

    private void initView(AttributeSet attrs, int defStyleAttr)
    {
        // Passing this as the root attaches the layout's children to this RelativeLayout;
        // ButterKnife.bind must follow, since it looks up those children by id.
        LayoutInflater.from(getContext()).inflate(R.layout.view_main_actionbar_layout, this);
        ButterKnife.bind(this, this);
        // Needs the bound bell view; the bell is then hidden until setViewType(HOME) shows it, and
        // the search icon stays hidden until LEAGUE.
        initSmallBulbs();
        mSmallBulbsView.setVisibility(GONE);

        mActionBarSearch.setVisibility(GONE);

        updateAvatar();

        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.MainActionbarView, defStyleAttr, 0);
        if (ta == null)
            return;

        // getIndexCount covers only the attributes actually set, so the title is left empty when
        // the XML gives none.
        for (int i = 0, n = ta.getIndexCount(); i < n; ++i)
        {
            int attr = ta.getIndex(i);
            // the first attribute of MainActionbarView is the title
            if (attr == 0)
                setTitle(ta.getString(attr));
        }
        // The array goes back to the pool here and must not be read afterwards.
        ta.recycle();

        // swallow clicks on the bar itself
        setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            }
        });
    }

    /**
     * Builds the bell's options, gives them to the bell view and attaches that view to
     * SmallBulbController. It then loads ads for the splash key. The view's context must be an
     * Activity, or the cast in loadAds throws ClassCastException.
     */
    private void initSmallBulbs()
    {
        BulbItem panelOption = new BulbItem();
        panelOption.visible = true;
        panelOption.clickable = true;
        panelOption.enabled = true;
        panelOption.pulsing = false;
        panelOption.jsBridge = new ExerciseWebBridge();
        panelOption.listener = SmallBulbController.INSTANCE;
        panelOption.bulbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.home_bell_light_white);
        mSmallBulbsView.setSmallBulbOptions(panelOption);

        SmallBulbController.INSTANCE.attach(mSmallBulbsView);
        mSmallBulbsView.loadAds(AdConstants.adKeys.getAdKeySplash(), (Activity) getContext());

    }

    /**
     * When logged in, the user's avatar URL is loaded into the round image with the default
     * options; otherwise the bundled default picture is set. Runs at init and from every login,
     * logout, show and hide callback.
     */
    public void updateAvatar()
    {
        if (AccountManager3.INSTANCE.isLoggedIn(false))
        {
            ImageLoader5.INSTANCE.displayImage(AccountManager3.INSTANCE.getUserInfo().getAvatar(), mAvatarView, ImageOptions2.getDefault());
            return;
        }

        mAvatarView.setImageResource(R.drawable.pic_avatar_default);
    }

    public void setTitle(String title)
    {
        mActionBarTitleView.setText(title);
    }

    public ImageView getSlideView()
    {
        return mSlideView;
    }

    public View getAvatarParentView()
    {
        return mAvatarParentView;
    }

    public View getSmallBulbsView()
    {
        return mSmallBulbsView;
    }

    public RoundedImageView getAvatarView()
    {
        return mAvatarView;
    }

    public TextView getActionBarTitleView()
    {
        return mActionBarTitleView;
    }

    /**
     * viewType must not be null, since switching on a null enum throws NullPointerException. Only
     * HOME changes the background, title colour and side icon. DISCOVER and LEAGUE only toggle the
     * bell and search icon, so moving away from HOME keeps HOME's styling.
     */
    public void setViewType(ViewType viewType)
    {
        this.viewType = viewType;
        switch (this.viewType)
        {
        case HOME:
            mSmallBulbsView.setVisibility(VISIBLE);
            mActionBarSearch.setVisibility(GONE);
            mRootView.setBackgroundResource(R.drawable.bg_header);
            mActionBarTitleView.setTextColor(getContext().getResources().getColor(R.color.white));
            mSlideView.setImageResource(R.drawable.sidebar_white);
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

    @Override
    public void onLogin(UserInfo accountSession)
    {
        updateAvatar();
    }

    @Override
    public void onLogout()
    {
        updateAvatar();
    }

    @Override
    public void onModifyAccount(UserInfo accountSession)
    {

    }

    @Override
    public void onShow()
    {
        updateAvatar();
    }

    @Override
    public void onHide()
    {
        updateAvatar();
    }

    @Override
    public void onDrawerSlide(View panel, float slideOffset)
    {
        // fade avatar and title out as the panel slides open
        ViewTransforms.setAlpha(mAvatarParentView, 1 - slideOffset);
        ViewTransforms.setAlpha(mActionBarTitleView, 1 - slideOffset);
    }

    @Override
    public void onDrawerStateChanged(int newState)
    {

    }

    @Override
    public void onDrawerOpened(View panel)
    {
        // Opened and closed pin the alpha at its ends, so the views do not keep a partial value
        // from the last slide event.
        ViewTransforms.setAlpha(mAvatarParentView, 0);
        ViewTransforms.setAlpha(mActionBarTitleView, 0);
    }

    @Override
    public void onDrawerClosed(View panel)
    {
        ViewTransforms.setAlpha(mAvatarParentView, 1);
        ViewTransforms.setAlpha(mActionBarTitleView, 1);
    }

    @Override
    public void showMessageNotifyView(boolean isNotify)
    {
        // INVISIBLE rather than GONE keeps the indicator's space, so the neighbouring views do not
        // shift when it toggles.
        mActionBarMessageNotifyView.setVisibility(isNotify ? VISIBLE : INVISIBLE);
    }
}
