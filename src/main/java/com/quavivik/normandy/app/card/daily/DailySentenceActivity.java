/*
 * Shows one daily sentence per ViewPager page, with a horizontal date strip (RecyclerView) kept in
 * step with the pager. Both use the same index: position p stands for the day todayMillis plus (p
 * - 8192) days, so 8192 is today, 0 is 8192 days earlier, and no page comes after today.
 * bindBackButton reads the lang, scope and date extras and must run before initViews, which builds
 * both lists from todayMillis and startMillis. Moving the pager scrolls the strip, tapping a date
 * moves the pager, and delayed tasks update the jump-to-today button and the year toast.
 */
package com.quavivik.normandy.app.card.daily;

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

import com.quavivik.normandy.R;
import com.quavivik.normandy.base.BaseActivity;
import com.quavivik.normandy.common.server.Subscriber;
import com.quavivik.normandy.data.apimodel.card.Card;

import java.util.Calendar;
import java.util.HashMap;

import shared.ActionTracker;
import shared.CardStore;
import shared.DateAdapter;
import shared.DateUtils;
import shared.DelayedTaskRunner;
import shared.IdParser;
import shared.OnDateItemClickListener;
import shared.ToastUtils;

/**
 * 每日一句详情
 * 位置 8192 对应今天
 */
public class DailySentenceActivity extends BaseActivity implements
        OnDateItemClickListener<Long>, View.OnClickListener {
    /**
     * Keeps two pages on each side of the current one alive in the pager.
     */
    private static final int OFFSCREEN_PAGE_LIMIT = 2;

    private int lang;
    private int scope;
    private String date;
    private ViewPager viewPager;

    private ImageView jumpToTodayButton;
    private TextView subscribeButton;
    private TextView titleView;

    private long startMillis;
    private long todayMillis;
    private DateAdapter<Long> dateAdapter;
    private RecyclerView recyclerView;
    private long resumeTime;
    private int currentYear = -1;
    private DailySentenceFragment currentFragment;
    private DailyFragmentPagerAdapter pagerAdapter;

    public static void start(Context context, String date, int scope) {
        Intent intent = new Intent(context, DailySentenceActivity.class);
        intent.putExtra("date", date);
        // The scope is passed as an IdParser-encoded string, which bindBackButton decodes with
        // parseId.
        intent.putExtra("scope", IdParser.encodeId(scope));
        context.startActivity(intent);
    }

    @Deprecated
    public static void start(Context context, String date, int scope, long cardId) {
        Intent intent = new Intent(context, DailySentenceActivity.class);
        intent.putExtra("date", date);
        intent.putExtra("scope", IdParser.encodeId(scope));
        intent.putExtra("cardid", IdParser.encodeId(cardId));
        context.startActivity(intent);
    }

    @Deprecated
    public static void start(Context context, String date, int scope, Card card) {
        Intent intent = new Intent(context, DailySentenceActivity.class);
        intent.putExtra("date", date);
        intent.putExtra("scope", IdParser.encodeId(scope));
        intent.putExtra("card_object", card);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_sentence);
        setSupportSwipeBack(false);
        setActionBarEnable(false);

        bindBackButton();

        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that bindBackButton reads the new extras, not those of the
        // first launch.
        setIntent(intent);

        bindBackButton();

        initViews();
    }

    public void refreshTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.daily_sentence_title);
        }
        titleView.setText(title);
    }

    private void bindBackButton() {
        String langStr = getIntent().getStringExtra("lang");
        if (!TextUtils.isEmpty(langStr)) {
            lang = IdParser.parseId(langStr);
        } else
            lang = 0;

        // scope comes from its extra when present. Otherwise it is 6 when lang is also absent and
        // 0 when lang was given; for example, an intent with only a lang extra gets scope 0.
        String scopeStr = getIntent().getStringExtra("scope");
        if (!TextUtils.isEmpty(scopeStr)) {
            scope = IdParser.parseId(scopeStr);
        } else if (TextUtils.isEmpty(langStr)) {
            scope = 6;
        } else {
            scope = 0;
        }

        date = getIntent().getStringExtra("date");

        // A missing date means today, formatted as yyyyMMdd, the same pattern parsed below.
        if ((TextUtils.isEmpty(date))) {
            date = formatDate(System.currentTimeMillis());
        }

        todayMillis = System.currentTimeMillis();
        startMillis = DateUtils.parseDate(date, "yyyyMMdd").getTime();
    }

    private void initViews() {

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        jumpToTodayButton = (ImageView) findViewById(R.id.jumpToToday);
        subscribeButton = (TextView) findViewById(R.id.action_bar).findViewById(R.id.subscribe);
        titleView = (TextView) findViewById(R.id.action_bar).findViewById(R.id.action_bar_title);

        viewPager.setOffscreenPageLimit(OFFSCREEN_PAGE_LIMIT);
        pagerAdapter = new DailyFragmentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        dateAdapter = new DateAdapter<Long>(this, 0L, todayMillis, this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(dateAdapter);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                updateJumpButton();
                updateYearTitle();
            }
        });

        // The start page is 8192 offset by the day count between the requested date and now,
        // capped at 8192 because getCount allows no index beyond today's page.
        int p = 8192 + DateUtils.daysBetween(startMillis, todayMillis);
        if(p > 8192){
            p = 8192;
        }
        recyclerView.scrollToPosition(p);
        viewPager.setCurrentItem(p, false);
        dateAdapter.setPosition(p);

        // Run after a delay so that the strip's visible positions are read after this setup pass.
        new DelayedTaskRunner().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateJumpButton();
            }
        }, 100);

        // Pager moves drive the strip: it scrolls to the same index, highlights it and rechecks
        // the jump button. Audio is released on the fragment held in currentFragment.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                recyclerView.scrollToPosition(position);
                dateAdapter.setPosition(position);
                updateJumpButton();

                if (currentFragment != null) {
                    currentFragment.releaseAudio();
                }
            }
        });

        findViewById(R.id.action_bar).findViewById(R.id.action_bar_back).setOnClickListener(this);
        jumpToTodayButton.setOnClickListener(this);
        subscribeButton.setOnClickListener(this);

        refreshTitle(getString(R.string.daily_sentence_title));
    }

    /**
     * After 220 ms it reads the first fully visible strip position and turns it into a date, e.g.
     * position 7792 is 400 days before today. The first call only records the year; later calls
     * toast year plus 年 when the year differs.
     */
    private void updateYearTitle() {
        new DelayedTaskRunner().postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
                int position = layoutManager.findFirstCompletelyVisibleItemPosition();

                long dateMillis = DateUtils.addDays(todayMillis, position - 8192);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(dateMillis);
                int year = calendar.get(Calendar.YEAR);

                if (currentYear == -1) {
                    currentYear = year;
                } else if (year != currentYear) {
                    currentYear = year;
                    ToastUtils.show(year + "年");
                }
            }
        }, 220);
    }

    /**
     * todayPosition is how many days the first fully visible strip item lies before today: item
     * 8190 gives 2 and hides the button, while item 8100 gives 92 and shows it. The button shows
     * only when the value exceeds 5.
     */
    private void updateJumpButton() {

        new DelayedTaskRunner().postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
                int todayPosition = 8192-layoutManager.findFirstCompletelyVisibleItemPosition();
                if (todayPosition > 5) {
                    jumpToTodayButton.setVisibility(View.VISIBLE);
                } else {
                    jumpToTodayButton.setVisibility(View.GONE);
                }
            }
        }, 200);
    }

    /**
     * Releases audio before the change, then animates the pager, whose listener scrolls the strip.
     */
    @Override
    public void onItemClick(View v, int position, Long dateMillis) {
        ActionTracker.getInstance().track(this, "ds_detail_date").send();

        if(currentFragment != null){
            currentFragment.releaseAudio();
        }
        if(Math.abs(viewPager.getCurrentItem() - position) > 7){
        }
        viewPager.setCurrentItem(position,true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_back:
                onBackPressed();
                break;
            case R.id.jumpToToday:
                // When today's page is already current, setCurrentItem would not fire
                // onPageSelected, so the strip is scrolled directly; otherwise the page listener
                // scrolls it.
                if (viewPager.getCurrentItem() == 8192) {
                    recyclerView.scrollToPosition(8192);
                } else {
                    viewPager.setCurrentItem(8192);
                }
                updateJumpButton();
                updateYearTitle();
                ActionTracker.getInstance().track(this, "ds_detail_today").send();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void syncCardChanged(Card card) {
        if(!Subscriber.getInstance().isSubscribed(card.getID())){
            return;
        }
        boolean isChanged = card.isChanged();

        CardStore cardStore = CardStore.getInstance(this);
        if (!isChanged) {
            Card oldCard = cardStore.getCard(card.getID());
            isChanged =oldCard != null ? oldCard.isChanged() : isChanged;
        }

        if (isChanged) {
            card.setChanged(false);
            cardStore.updateCard(card);
            cardStore.refreshCard(card);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPauseBI() {
        HashMap<String, String> values = new HashMap<String, String>();
        ActionTracker.getInstance().track(this, values);
    }

    /**
     * Uses the same yyyyMMdd pattern that bindBackButton parses, so dates passed to fragments
     * match the format of the date extra.
     */
    private String formatDate(long time) {
        return DateUtils.formatDate(time, "yyyyMMdd");
    }

    public class DailyFragmentPagerAdapter extends FragmentStatePagerAdapter {

        public DailyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Builds each page from its index, e.g. position 8190 gives the date two days before
            // today, with the lang and scope read by bindBackButton.
            return DailySentenceFragment.newInstance(formatDate(DateUtils.addDays(todayMillis, position - 8192)), lang, scope);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Tracks the page now shown so that page changes and date taps can release its audio.
            currentFragment = (DailySentenceFragment) object;
        }

        @Override
        public int getCount() {
            // 8193 pages, indices 0 to 8192, with the last one being today.
            return 8192+1;
        }
    }
}
