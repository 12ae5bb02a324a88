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
    public static interface OnSwitchChangeListener
    {

        public abstract void onSwitchOff(CommentMenuItem commentmenuitem);

        public abstract void onSwitchOn(CommentMenuItem commentmenuitem);
    }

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

    protected void bindItem(View view, CommentMenuItem commentmenuitem, int i, ViewGroup viewgroup)
    {
        switch (getItemViewType(i))
        {
        default:
            return;

        case 1: // '\001'
            bindNormalItem(view, commentmenuitem, i, viewgroup);
            return;

        case 0: // '\0'
            return;

        case 2: // '\002'
            bindTipsItem(view, commentmenuitem, i, viewgroup);
            return;

        case 100: // 'd'
            bindSwitchItem(view, commentmenuitem, i, viewgroup);
            break;
        }
    }

    protected void bindNormalItem(View view, CommentMenuItem commentmenuitem, int i, ViewGroup viewgroup)
    {
        ViewHolder holder = (ViewHolder)view.getTag();
        holder.title.setText(commentmenuitem.getTitle());
        if (commentmenuitem.getIcon() == null)
        {
            holder.icon.setVisibility(8);
        } else
        {
            holder.icon.setVisibility(0);
            holder.icon.setImageDrawable(commentmenuitem.getIcon());
        }
        if (TextUtils.isEmpty(commentmenuitem.getSubtitle()))
        {
            holder.subtitle.setVisibility(8);
        } else
        {
            holder.subtitle.setVisibility(0);
            holder.subtitle.setText(commentmenuitem.getSubtitle());
        }
        if (commentmenuitem.getReminderCount() > 0)
        {
            holder.reminderView.setVisibility(0);
            holder.arrow.setVisibility(8);
            holder.reminderView.setText(String.valueOf(commentmenuitem.getReminderCount()));
            return;
        } else
        {
            holder.reminderView.setVisibility(8);
            View arrow = holder.arrow;
            int j;
            if (commentmenuitem.isChecked())
            {
                j = 0;
            } else
            {
                j = 8;
            }
            arrow.setVisibility(j);
            return;
        }
    }

    protected void bindSwitchItem(View view, final CommentMenuItem item, int i, ViewGroup viewgroup)
    {
        ((TextView)view.findViewById(R.id.setting_list_item_title)).setText(item.getTitle());
        if (TextUtils.isEmpty(item.getSubtitle()))
        {
            view.findViewById(R.id.setting_list_item_subtitle).setVisibility(8);
        } else
        {
            view.findViewById(R.id.setting_list_item_subtitle).setVisibility(0);
            ((TextView)view.findViewById(R.id.setting_list_item_subtitle)).setText(item.getSubtitle());
        }
        SlideSwitch slideSwitch = (SlideSwitch)view.findViewById(R.id.slide_switch);
        // the listener is cleared first so that restoring the state does not report a change
        slideSwitch.setSlideListener(null);
        slideSwitch.setState(item.isChecked());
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

    protected void bindTipsItem(View view, CommentMenuItem commentmenuitem, int i, ViewGroup viewgroup)
    {
        ((TextView)view.findViewById(R.id.setting_list_item_title)).setText(commentmenuitem.getTitle());
    }

    @Override
    public void bindView(View view, Object item, int i, ViewGroup viewgroup)
    {
        bindItem(view, (CommentMenuItem)item, i, viewgroup);
    }

    @Override
    protected View createView(LayoutInflater layoutinflater, int i, ViewGroup viewgroup)
    {
        View view = LayoutInflater.from(getContext()).inflate(getLayoutResId(i), viewgroup, false);
        switch (getItemViewType(i))
        {
        case 0: // '\0'
        case 2: // '\002'
        case 100: // 'd'
            return view;

        default:
            break;
        }
        view.setTag(new ViewHolder(view));
        return view;
    }

    protected int getCustomItemViewType(int i)
    {
        return 1;
    }

    public OnSwitchChangeListener getListener()
    {
        return listener;
    }

    private int getLayoutResId(int i)
    {
        switch (getItemViewType(i))
        {
        default:
            return R.layout.setting_list_item;

        case 2: // '\002'
            return R.layout.setting_list_item_tips;

        case 100: // 'd'
            return R.layout.setting_list_item_switch;

        case 0: // '\0'
            return R.layout.setting_list_item_divider;
        }
    }

    @Override
    public int getViewTypeCount()
    {
        return 101;
    }

    @Override
    public int getItemViewType(int i)
    {
        if (((CommentMenuItem)getItem(i)).getType() == 100)
        {
            return 100;
        } else
        {
            return getCustomItemViewType(i);
        }
    }

    @Override
    public boolean isEnabled(int i)
    {
        switch (getItemViewType(i))
        {
        default:
            return false;

        case 1: // '\001'
        case 0: // '\0'
            return true;
        }
    }

    public void setListener(OnSwitchChangeListener onswitchchangelistener)
    {
        listener = onswitchchangelistener;
    }

}
