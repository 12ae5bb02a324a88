/*
 * Shows daily sentences one day per page in a ViewPager, kept in step with a horizontal date-strip
 * RecyclerView. Both share one index space: position 8192 is the day of mMaxDateTime, and position
 * p lies p − 8192 days from it. initData turns intent extras into language, scope and date values,
 * and initViews builds the pager and the strip, then moves both to the requested date. Page
 * changes scroll the strip and strip clicks move the pager. Delayed runnables, run after the
 * layout settles, toggle the jump-to-today button and toast a year change.
 */
package com.quavivik.normandy.app.daily;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.hjaudioplayer.PlayControl;
import com.quavivik.hsbase.activity.HSBaseActivity;
import com.quavivik.hstask.lang.LanguageModel;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.card.model.Card;

import java.util.Calendar;
import java.util.HashMap;

import app.core.CardIdParser;
import app.core.DateFormatter;
import app.core.DateStripAdapter;
import app.core.EventTracker2;
import app.core.LanguageManager;
import app.core.LanguagePickerHelper;
import app.core.OnItemClickListener;
import app.core.TimeUtils3;
import app.core.ToastUtils3;
import app.core.WeakHandler2;

public class DailySentenceActivity extends HSBaseActivity implements OnItemClickListener<Long>, View.OnClickListener, LanguageManager.LanguageChangeListener
{
    
    /**
     * Keeps two pages on each side of the visible one alive in the pager.
     */
    private static final int PAGE_LIMIT = 2;
    private ViewPager mViewPager;
    private DailyFragmentPagerAdapter mAdapter;
    /**
     * Time of the requested day, parsed from mPubdate; it decides the starting index.
     */
    private long mCurrentDateTime;
    /**
     * The moment initData ran; index 8192 and every page date are computed from it.
     */
    private long mMaxDateTime;
    /**
     * Reset on each onResume.
     */
    private long mStartStudyTime;
    private String mPubdate;
    private int mLangs;
    private int mScope;
    
    private DateStripAdapter<Long> mDateAdapter;
    private RecyclerView mRecyclerView;
    private ImageView mJumpTodayView;
    private TextView mSubscribeView;
    private TextView mActionBarTitleView;
    /**
     * -1 means no year has been seen yet, so the first check only records the year without a
     * toast.
     */
    private int mCurrentYear = -1;
    /**
     * Set by the adapter's setPrimaryItem and used to pause audio before the page changes.
     */
    private DailySentenceFragment mCurrentFragment;
    private LanguagePickerHelper mDailySentenceLangController;
    
    private TextView mLangView;

    /**
     * cardId goes into the "date" extra, which initData reads as a yyyyMMdd day. No "lang" extra
     * is set, so mLangs becomes 0.
     */
    public static void start(Context from, String cardId, int scope)
    {
        Intent intent = new Intent(from, DailySentenceActivity.class);
        intent.putExtra("date", cardId);
        intent.putExtra("scope", CardIdParser.formatScope(scope));
        from.startActivity(intent);
    }

    @Deprecated
    /**
     * 此方法已弃用，不建议使用
     */
    public static void start(Context from, String cardId, int scope, long langs)
    {
        Intent intent = new Intent(from, DailySentenceActivity.class);
        intent.putExtra("date", cardId);
        intent.putExtra("scope", CardIdParser.formatScope(scope));
        intent.putExtra("cardid", CardIdParser.formatCardId(langs));
        from.startActivity(intent);
    }

    @Deprecated
    public static void start(Context from, String cardId, int scope, Card card)
    {
        Intent intent = new Intent(from, DailySentenceActivity.class);
        intent.putExtra("date", cardId);
        intent.putExtra("scope", CardIdParser.formatScope(scope));
        intent.putExtra("card_object", card);
        from.startActivity(intent);
    }

    /**
     * initData must run before initViews, because the views use mMaxDateTime and mCurrentDateTime.
     * mLangView exists only after initViews, so its text is set afterwards. The language listener
     * added here is removed in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_sentence);
        setSupportSwipeBack(false);
        setActionBarEnable(false);
        initData();
        initViews();
        mDailySentenceLangController = new LanguagePickerHelper();
        mLangView.setText(LanguageManager.getInstance().getSelectedLanguage().getTitle());
        LanguageManager.getInstance().addListener(this);
    }

    /**
     * setIntent comes first so initData reads the new extras. initViews then rebuilds the pager
     * and strip adapters for the new date.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        setIntent(intent);
        initData();
        initViews();
    }
    
    /**
     * A null or empty title falls back to the default daily sentence title.
     */
    public void refreshTitle(String title)
    {
        if (TextUtils.isEmpty(title))
        {
            title = getString(R.string.daily_sentence_title);
        }
        mActionBarTitleView.setText(title);
    }

    private void initData()
    {
        // The "lang" extra is parsed into mLangs by CardIdParser; if it is absent, mLangs is 0.
        String cardId = getIntent().getStringExtra("lang");

        if (!TextUtils.isEmpty(cardId))
        {
            mLangs = CardIdParser.parse(cardId);
        }
        else
        {
            mLangs = 0;
        }

        String scopeId = getIntent().getStringExtra("scope");

        // Scope is chosen in three cases: a "scope" extra is parsed; with neither scope nor lang
        // extras it is 6; with only a lang extra it is 0.
        if (!TextUtils.isEmpty(scopeId))
        {
            mScope = CardIdParser.parse(scopeId);
        }
        else if (TextUtils.isEmpty(cardId))
        {
            //一个langs和scope都没的是入口进来的。
            mScope = 6;
        }
        else
        {
            mScope = 0;
        }

        // With no "date" extra the page opens on today, formatted as yyyyMMdd to match the parse
        // below.
        mPubdate = getIntent().getStringExtra("date");
        if (TextUtils.isEmpty(mPubdate))
        {
            mPubdate = DateFormatter.format(System.currentTimeMillis(), "yyyyMMdd");
        }
        mMaxDateTime = System.currentTimeMillis();
        mCurrentDateTime = DateFormatter.parse(mPubdate, "yyyyMMdd").getTime();
    }
    
    private void initViews()
    {
        this.findViewById(R.id.action_bar_back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });
        mLangView = (TextView)findViewById(R.id.lang_span);
        mLangView.setOnClickListener(this);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mJumpTodayView = (ImageView) findViewById(R.id.jumpToToday);
        // The subscribe and title views are looked up inside the action bar container.
        mSubscribeView = (TextView) findViewById(R.id.action_bar).findViewById(R.id.subscribe);
        mActionBarTitleView = (TextView) findViewById(R.id.action_bar).findViewById(R.id.action_bar_title);
        mViewPager.setOffscreenPageLimit(PAGE_LIMIT);
        mAdapter = new DailyFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);

        mDateAdapter = new DateStripAdapter<Long>(this, 0L, mMaxDateTime, this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mDateAdapter);

        // Each scroll state change of the strip schedules both the jump-button check and the year
        // check.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                renderJumpToTodayUI();
                checkShowYear();
            }
        });

        // 位置8192对应今天
        final int tableIndex = Math.min(8192 + DateFormatter.daysBetween(mCurrentDateTime, mMaxDateTime), 8192);
        // tableIndex is capped at 8192 by Math.min, the last page. A day difference of -3 gives
        // 8189, and any positive difference gives 8192. The strip, the pager and the selection all
        // use this one index so they start aligned.
        mRecyclerView.scrollToPosition(tableIndex);
        // false jumps straight to the page without animating across thousands of pages.
        mViewPager.setCurrentItem(tableIndex, false);
        mDateAdapter.setSelectedIndex(tableIndex);
        // Delayed 100 ms so the strip has laid out before its visible position is read.
        new WeakHandler2().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                renderJumpToTodayUI();
            }
        }, 100);

        // Keeps the strip and its selection on the pager's page and pauses whichever fragment is
        // recorded as current.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                super.onPageSelected(position);
                mRecyclerView.scrollToPosition(position);
                mDateAdapter.setSelectedIndex(position);
                renderJumpToTodayUI();
                if (mCurrentFragment != null)
                {
                    mCurrentFragment.pauseAudio();
                }
            }
        });

        this.findViewById(R.id.action_bar).findViewById(R.id.action_bar_back).setOnClickListener(this);
        mJumpTodayView.setOnClickListener(this);
        mSubscribeView.setOnClickListener(this);
        refreshTitle(getString(R.string.daily_sentence_title));
    }

    /**
     * After 220 ms, takes the first fully visible strip position, turns it into a date with
     * addDays(mMaxDateTime, first − 8192) and toasts the year when it differs from the last one
     * seen. For example, first = 8000 is 192 days before mMaxDateTime.
     */
    private void checkShowYear()
    {
        new WeakHandler2().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                LinearLayoutManager manager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                int first = manager.findFirstCompletelyVisibleItemPosition();
                long cardTime = DateFormatter.addDays(mMaxDateTime, first - 8192);
                Calendar cardCalendar = Calendar.getInstance();
                cardCalendar.setTimeInMillis(cardTime);
                int cardYear = cardCalendar.get(Calendar.YEAR);
                if (mCurrentYear == -1)
                {
                    mCurrentYear = cardYear;
                }
                else if (cardYear != mCurrentYear)
                {
                    mCurrentYear = cardYear;
                    ToastUtils3.show(mCurrentYear + "年");
                }
            }
        }, 220);
    }

    /**
     * After 200 ms, shows the jump-to-today button when the first fully visible strip position is
     * more than 5 before 8192. For example, first = 8180 gives 12 and shows it, while first = 8190
     * gives 2 and hides it.
     */
    private void renderJumpToTodayUI()
    {
        new WeakHandler2().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                LinearLayoutManager manager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                int first = manager.findFirstCompletelyVisibleItemPosition();
                final int tableIndex = 8192;
                if (tableIndex - first > 5)
                {
                    mJumpTodayView.setVisibility(View.VISIBLE);
                }
                else
                {
                    mJumpTodayView.setVisibility(View.GONE);
                }
            }
        }, 200);
    }

    /**
     * A strip position equals a pager index, so the clicked position is passed on directly. Audio
     * is paused first so the old page stops playing.
     */
    @Override
    public void onItemClick(View view, int position, Long data)
    {
        EventTracker2.instance.event(this, "ds_detail_date").send();
        if (mCurrentFragment != null)
        {
            mCurrentFragment.pauseAudio();
        }
        mViewPager.setCurrentItem(position, true);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.action_bar_back:
            {
                this.onBackPressed();
                break;
            }
            case R.id.jumpToToday:
            {
                final int tableIndex = 8192;
                // If the pager is already on today, only the strip is scrolled back. Otherwise
                // moving the pager fires onPageSelected, which scrolls the strip too.
                if (mViewPager.getCurrentItem() == tableIndex)
                {
                    mRecyclerView.scrollToPosition(tableIndex);
                }
                else
                {
                    mViewPager.setCurrentItem(tableIndex);
                }
                renderJumpToTodayUI();
                checkShowYear();
                EventTracker2.instance.event(this, "ds_detail_today").send();
                break;
            }
            case R.id.lang_span:
            {
                mDailySentenceLangController.showLanguagePicker(this, mLangView);
                break;
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        LanguageManager.getInstance().removeListener(this);
    }

    @Override
    public void onLangChanged(LanguageModel language, boolean isFirstSelect)
    {
        // Only pages that getItem builds after this point receive the new scope; fragments that
        // already exist keep the one they were created with.
        mScope = language.getId();
        // 切换语种，把播放停掉
        PlayControl.getInstance().stop();
    }


    /**
     * Creates each day's fragment on demand from the position and the current mLangs and mScope.
     */
    public class DailyFragmentPagerAdapter extends FragmentStatePagerAdapter
    {
        public DailyFragmentPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }
        
        @Override
        public Fragment getItem(int position)
        {
            // Example: position 8190 is two days before mMaxDateTime, formatted as yyyyMMdd.
            String cardtime = TimeUtils3.formatTime(DateFormatter.addDays(mMaxDateTime, position - 8192),
                    "yyyyMMdd");
            return DailySentenceFragment.newInstance(cardtime, mLangs, mScope);
        }
        
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object fragment)
        {
            super.setPrimaryItem(container, position, fragment);
            // Records the primary page so the activity can pause its audio before a switch.
            mCurrentFragment = (DailySentenceFragment)fragment;
        }
        
        @Override
        public int getCount()
        {
            // Positions 0 to 8192, where the last one is today, so there are no pages after today.
            return 8192 + 1;
        }
        
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        mStartStudyTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }
    
    @Override
    protected void onPauseBI()
    {
        // The report is sent with an empty key map.
        HashMap<String, String> keys = new HashMap<String, String>();
        
        EventTracker2.instance.report(this, keys);
        
    }
    
    /**
     * Formats a time as yyyyMMdd, the same format used for page dates.
     */
    private String getReadFormatTime(long time)
    {
        return TimeUtils3.formatTime(time, "yyyyMMdd");
    }
}
