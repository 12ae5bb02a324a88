/*
 * Binds DownloadState items to calendar day cells. getStep is read as the day of month,
 * getMaxValue as the zero-based month and getCurrentValue as the year, matching Calendar.get(5),
 * get(2) and get(1). A static selectedDate marks the selected day. Tapping a cell stores its date
 * there, rebinds every cell through notifyDataSetChanged and tells the optional StateListener2.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.hsview.R;

import java.util.Calendar;
import java.util.List;

public class CalendarDayAdapter extends BaseListAdapter {
    /**
     * Static, so every adapter instance shares it, and each new adapter resets it to the current
     * time.
     */
    private static Calendar selectedDate;
    /**
     * When true, cells whose state is not locked are made invisible.
     */
    private boolean dimOtherMonths = true;
    private StateListener2 listener;

    @Override
    public void bindView(View view, Object item, int position, ViewGroup viewGroup) {
        // The list must hold DownloadState items, and any other type fails this cast.
        bindDay(view, (DownloadState) item, position, viewGroup);
    }

    public CalendarDayAdapter(Context context, List list) {
        super(context, list);
        selectedDate = Calendar.getInstance();
    }

    @Override
    protected View inflateView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.calendar_item_day, viewGroup, false);
    }

    /**
     * Sets the text, color, visibility, mark icon, background, selection and click handler on
     * every call, so a recycled view keeps nothing from its previous day.
     */
    public void bindDay(View view, final DownloadState state, final int position, ViewGroup viewGrounp) {
        final TextView dayLabelView = ViewFinder2.findTextView(view, R.id.dayOfMonth);
        ImageView markView = ViewFinder2.findImageView(view, R.id.plan_done);
        dayLabelView.setEnabled(false);
        dayLabelView.setText(state.getStep() + "");
        if (!state.isLocked()) {
            // Unlocked days get a fixed color. Locked days take a color state list, which can
            // react to the setSelected call below.
            dayLabelView.setTextColor(-13421773);
        } else {
            dayLabelView.setTextColor(getContext().getResources().getColorStateList(R.color.calendar_date_number_text_color));
        }
        boolean isToday = isToday(state);
        boolean isSelected = isSelected(state);
        // Today gets its own color only when it is not also the selected day.
        if (isToday && !isSelected) {
            dayLabelView.setTextColor(-12274890);
        }
        int i = 0;
        // 0 is View.VISIBLE and 4 is View.INVISIBLE. An invisible cell still takes its grid slot.
        dayLabelView.setVisibility((state.isLocked() || !this.dimOtherMonths) ? 0 : 4);
        // The done mark shows only when the day is both visible and active.
        if ((state.isLocked() || !this.dimOtherMonths) && state.isActive()) {
            i = 0;
        } else {
            i = 4;
        }
        markView.setVisibility(i);
        if (isSelected) {
            markView.setImageResource(R.drawable.datemenu_white_18);
        } else {
            markView.setImageResource(R.drawable.task_plan_datemenu_done_18);
        }
        if (isToday) {
            dayLabelView.setBackgroundResource(R.drawable.calendar_date_number_background_current_day);
        } else {
            dayLabelView.setBackgroundResource(R.drawable.calendar_date_number_background);
        }
        dayLabelView.setSelected(isSelected);
        dayLabelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Calendar.set(year, month, day) takes a zero-based month, the same form that
                // isToday and isSelected compare against.
                CalendarDayAdapter.selectedDate.set(state.getCurrentValue(), state.getMaxValue(), state.getStep());
                CalendarDayAdapter.this.notifyDataSetChanged();
                if (CalendarDayAdapter.this.listener != null) {
                    CalendarDayAdapter.this.listener.onStateChanged(state, position);
                }
            }
        });
    }

    /**
     * All three fields must match the current date: day of month with getStep, zero-based month
     * with getMaxValue and year with getCurrentValue.
     */
    private boolean isToday(DownloadState dayView) {
        Calendar today = Calendar.getInstance();
        int testVal = 0;
        if (today.get(5) + 0 == dayView.getStep()
                && (today.get(2) + 0) == dayView.getMaxValue()
                && (today.get(1) + 0) == dayView.getCurrentValue()) {
            testVal = 1;
        }
        if (testVal != 0) {
            return true;
        }
        return false;
    }

    /**
     * Same three-field comparison as isToday, but against the shared selectedDate.
     */
    private boolean isSelected(DownloadState dayView) {
        Calendar calendar = selectedDate;
        int testVal = 0;
        if ((calendar.get(5) + 0 == dayView.getStep())
                && (calendar.get(2) + 0 == dayView.getMaxValue())
                && (calendar.get(1) + 0 == dayView.getCurrentValue()))
            testVal = 1;
        if (testVal != 0) {
            return true;
        }
        return false;
    }

    public StateListener2 getListener() {
        return this.listener;
    }

    public void setListener(StateListener2 listener) {
        this.listener = listener;
    }

    public boolean isDimOtherMonths() {
        return this.dimOtherMonths;
    }

    public void setDimOtherMonths(boolean dimOtherMonths) {
        this.dimOtherMonths = dimOtherMonths;
    }

    /**
     * True when the adapter holds at most seven items.
     */
    public boolean isCompact() {
        return getCount() <= 7;
    }
}
