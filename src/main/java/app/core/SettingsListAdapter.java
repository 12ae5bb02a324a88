/*
 * Turns CommentMenuItem entries into settings rows of four kinds: plain items, dividers, tips and
 * switches. getItemViewType picks the kind: an item whose own type is 100 is a switch, and any
 * other item gets getCustomItemViewType, which is 1 unless a subclass overrides it. getLayoutResId
 * then picks the matching layout, createView inflates it, and bindItem fills it. Rows other than
 * dividers, tips and switches get a cached ViewHolder, while the rest look up their views on each
 * bind. Switch toggles are forwarded to the OnSwitchChangeListener given to setListener.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.hsbase.R;
import com.quavivik.hsview.SlideSwitch;

public class SettingsListAdapter extends BaseListAdapter
{
    /**
     * Receives the item whose switch was slid on or off; it must be set before any switch row is
     * toggled, because the slide callbacks call it directly.
     */
    public static interface OnSwitchChangeListener
    {

        public abstract void onSwitchOff(CommentMenuItem item);

        public abstract void onSwitchOn(CommentMenuItem item);
    }

    /**
     * Caches a plain row's child views so rebinding skips findViewById; createView stores it as
     * the row's tag.
     */
    protected static class ViewHolder
    {

        public ImageView icon;
        public TextView reminderView;
        public View arrow;
        public TextView subtitle;
        public TextView title;

        public ViewHolder(View view)
        {
            icon = (ImageView)view.findViewById(R.id.setting_list_item_icon);
            title = (TextView)view.findViewById(R.id.setting_list_item_title);
            subtitle = (TextView)view.findViewById(R.id.setting_list_item_subtitle);
            reminderView = (TextView)view.findViewById(R.id.setting_list_item_message_reminder);
            arrow = view.findViewById(R.id.setting_list_item_arrow);
        }
    }


    public static final int TYPE_DIVIDER = 0;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_SWITCH = 100;
    public static final int TYPE_TIPS = 2;
    protected OnSwitchChangeListener listener;

    public SettingsListAdapter(Context context)
    {
        super(context);
        listener = null;
    }

    /**
     * Divider rows need no binding, and type codes not listed here are left as inflated.
     */
    protected void bindItem(View view, CommentMenuItem item, int position, ViewGroup parent)
    {
        switch (getItemViewType(position))
        {
        default:
            return;

        case TYPE_ITEM:
            bindNormalItem(view, item, position, parent);
            return;

        case TYPE_DIVIDER:
            return;

        case TYPE_TIPS:
            bindTipsItem(view, item, position, parent);
            return;

        case TYPE_SWITCH:
            bindSwitchItem(view, item, position, parent);
            break;
        }
    }

    protected void bindNormalItem(View view, CommentMenuItem item, int position, ViewGroup parent)
    {
        // Requires the ViewHolder tag from createView, so this only works on rows inflated as
        // plain items.
        ViewHolder holder = (ViewHolder)view.getTag();
        holder.title.setText(item.getTitle());
        if (item.getIcon() == null)
        {
            holder.icon.setVisibility(View.GONE);
        } else
        {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageDrawable(item.getIcon());
        }
        if (TextUtils.isEmpty(item.getSubtitle()))
        {
            holder.subtitle.setVisibility(View.GONE);
        } else
        {
            holder.subtitle.setVisibility(View.VISIBLE);
            holder.subtitle.setText(item.getSubtitle());
        }
        // A positive reminder count shows the badge and hides the arrow; otherwise the badge is
        // hidden and the arrow shows only for checked items. For example, count 3 shows "3" with
        // no arrow, while count 0 and unchecked hides both.
        if (item.getReminderCount() > 0)
        {
            holder.reminderView.setVisibility(View.VISIBLE);
            holder.arrow.setVisibility(View.GONE);
            holder.reminderView.setText(String.valueOf(item.getReminderCount()));
            return;
        } else
        {
            holder.reminderView.setVisibility(View.GONE);
            View arrow = holder.arrow;
            int visibility;
            if (item.isChecked())
            {
                visibility = View.VISIBLE;
            } else
            {
                visibility = View.GONE;
            }
            arrow.setVisibility(visibility);
            return;
        }
    }

    protected void bindSwitchItem(View view, final CommentMenuItem item, int position, ViewGroup parent)
    {
        ((TextView)view.findViewById(R.id.setting_list_item_title)).setText(item.getTitle());
        // TextUtils.isEmpty treats null as empty, so a null or "" subtitle hides the view.
        if (TextUtils.isEmpty(item.getSubtitle()))
        {
            view.findViewById(R.id.setting_list_item_subtitle).setVisibility(View.GONE);
        } else
        {
            view.findViewById(R.id.setting_list_item_subtitle).setVisibility(View.VISIBLE);
            ((TextView)view.findViewById(R.id.setting_list_item_subtitle)).setText(item.getSubtitle());
        }
        SlideSwitch slideSwitch = (SlideSwitch)view.findViewById(R.id.slide_switch);
        // the listener is cleared first so that restoring the state does not report a change
        slideSwitch.setSlideListener(null);
        slideSwitch.setState(item.isChecked());
        // A new listener is attached on every bind and captures this row's item, so a recycled
        // view reports the item it currently shows.
        slideSwitch.setSlideListener(new SlideSwitch.SlideListener() {

            @Override
            public void onOpen()
            {
                listener.onSwitchOn(item);
            }

            @Override
            public void onClose()
            {
                listener.onSwitchOff(item);
            }
        });
    }

    protected void bindTipsItem(View view, CommentMenuItem item, int position, ViewGroup parent)
    {
        ((TextView)view.findViewById(R.id.setting_list_item_title)).setText(item.getTitle());
    }

    @Override
    public void bindView(View view, Object item, int position, ViewGroup parent)
    {
        bindItem(view, (CommentMenuItem)item, position, parent);
    }

    @Override
    protected View createView(LayoutInflater inflater, int position, ViewGroup parent)
    {
        // Parent supplies layout params without attaching, as list adapters require; the layout
        // comes from getContext() rather than the inflater argument.
        View view = LayoutInflater.from(getContext()).inflate(getLayoutResId(position), parent, false);
        switch (getItemViewType(position))
        {
        case TYPE_DIVIDER:
        case TYPE_TIPS:
        case TYPE_SWITCH:
            return view;

        default:
            break;
        }
        view.setTag(new ViewHolder(view));
        return view;
    }

    /**
     * Hook for subclasses to give non-switch items other type codes; the base adapter treats every
     * such item as a plain row.
     */
    protected int getCustomItemViewType(int position)
    {
        return TYPE_ITEM;
    }

    public OnSwitchChangeListener getListener()
    {
        return listener;
    }

    private int getLayoutResId(int position)
    {
        switch (getItemViewType(position))
        {
        default:
            return R.layout.setting_list_item;

        case TYPE_TIPS:
            return R.layout.setting_list_item_tips;

        case TYPE_SWITCH:
            return R.layout.setting_list_item_switch;

        case TYPE_DIVIDER:
            return R.layout.setting_list_item_divider;
        }
    }

    @Override
    public int getViewTypeCount()
    {
        // The switch code is 100, so reporting 101 types keeps every code from 0 to 100 a valid
        // type index.
        return 101;
    }

    @Override
    public int getItemViewType(int position)
    {
        // The item's own type decides only the switch case; everything else goes through the
        // subclass hook.
        if (((CommentMenuItem)getItem(position)).getType() == TYPE_SWITCH)
        {
            return TYPE_SWITCH;
        } else
        {
            return getCustomItemViewType(position);
        }
    }

    @Override
    public boolean isEnabled(int position)
    {
        // Only plain items and dividers report enabled; tips, switches and any other type are
        // disabled.
        switch (getItemViewType(position))
        {
        default:
            return false;

        case TYPE_ITEM:
        case TYPE_DIVIDER:
            return true;
        }
    }

    public void setListener(OnSwitchChangeListener listener)
    {
        this.listener = listener;
    }

}
