/*
 * Home page header that shows the avatar, user name, gold balance, a daily sentence with its
 * translation, an ad bulb and the plan circle. init inflates and binds the layout, then shows a
 * built-in sentence for the selected language, which the server's sentence for today replaces once
 * it arrives. The gold count is read from preferences keyed by user id and redrawn by the balance
 * and account callbacks. Clicks from the generated binder arrive in performClick, which dispatches
 * on view id.
 */
package com.quavivik.normandy.app.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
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
import com.quavivik.hsplan.PlanActivity;
import com.quavivik.hstask.lang.LanguageModel;
import com.quavivik.hsview.textview.AutoResizeTextView;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.daily.DailySentenceActivity;
import com.quavivik.normandy.app.daily.model.DailyDetailResult;
import com.quavivik.normandy.app.daily.model.DailyItem;

import app.core.AccountListener;
import app.core.AdConstants;
import app.core.AppConfig4;
import app.core.AppContext2;
import app.core.ApiUtil2;
import app.core.ShareCallback;
import app.core.BrowserManager;
import app.core.BooleanCallback;
import app.core.BulbClickListener;
import app.core.BulbItem;
import app.core.CheckInBalanceUpdater;
import app.core.DensityUtils;
import app.core.EventTracker2;
import app.core.ExerciseWebBridge;
import app.core.ImageLoader5;
import app.core.ImageOptions2;
import app.core.LanguageManager;
import app.core.LoginTextHelper;
import app.core.MessageNotifyView;
import app.core.MessageUpdateManager;
import app.core.ResultCallback4;
import app.core.SentenceApi;
import app.core.TextFormatUtils;
import app.core.TimeUtils3;
import app.core.UserSession;

/**
 * Home page header. It receives message-notify, language-change, balance-refresh and account
 * callbacks, because init registers it with those singletons; detaching from the window releases
 * it and attaching registers it again.
 */
public class HomeHeaderView extends RelativeLayout implements MessageNotifyView, LanguageManager.LanguageChangeListener, BooleanCallback, AccountListener
{
    //---------------------------------------------CONSTRUCTORS
    public HomeHeaderView(Context context)
    {
        super(context);
        init(context);
    }
    
    public HomeHeaderView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        init(context);
    }
    
    public HomeHeaderView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        
        init(context);
    }
    
    //---------------------------------------------METHODS
    void init(Context context)
    {
        // With attachToRoot true, inflate returns this view itself, so bind fills this header's
        // @Bind fields. It must run before any field is used below.
        View v = LayoutInflater.from(context).inflate(R.layout.view_home_header_layout, this, true);
        ButterKnife.bind(v);
        // setupSmallBulbs casts getContext() to Activity, so the header must be created with an
        // Activity context.
        setupSmallBulbs();
        
        // Equal minimum and maximum sizes of 15dp pin the auto-resizing text at one size.
        mSentenceView.setMinTextSize(DensityUtils.dpToPx(getContext(), 15.0F));
        mSentenceView.setMaxTextSize(DensityUtils.dpToPx(getContext(), 15.0F));
        
        // Shows the cached balance right away. The refreshBalance call at the end of init leads to
        // onResult, which redraws it.
        refreshGoldCount();
        
        MessageUpdateManager.getInstance().register(this);
        CheckInBalanceUpdater.getInstance().addListener(this);
        UserSession.INSTANCE.addObserver(this);
        
        int languageId = LanguageManager.getInstance().getSelectedLanguageId();
        // The default sentence fills the view while the request runs. For guests it stays, because
        // loadDailySentence returns early for them.
        setDefaultSentence(languageId);
        
        loadDailySentence();
        
        LanguageManager.getInstance().addListener(this);
        
        placeholder();
        
        // The gold count is only ever made visible here, when the config flag is set. Otherwise it
        // keeps the visibility from the layout.
        if (AppConfig4.INSTANCE.getConfig().isShowQuavivikElemnt())
        {
            mHomeGoldCount.setVisibility(View.VISIBLE);
        }
        
        // Runs after this header has been added as a balance listener, so the refresh result can
        // reach onResult.
        CheckInBalanceUpdater.getInstance().refreshBalance();
    }
    
    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // A header attached again hears again; the registries add a listener only once.
        MessageUpdateManager.getInstance().register(this);
        CheckInBalanceUpdater.getInstance().addListener(this);
        UserSession.INSTANCE.addObserver(this);
        LanguageManager.getInstance().addListener(this);
    }
    
    @Override
    protected void onDetachedFromWindow()
    {
        // Removes the header from all four singletons it joined, so a detached header gets no
        // callbacks and is not held by them.
        MessageUpdateManager.getInstance().unregister(this);
        CheckInBalanceUpdater.getInstance().removeListener(this);
        UserSession.INSTANCE.removeListener(this);
        LanguageManager.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }
    
    private void setupSmallBulbs()
    {
        // Builds a visible, enabled, clickable, non-pulsing bulb with the white bell bitmap, and
        // sets the shared BulbClickListener on it.
        BulbItem bulbItem = new BulbItem();
        bulbItem.visible = true;
        bulbItem.enabled = true;
        bulbItem.clickable = true;
        bulbItem.pulsing = false;
        bulbItem.jsBridge = new ExerciseWebBridge();
        bulbItem.listener = BulbClickListener.INSTANCE;
        bulbItem.bulbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.home_bell_light_white);
        mSmallBulbsView.setSmallBulbOptions(bulbItem);
        BulbClickListener.INSTANCE.attachTo(mSmallBulbsView);
        // Loads the ad for the splash key into the bulb. The cast requires an Activity context.
        mSmallBulbsView.loadAds(AdConstants.adKeys.getAdKeySplash(), (Activity) getContext());
    }
    
    private void placeholder()
    {
    }
    
    private void loadDailySentence()
    {
        // Guests make no request and keep whatever sentence is shown. sentenceDate then stays
        // unset until a later load by a logged-in user.
        if (UserSession.INSTANCE.isGuest())
        {
            return;
        }
        
        // Today's date as a yyyyMMdd string is kept in sentenceDate so that performClick opens the
        // detail page for the same day that was requested.
        sentenceDate = TimeUtils3.format(System.currentTimeMillis(), "yyyyMMdd");
        // The language is captured when the request is made, so the fallbacks below use the
        // language that was asked for even if the selection changes in the meantime.
        final int languageId = LanguageManager.getInstance().getSelectedLanguageId();
        
        SentenceApi.getSentenceByScope(getContext(), sentenceDate, languageId, new ResultCallback4<DailyDetailResult>()
        {
            @Override
            public void onStart()
            {
                super.onStart();
                
            }
            
            @Override
            public void onSuccess(DailyDetailResult result, int statusCode)
            {
                // The response can arrive after the view has lost its context. In that case
                // nothing is drawn.
                if (getContext() == null)
                {
                    return;
                }
                
                super.onSuccess(result, statusCode);
                
                // A missing data object or an empty sentence falls back to the built-in sentence
                // for the requested language.
                if (result.getData() != null && !TextUtils.isEmpty(result.getData().getSentence()))
                {
                    showDailySentence(result.getData());
                }
                else
                {
                    setDefaultSentence(languageId);
                }
            }
            
            @Override
            public boolean onError(DailyDetailResult result, int statusCode)
            {
                if (getContext() == null)
                {
                    return true;
                }
                
                // A failed request also falls back to the built-in sentence.
                setDefaultSentence(languageId);
                return true;
            }
        });
        
    }
    
    /**
     * Selects the built-in sentence resources by language id. Ids 7 to 11 pick their own strings,
     * for example 8 picks the ko pair. Id 6 and any other id keep the en pair set above.
     */
    private void setDefaultSentence(int languageId)
    {
        int resSentence = R.string.daily_default_en_sentence;
        int resTranslation = R.string.daily_default_en_translation;
        
        switch (languageId)
        {
            case 6:
                resSentence = R.string.daily_default_en_sentence;
                resTranslation = R.string.daily_default_en_translation;
                break;
            case 7:
                resSentence = R.string.daily_default_jp_sentence;
                resTranslation = R.string.daily_default_jp_translation;
                break;
            case 8:
                resSentence = R.string.daily_default_ko_sentence;
                resTranslation = R.string.daily_default_ko_translation;
                break;
            case 9:
                resSentence = R.string.daily_default_fr_sentence;
                resTranslation = R.string.daily_default_fr_translation;
                break;
            case 10:
                resSentence = R.string.daily_default_ge_sentence;
                resTranslation = R.string.daily_default_ge_translation;
                break;
            case 11:
                resSentence = R.string.daily_default_sp_sentence;
                resTranslation = R.string.daily_default_sp_translation;
                break;
            default:
                break;
        }
        
        setSentenceText(getContext().getString(resSentence), getContext().getString(resTranslation));
    }
    
    private void showDailySentence(DailyItem dailyItem)
    {
        if (dailyItem == null)
        {
            return;
        }
        
        setSentenceText(TextFormatUtils.formatDisplayText(dailyItem.getSentence()), TextFormatUtils
            .formatDisplayText(dailyItem.getTranslate()));
        
    }
    
    /**
     * Joins the sentence and translation across a line break and styles only the translation, in
     * white at alpha 0xB2 and 13dp. For example, "Hi" and "Salut" give "Hi\nSalut": sentenceText
     * has length 3 and the whole text has length 8, so both spans cover 3 to 8, which is "Salut".
     */
    private void setSentenceText(String sentence, String translation)
    {
        String sentenceText = sentence + "\n";
        Spannable spannable = new SpannableString(sentenceText + translation);
        spannable.setSpan(new ForegroundColorSpan(0xB2FFFFFF), sentenceText.length(), spannable.length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(13, true), sentenceText.length(), spannable.length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSentenceView.setText(spannable);
    }
    
    private void refreshGoldCount()
    {
        if (UserSession.INSTANCE.isLoggedIn())
        {
            // Reads the cached balance under a per-user key. For example, user id 42 reads
            // "key_user_center_balance_42", and a missing key yields 0. Users who are not logged
            // in always see "0".
            int count = AppContext2.PREFERENCES
                .getInt(String.format("key_user_center_balance_%s", UserSession.INSTANCE.getUserId()), 0);
            mHomeGoldCount.setText(String.valueOf(count));
        }
        else
        {
            mHomeGoldCount.setText("0");
        }
    }
    
    @Override
    public void showMessageNotifyView(boolean show)
    {
        // INVISIBLE rather than GONE keeps the dot's space in the layout, so nearby views do not
        // shift when it toggles.
        mMessageNotifyView.setVisibility(show ? VISIBLE : INVISIBLE);
    }
    
    private String sentenceDate;
    
    /**
     * Each branch reports its own tracking event. The sentence branch passes the stored
     * sentenceDate and the current language to the detail page.
     */
    @OnClick({ R.id.home_daily_origin, R.id.home_header_plan_layout, R.id.home_gold_count })
    void performClick(View view)
    {
        if (view.getId() == R.id.home_daily_origin)
        {
            EventTracker2.INSTANCE.event(getContext(), "main_ds").report();
            DailySentenceActivity
                .start(getContext(), sentenceDate, LanguageManager.getInstance().getSelectedLanguageId());
        }
        else if (view.getId() == R.id.home_header_plan_layout)
        {
            // The plan screen starts with an animation from the host Activity, which is another
            // point where getContext() must be an Activity.
            PlanActivity.Companion.startWithAnim((Activity) getContext());
            EventTracker2.INSTANCE.event(getContext(), "plan_main").report();
        }
        else if (view.getId() == R.id.home_gold_count)
        {
            EventTracker2.INSTANCE.event(getContext(), "main_mall").report();
            
            // Opens the URL from ApiUtil2 in the browser with a JS bridge, showing the loading
            // indicator and hiding the action bar and menu.
            BrowserManager.getInstance().openWithJs(getContext(), ApiUtil2.getUrl(), new ExerciseWebBridge(),
                new ShareCallback.Builder().setLoadingVisible(true).setActionBarVisible(false).setMenuVisible(false)
                    .build());
        }
    }
    
    /**
     * The boolean is ignored. Any balance refresh simply redraws the count from preferences.
     */
    @Override
    public void onResult(boolean result)
    {
        refreshGoldCount();
    }
    
    /**
     * After login the header refreshes the balance and then loads the sentence, which was skipped
     * while the user was a guest, and reloads the plan circle for the new account.
     */
    @Override
    public void onLogin(UserInfo userInfo)
    {
        refreshGoldCount();
        CheckInBalanceUpdater.getInstance().refreshBalance();
        loadDailySentence();
        mPlanHomeCircleView.reload();
    }
    
    /**
     * On logout the count drops to "0" and the plan circle reloads. The sentence on screen is left
     * as it is.
     */
    @Override
    public void onLogout()
    {
        refreshGoldCount();
        mPlanHomeCircleView.reload();
    }
    
    @Override
    public void onModifyAccount(UserInfo userInfo)
    {
        refreshGoldCount();
    }
    
    @Override
    public void onLangChanged(LanguageModel language, boolean restart)
    {
        // Reloads the sentence for the new language. The restart flag is not used.
        loadDailySentence();
    }
    
    /**
     * Called from outside this class. It shows the user's avatar when checkLogin(false) passes and
     * the default avatar otherwise, and sets the login text.
     */
    public void refreshUserInfo()
    {
        if (UserSession.INSTANCE.checkLogin(false))
        {
            ImageLoader5.INSTANCE.displayImage(UserSession.INSTANCE.getUserInfo().getAvatar(), mAvatarView, ImageOptions2.getAvatarOptions());
        }
        else
        {
            mAvatarView.setImageResource(R.drawable.pic_avatar_default);
        }
        
        mHomeUsernameView.setText(LoginTextHelper.getLoginText(getContext()));
    }
    
    public void refreshPlanCircle()
    {
        // The data is refreshed before the view so that refreshView draws the new data.
        mPlanHomeCircleView.refreshData();
        mPlanHomeCircleView.refreshView();
    }
    
    //---------------------------------------------INJECT_VIEWS
    @Bind(R.id.home_avatar_parent)
    public View mAvatarParentView;
    
    @Bind(R.id.home_side)
    public ImageView mSideView;
    
    @Bind(R.id.home_avatar)
    public ImageView mAvatarView;
    
    @Bind(R.id.study_layout)
    public View mStudyLayout;
    
    @Bind(R.id.home_username)
    public TextView mHomeUsernameView;
    
    @Bind(R.id.home_gold_count)
    public TextView mHomeGoldCount;
    
    @Bind(R.id.home_daily_origin)
    public AutoResizeTextView mSentenceView;
    
    @Bind(R.id.home_bell)
    public SmallBulbView mSmallBulbsView;
    
    @Bind(R.id.home_message_notify)
    public ImageView mMessageNotifyView;
    
    @Bind(R.id.home_head_wrapper_view)
    public View mWrapperView;
    
    @Bind(R.id.home_header_plan_layout)
    public PlanHomeCircleView mPlanHomeCircleView;
}
