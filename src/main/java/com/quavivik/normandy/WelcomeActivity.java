/*
 * Shows a swipeable three-page welcome screen with dot indicators and lets the user log in,
 * register or enter through a try-use login. start decides whether this screen appears at all: it
 * reads a local config flag and opens login directly when the flag is off. initViews builds the
 * dots before attaching the adapter so that page changes can recolour them, and it registers the
 * activity as an account observer until onDestroy. A login reported to the observer stores a flag
 * and closes the screen, and a successful try-use login closes it too.
 */
package com.quavivik.normandy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavivik.hsbase.activity.HSBaseActivity;
import com.quavivik.hsibusiness.account.UserInfo;
import com.quavivik.hsibusiness.appconfig.AppConfigKey;
import com.quavivik.hsview.jazzy.JazzyViewPager;

import java.util.ArrayList;
import java.util.List;

import app.core.ExitManager;
import app.core.DensityUtils;
import app.core.AccountObserver;
import app.core.AccountManager3;
import app.core.LoginCallback;
import app.core.UserConfig;
import app.core.ShareReporter;
import app.core.AppContext2;
import app.core.LoadingDialogManager;
import app.core.ToastUtil;

/**
 * @说明 启动页面
 */
public class WelcomeActivity extends HSBaseActivity implements AccountObserver {
    
    private JazzyViewPager mViewPager;
    private LinearLayout mIndicatorLayout;
    private int[] mResList; // 欢迎语图片
    /**
     * Filled by initIndicator with one dot per image, in page order, so index i is the dot for
     * page i.
     */
    private List<ImageView> mIndicatorViews = new ArrayList<ImageView>();

    public static void start(Context context) {
        // When the flag is off, the welcome pages are skipped and login opens in their place.
        if (UserConfig.INSTANCE.getBoolean(AppConfigKey.KEY_LOCAL_SHOW_WELCOME)) {
            Intent intent = new Intent(context, WelcomeActivity.class);
            context.startActivity(intent);
        } else {
            AccountManager3.INSTANCE.login(context);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        setActionBarEnable(false);
        setSupportSwipeBack(false);
        initViews();
    }

    private void initViews() {
        // Binds after setContentView so the generated binder can find the login, register and
        // try-use views.
        ButterKnife.bind(this);
        mViewPager = (JazzyViewPager) findViewById(R.id.viewpager);
        mViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
        // The gap between pages: 48 dp converted to pixels for the current screen density.
        mViewPager.setPageMargin(DensityUtils.dpToPx(this, 48.0F));
        mIndicatorLayout = (LinearLayout) findViewById(R.id.indicator_layout);
        // This array sets both the number of pages and the number of dots; setWelcomeTitle fills
        // text only for positions 0 to 2.
        mResList = new int[]{R.drawable.pic_1, R.drawable.pic_2,
                R.drawable.pic_3};
        // The dots must exist before showIndicator(0) highlights the first one; with an empty
        // list, it would change nothing.
        initIndicator();
        showIndicator(0);

        WelcomePagerAdapter pagerAdapter = new WelcomePagerAdapter();
        mViewPager.setAdapter(pagerAdapter);

        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        
        // Paired with unregister in onDestroy; while the activity is registered, a reported login
        // reaches onLogin and closes this screen.
        AccountManager3.INSTANCE.register(this);
    }

    private void initIndicator() {
        mIndicatorLayout.removeAllViews();
        final int padding = DensityUtils.dpToPx(this, 5.0F);
        
        for (int i = 0; i < mResList.length; i++) {
            ImageView view = new ImageView(this);
            view.setPadding(padding, padding, padding, padding);
            view.setImageResource(R.drawable.indicator_default);
            mIndicatorViews.add(view);
            mIndicatorLayout.addView(view);
        }
    }

    /**
     * Example: page 1 of 3 turns the second dot green and resets the other two to the default
     * image.
     */
    private void showIndicator(int position) {
        for (int i = 0; i < mIndicatorViews.size(); i++) {
            ImageView imageView = mIndicatorViews.get(i);
            imageView.setImageResource((position == i) ? R.drawable.indicator_green_selected : R.drawable.indicator_default);
        }
    }

    /**
     * 添加欢迎语
     */
    private void setWelcomeTitle(TextView textView, TextView textView2, int position) {
        // The strings contain HTML markup, which Html.fromHtml renders; a position past 2 keeps
        // whatever text the layout gives.
        if (position == 0) {
            textView.setText(Html.fromHtml(getString(R.string.welcome_text1)));
        } else if (position == 1) {
            textView.setText(Html.fromHtml(getString(R.string.welcome_text2)));
        } else if (position == 2) {
            textView.setText(Html.fromHtml(getString(R.string.welcome_text3)));
        }
    }

    @OnClick(R.id.login)
    public void onClickLogin() {
        ShareReporter
                .INSTANCE
                .event(this, "guidenew_login")
                .track();
        
        AccountManager3.INSTANCE.login(this);
    }

    @OnClick(R.id.register)
    public void onClickRegister() {
        ShareReporter
                .INSTANCE
                .event(this, "guidenew_register")
                .track();
        
        AccountManager3.INSTANCE.openRegister(this);
    }

    @OnClick(R.id.try_use)
    public void onClickTryUse() {
        ShareReporter
                .INSTANCE
                .event(this, "guidenew_try")
                .track();
        
        // The loading dialog is dismissed in both callbacks, so neither outcome leaves it showing.
        LoadingDialogManager.getInstance().show(this);
        
        AccountManager3.INSTANCE.loginWithCallback(this, new LoginCallback() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                LoadingDialogManager.getInstance().dismiss();
                WelcomeActivity.this.finish();
            }

            @Override
            public void onFailure(String message) {
                // TextUtils.isEmpty covers both null and empty messages, and either is replaced by
                // the network-unavailable text.
                ToastUtil.show(
                        TextUtils.isEmpty(message) ? 
                                getString(R.string.networkIsUnavailable) : message);
                LoadingDialogManager.getInstance().dismiss();
            }
        });
    }

    class WelcomePagerAdapter extends PagerAdapter {

        private WelcomePagerAdapter() {
        }

        @Override
        public int getCount() {
            return mResList.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent and then added to the container by hand, as a PagerAdapter
            // page must be.
            View view = LayoutInflater.from(WelcomeActivity.this).inflate(R.layout.view_welcome, null, false);

            TextView title = (TextView) view.findViewById(R.id.welcome_text);
            TextView title2 = (TextView) view.findViewById(R.id.welcome_text2);
            ImageView imageView = (ImageView) view.findViewById(R.id.welcome_imageview);
            setWelcomeTitle(title, title2, position);
            imageView.setImageResource(mResList[position]);

            container.addView(view);

            // JazzyViewPager needs each page's view registered by position to run its transition
            // effect on it.
            mViewPager.setObjectForPosition(view, position);

            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object returned by instantiateItem is the view itself, so an identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView((View) object);
        }
    }

    @Override
    public void onLogin(UserInfo userInfo) {
        AppContext2.INSTANCE.putBoolean("key_welcome_show", false);
        finish();
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void onModifyAccount(UserInfo userInfo) {
        
    }

    @Override
    public void onBackPressed() {
        // Back goes to ExitManager in place of the default finish.
        ExitManager.INSTANCE.handleBackPressed(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops login events from reaching this activity after it is destroyed.
        AccountManager3.INSTANCE.unregister(this);
        super.onDestroy();
    }
}
