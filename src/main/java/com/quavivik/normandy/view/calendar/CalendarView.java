/*
 * Shows a month as a grid of day cells under a seven-label weekday header. Construction inflates
 * the layout and binds a CalendarAdapter to the shared days list. setCalendar then refills that
 * list with trailing days of the previous month, the given month and leading days of the next, and
 * refreshes the adapter. Clicks come from the adapter through onDayClick and are passed to the
 * listener given to setCalendar.
 */
package com.quavivik.normandy.view.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.normandy.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import common.CalendarAdapter;
import common.CalendarDay;
import common.CalendarUtils;
import common.OnDayClickListener;

public class CalendarView extends LinearLayout implements OnDayClickListener {
    /**
     * 日历各控件实例
     */
    protected GridView gridView;
    protected LinearLayout weekLayout;

    /**
     * 当前最少显示的日期数
     */
    public static final int CELL_COUNT_MIN = 7 * 5;

    /**
     * 当前最多能显示的日期数
     */
    public static final int CELL_COUNT_MAX = 7 * 6;

    protected CalendarAdapter adapter;
    private Calendar calendar;
    /**
     * The adapter gets this same list instance, so setCalendar edits it in place and then only
     * needs notifyDataSetChanged.
     */
    protected List<CalendarDay> days = new ArrayList<>();

    public static int counter = 0;

    public CalendarView(Context context) {
        super(context);
        initView();
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View root = layoutInflater.inflate(R.layout.calendar_view_calander, this, true);
        gridView = (GridView) root.findViewById(R.id.gridView);
        weekLayout = (LinearLayout) root.findViewById(R.id.week_layout);
        // Must come after weekLayout is looked up, since it fills that layout.
        initWeekHeader();
        adapter = new CalendarAdapter(getContext(), days);
        gridView.setAdapter(adapter);
        // Subclass hook, called last so the grid already has its adapter.
        onViewCreated(root);
    }

    protected void onViewCreated(View root) {
    }


    protected OnDayClickListener listener;

    public void setCalendar(Calendar calender, OnDayClickListener listener) {
        this.calendar = calender;
        this.listener = listener;
        // The adapter reports clicks to this view rather than straight to the caller, so the
        // listener may be null.
        adapter.setListener(this);
        days.clear();

        //1.计算前一页需要绘制的内容
        Calendar calPrevious = CalendarUtils.getPreviousMonth(calender);

        //2.计算当页需要绘制的内容
        Calendar calCurrent = calender;

        //3.计算下一页需要绘制的内容
        Calendar calNext = CalendarUtils.getNextMonth(calender);

        int firstDayOffset = CalendarUtils.getFirstDayOffset(calender);
        int currentMonthDayCount= calCurrent.getActualMaximum(Calendar.DAY_OF_MONTH);
        int previousMonthDayCount = calPrevious.getActualMaximum(Calendar.DAY_OF_MONTH);

        // Rounds the cell count up to whole weeks: an offset of 3 with 31 days gives
        // 7*((3+31-1)/7+1) = 7*5 = 35 cells.
        int cellCount = 7 * ((firstDayOffset + currentMonthDayCount - 1) / 7 + 1);
        int first = firstDayOffset;
        int last = currentMonthDayCount + firstDayOffset;
        for (int i = 0; i < cellCount; i++) {
            CalendarDay model = new CalendarDay();
            if (i < first) {
                model.setCurrentMonth(false);
                // Counts back from the previous month's last day: with offset 3 and a 30-day
                // previous month, cells 0, 1 and 2 get days 28, 29 and 30.
                model.setDate(calPrevious.get(Calendar.YEAR), calPrevious.get(Calendar.MONTH), previousMonthDayCount - (first - i) + 1);
            } else if (i < last) {
                model.setCurrentMonth(true);
                model.setDate(calCurrent.get(Calendar.YEAR), calCurrent.get(Calendar.MONTH), i - first + 1);
            } else {
                model.setCurrentMonth(false);
                // Numbering restarts at 1 after the month ends: in the 35-cell example, cell 34 is
                // day 34-3-31+1 = 1 of the next month.
                model.setDate(calNext.get(Calendar.YEAR), calNext.get(Calendar.MONTH), i - first - currentMonthDayCount + 1);
            }

            days.add(model);
        }

        adapter.notifyDataSetChanged();
    }


    private void initWeekHeader() {
        // Clearing first keeps a repeat call from stacking a second header.
        weekLayout.removeAllViews();
        for (int i = 0; i < 7; i++) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.calendar_view_calendar_week_text, weekLayout, false);
            TextView weekText = (TextView) view;
            weekText.setText(CalendarUtils.getWeekDayName(i));
            // The label was inflated without attaching, so these params apply, and weight 1 on
            // each of the seven splits the row evenly.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f);
            weekLayout.addView(weekText, param);
        }
    }

    @Override
    public void postInvalidate() {
        // Pushes any change to the days list into the grid before the redraw is posted.
        adapter.notifyDataSetChanged();
        super.postInvalidate();
    }


    @Override
    public void onDayClick(CalendarDay day, int position) {
        if (listener != null) {
            listener.onDayClick(day, position);
        }
    }

    public CalendarAdapter getAdapter() {
        return adapter;
    }

    public List<CalendarDay> getDays() {
        return days;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public void setDays(List<CalendarDay> days) {
        // The adapter and later setCalendar calls work on the new list, and the old list is no
        // longer updated.
        this.days = days;
        adapter.setDays(this.days);
    }
}
