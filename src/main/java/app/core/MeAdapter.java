package app.core;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.quavivik.normandy.R;

import kotlin.Metadata;

/**
 * 通用设置界面，本质是Adapter。
 *
 */

@Metadata(mv = {1, 1, 7}, bv = {1, 0, 2}, k = 1, d1 = {"\0<\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0004\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\u00002\u00020\u0001:\u0001\u0015B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\u0010\u0010\u0007\u001a\u00020\u00062\u0006\u0010\b\u001a\u00020\u0006H\u0014J\b\u0010\t\u001a\u00020\u0006H\u0016J.\u0010\n\u001a\u00020\u000b2\b\u0010\f\u001a\u0004\u0018\u00010\r2\b\u0010\u000e\u001a\u0004\u0018\u00010\u000f2\u0006\u0010\b\u001a\u00020\u00062\b\u0010\u0010\u001a\u0004\u0018\u00010\u0011H\u0014J$\u0010\u0012\u001a\u00020\r2\b\u0010\u0013\u001a\u0004\u0018\u00010\u00142\u0006\u0010\b\u001a\u00020\u00062\b\u0010\u0010\u001a\u0004\u0018\u00010\u0011H\u0014R\u000e\u0010\u0005\u001a\u00020\u0006X\u0082D\u00a2\u0006\u0002\n\0\u00a8\u0006\u0016"}, d2 = {"Lcom/quavivik/normandy/app/me/MeAdapter;", "Lcom/quavivik/hsbase/adapter/BaseSettingAdapter;", "context", "Landroid/content/Context;", "(Landroid/content/Context;)V", "View_TYPE_SUBCRIBE", "", "getType", "position", "getViewTypeCount", "onBindItemView", "", "viewItem", "Landroid/view/View;", "actionItem", "Lcom/quavivik/framework/app/ActionItem;", "parent", "Landroid/view/ViewGroup;", "onNewItemView", "inflater", "Landroid/view/LayoutInflater;", "OnMeItemListener", "normandy_qqRelease"})
public final class MeAdapter extends SettingsListAdapter {

    // view type of the switch item
    private final int View_TYPE_SUBCRIBE;

    public MeAdapter(@NotNull Context context)
	{
		super(context);
        View_TYPE_SUBCRIBE = 101;
    }

    @Override
    protected void bindItem(@Nullable View itemView, @Nullable CommentMenuItem item, int position, @Nullable ViewGroup parent) {
        if (getItemViewType(position) == View_TYPE_SUBCRIBE) {
            bindSwitchItem(itemView, item, position, parent);
        } else {
            super.bindItem(itemView, item, position, parent);
        }
    }

    @Override
    protected int getCustomItemViewType(int position) {
        int type = 1;
        int itemId = ((CommentMenuItem) getItem(position)).getId();
        switch (itemId) {
            case 0:
                type = 0;
                break;

            case 4:
            case 8:
                type = 1;
                break;

            case 14:
            case 15:
            case 16:
                type = 100;
                break;

            case 17:
                type = View_TYPE_SUBCRIBE;
                break;
        }
        return type;
    }

    @Override
    public void bindView(View itemView, Object item, int position, ViewGroup parent) {
        bindItem(itemView, (CommentMenuItem)item, position, parent);
    }

    @Override
    @NotNull
    protected View createView(@Nullable LayoutInflater inflater, int position, @Nullable ViewGroup parent)
    {
        if (getItemViewType(position) == View_TYPE_SUBCRIBE) {
            return LayoutInflater.from(getContext()).inflate(R.layout.me_setting_list_item_switch, parent, false);
        } else {
            return super.createView(inflater, position, parent);
        }
    }

    @Override
	public int getViewTypeCount()
	{
        return super.getViewTypeCount() + 1;
    }

	@Metadata(mv = {1, 1, 7}, bv = {1, 0, 2}, k = 1, d1 = {"\0&\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0002\b`\u0018\u00002\u00020\u0001J\b\u0010\u0002\u001a\u00020\u0003H&J,\u0010\u0004\u001a\u00020\u00032\n\u0010\u0005\u001a\u0006\u0012\u0002\b\u00030\u00062\u0006\u0010\u0007\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\n2\u0006\u0010\u000b\u001a\u00020\nH&\u00a8\u0006\f"}, d2 = {"Lcom/quavivik/normandy/app/me/MeAdapter$OnMeItemListener;", "", "onAvatarClick", "", "onItemClick", "parent", "Landroid/widget/AdapterView;", "view", "Landroid/view/View;", "position", "", "id", "normandy_qqRelease"})
	public interface OnMeItemListener
	{
		void onAvatarClick();
		void onItemClick(@NotNull AdapterView<?> parent, @NotNull View view, int position, int id);
	}

}
