/*
 * RecyclerView adapter for a horizontal strip of 0x2001 days ending at baseMillis. Position p
 * shows baseMillis shifted by p - 0x2000 days, so the last position is the base date and carries
 * the point marker. Text colour marks the selected position first, then dates listed by
 * setMarkedDates (compared as yyyyMMdd strings), then all other dates. A click records the
 * position and passes the view, position and timestamp to the listener.
 */
package app.core;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.normandy.R;

import java.util.ArrayList;

/**
 * 显示时间
 *
 */
public class DateStripAdapter<T> extends RecyclerView.Adapter {
    private Context context;
    private long startMillis;
    private long baseMillis;
    /*选中项的位置*/
    private int selectedIndex;
    private ArrayList<String> markedDates = new ArrayList<String>();
    private OnItemClickListener clickListener;

    public DateStripAdapter(Context context, long startMillis, long baseMillis, OnItemClickListener<T> clickListener) {
        this.context = context;
        this.startMillis = startMillis;
        this.baseMillis = baseMillis;
        this.clickListener = clickListener;

        // 0x2000 equals getItemCount() - 1, so the base date starts out selected.
        selectedIndex = 0x00002000; // default select the last one
    }

    public DateViewHolder createDateViewHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(parent.getContext(), R.layout.item_daily_date, null);
        return new DateViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDateItem((DateViewHolder) holder, position);
    }

    public void bindDateItem(final DateViewHolder holder, final int position) {
        // Position 0x2000 gives offset 0, which is baseMillis. Position 0 gives the date 0x2000
        // days earlier.
        final long date = DateFormatter.addDays(baseMillis, position - 0x00002000);

        holder.dateText.setText(IdGenerator.format(date, "M月d日"));
        boolean isSelected = selectedIndex == position;
        holder.indicatorView.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
        boolean isMarked = isMarked(date);

        if (isSelected) {
            holder.dateText.setTextColor(0xFF44B336);
        } else if (isMarked) {
            holder.dateText.setTextColor(0xFF999999);
        } else {
            holder.dateText.setTextColor(0xFF666666);
        }

        //最后一条为基准日期
        if(position == getItemCount()-1) {
            holder.greenPoint.setVisibility(View.VISIBLE);
        }else{
            holder.greenPoint.setVisibility(View.GONE);
        }

        holder.dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the field changes here, with no notifyDataSetChanged call. The highlight
                // moves when rows are rebound or when setSelectedIndex is called.
                selectedIndex = position;
                if (clickListener != null)
                    clickListener.onItemClick(holder.dateText, position, date);
            }
        });
    }


    /**
     * 判断日期 是否有内容
     */
    private boolean isMarked(long stamp) {
        // Marks are matched by formatting the timestamp the same way the stored strings are
        // written, so entries must be yyyyMMdd.
        if (markedDates != null) {
            String mark = formatDateKey(stamp);
            for (String o : markedDates) {
                if (mark != null && mark.equals(o)) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public int getItemCount() {
        return 0x00002000 + 1; //基准日期 及其之前的 0x00002000 天
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDateViewHolder(parent, viewType);
    }


    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        notifyDataSetChanged();
    }

    public void setMarkedDates(String[] dates) {
        // Replaces all marks and rebinds every row. getMarkedDates returns this same list, so
        // changes made through it bypass the refresh.
        markedDates.clear();
        for (String date : dates) {
            markedDates.add(date);
        }
        notifyDataSetChanged();
    }

    private String formatDateKey(long stamp) {
        return IdGenerator.format(stamp, "yyyyMMdd");
    }

    public ArrayList<String> getMarkedDates() {
        return markedDates;
    }

    public static class DateViewHolder extends RecyclerView.ViewHolder {
        public TextView dateText;
        public ImageView greenPoint;
        public View indicatorView;

        public DateViewHolder(View itemView) {
            super(itemView);
            dateText = (TextView) itemView.findViewById(R.id.date);
            indicatorView = itemView.findViewById(com.quavivik.cshelf.R.id.indicator);
            greenPoint = (ImageView) itemView.findViewById(R.id.green_point);
        }
    }
}
