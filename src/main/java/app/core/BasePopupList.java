/*
 * Shows a list of items in a focusable popup window, anchored below a view or placed at a
 * location, with subclasses supplying each row view through createView. The constructor builds the
 * window around either a bare ListView or the ListView inside createContentView's layout. It then
 * installs an inner adapter that reads the shared items list. Items can be appended or replaced;
 * only setItems remeasures the rows, and only dimensions given as WRAP_CONTENT follow that
 * measurement. A row click dismisses the popup without firing the dismiss callback, then forwards
 * to the listener set by setOnItemClickListener.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.quavivik.browser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个弹出列表，内部使用{@link android.widget.PopupWindow}显示{@link ListView}
 */
public abstract class BasePopupList<T> implements AdapterView.OnItemClickListener {
    private static final String TAG = "PopupList";

    public interface DismissCallback {
        void onDismiss2();
    }

    /**
     * Backing list read live by the adapter; setItems replaces it by reference, so later changes
     * to the caller's list show up after refresh.
     */
    protected List<T> items;
    private PopupWindow popupWindow;
    private Context context;
    private ListView listView;
    private AdapterView.OnItemClickListener itemClickListener;
    private DismissCallback dismissCallback;
    /**
     * Requested sizes from the constructor; measureContent only overrides a dimension that equals
     * WRAP_CONTENT.
     */
    private int width, height;
    /**
     * Gates the dismiss callback: every show method sets it true and dismiss sets it false. Only
     * dismissals the window makes on its own after a show, or dismissWithFlag(true), reach the
     * callback.
     */
    private boolean callbackOnDismiss;
    private ListAdapter2 adapter;

    public abstract View createView(int position, T t, View convertView, ViewGroup parent);

    /**
     * Defaults to full parent width and content height, so measureContent changes only the height.
     */
    public BasePopupList(Context context) {
        this(context, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public BasePopupList(Context context, int width, int height) {
        this.context = context;
        this.width = width;
        this.height = height;

        items = new ArrayList<T>();

        // createContentView runs inside this constructor, before a subclass's own field
        // initializers, so an override must not rely on subclass fields.
        View contentView = createContentView();
        if (contentView == null) {
            listView = new ListView(context);
            popupWindow = new PopupWindow(listView, width, height);
        } else {
            // A custom layout must contain a ListView with id listView, otherwise the cast or the
            // later setAdapter fails.
            listView = (ListView) contentView.findViewById(R.id.listView);
            popupWindow = new PopupWindow(contentView, width, height);
        }

        popupWindow.setFocusable(true);
        // A zero ColorDrawable is fully transparent, so the content view supplies all visible
        // styling.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        adapter = new ListAdapter2();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {// popup消失的回调
            @Override
            public void onDismiss() {
                if (dismissCallback != null && callbackOnDismiss) {
                    dismissCallback.onDismiss2();
                }
            }
        });
    }

    /**
     * 子类可以重写该函数来创建内容的View
     */
    protected View createContentView() {
        // Inflated with no parent, so the XML root's layout params are not applied.
        return LayoutInflater.from(getContext()).inflate(R.layout.web_popup_list, null);
    }

    public void show(View parent) {
        callbackOnDismiss = true;
        showAsDropDown(parent, 0, 0);
    }

    public void showAsDropDown(View anchor, int xoff, int yoff) {
        callbackOnDismiss = true;
        popupWindow.showAsDropDown(anchor, xoff, yoff);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        callbackOnDismiss = true;
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    /***
     * 设置popup的背景图
     */
    public void setBackground(Drawable background) {
        popupWindow.setBackgroundDrawable(background);
    }

    /***
     * 点击PopupList外部消消失
     */
    public void setOutsideTouchable(boolean touchable) {
        popupWindow.setOutsideTouchable(touchable);
    }

    /***
     * 设置popup是否可触摸
     */
    public void setTouchable(boolean touchable) {
        popupWindow.setTouchable(touchable);
    }

    public void setFocusable(boolean focusable) {
        popupWindow.setFocusable(focusable);
    }

    /***
     * 设置移除时候的回调事件
     */
    public void setOnDismissCallback(DismissCallback callback) {
        dismissCallback = callback;
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /**
     * Closes without firing the dismiss callback; onItemClick uses this path.
     */
    public void dismiss() {
        dismissWithFlag(false);
    }

    public void dismissWithFlag(boolean target) {
        callbackOnDismiss = target;
        popupWindow.dismiss();
    }

    /**
     * Like addItem and appendItems, this changes the list without notifying the adapter or
     * remeasuring; call refresh, or setItems to also resize.
     */
    public void addItems(T[] array) {
        for (T t : array) {
            items.add(t);
        }
    }

    /***
     * 设置item选择后的回调事件
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d(TAG, "onItemClick position = " + position);
        // Dismissal happens before forwarding, so the listener sees the popup already closed and
        // no dismiss callback fires.
        dismiss();

        if (itemClickListener != null) {
            itemClickListener.onItemClick(parent, view, position, id);
        }
    }

    public void appendItems(List<T> itemList) {
        items.addAll(itemList);
    }

    public void addItem(T t) {
        items.add(t);
    }

    public T getItem2(int position) {
        return adapter.getItem(position);
    }

    public void setItems(List<T> tList) {
        // A null list is ignored and the current items stay.
        if (tList == null) {
            return;
        }
        items = tList;
        adapter.notifyDataSetChanged();

        measureContent();
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    public int getHeight() {
        return popupWindow.getHeight();
    }

    public int getWidth() {
        return popupWindow.getWidth();
    }

    private void measureContent() {
        if (adapter == null) {
            return;
        }

        int contentHeight = 0;
        int contentWidth = 0;

        // Each row is built fresh with a null convertView and measured; heights add up and the
        // widest row wins. Example: rows 40 px tall with widths 100, 120 and 90, 2 px dividers and
        // 8 px padding on every side give width 8+120+8 = 136 and height 120+2*2+16 = 140.
        for (int i = 0, len = adapter.getCount(); i < len; i++) {
            View view = adapter.getView(i, null, listView);
            measureView(view);
            contentHeight += view.getMeasuredHeight();
            contentWidth = Math.max(contentWidth, view.getMeasuredWidth());
        }
        contentWidth = listView.getPaddingLeft() + contentWidth
                + listView.getPaddingRight();
        // With no items the divider term is multiplied by -1, so the height comes out as the
        // padding minus one divider.
        contentHeight = contentHeight
                + listView.getDividerHeight() * (adapter.getCount() - 1)
                + listView.getPaddingBottom() + listView.getPaddingTop();

        // Fixed or FILL_PARENT sizes from the constructor are kept as given.
        if (width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            popupWindow.setWidth(contentWidth);
        }
        if (height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            popupWindow.setHeight(contentHeight);
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * Measures a row against a zero, unspecified parent spec. Its width is therefore unconstrained
     * unless the layout params give a width of zero or more, which then becomes exact. Rows
     * without params are treated as full width and wrap-content height.
     */
    private void measureView(View childView) {
        ViewGroup.LayoutParams layoutParams = childView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // childWidth
        int childWidth = ViewGroup.getChildMeasureSpec(0, 0, layoutParams.width);
        // childHeight
        int childHeight = layoutParams.height;
        // Only a positive fixed height is exact; zero, MATCH_PARENT or WRAP_CONTENT measure at
        // natural height.
        if (childHeight > 0) {
            childHeight = View.MeasureSpec.makeMeasureSpec(childHeight, View.MeasureSpec.EXACTLY);
        } else {
            childHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }

        childView.measure(childWidth, childHeight);
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * Reads the outer items field on every call, so reassigning items in setItems takes effect
     * with notifyDataSetChanged.
     */
    final class ListAdapter2 extends BaseAdapter {
        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public T getItem(int position) {
            // Returns null only when items is null; an out-of-range position throws from the list.
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, which getView also passes as the id on row clicks.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            convertView = createView(position, getItem(position), convertView, parent);

            // Each row gets its own click listener that routes through onItemClick with the row's
            // position, so a click dismisses the popup and reaches the item listener.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(listView, v, position, position);
                }
            });

            return convertView;
        }
    }
}
