package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ads.R;
import com.quavivik.ads.api.entity.HJAdsEntity;
import com.quavivik.ads.api.entity.HJAdsItem;

import java.util.ArrayList;
import java.util.HashMap;

public class BindSelectAdapter extends BaseAdapter {
    private Context context;
    private HJAdsEntity entity;
    private HashMap<Integer, Boolean> checkedStates = new HashMap();
    private ArrayList<Integer> selectedPositions = new ArrayList();
    private CheckStyle style;

    public BindSelectAdapter(Context context, String adsId, CheckStyle style) {
        this.context = context;
        this.style = style;
        this.entity = AdsActionHelper.getInstance().parseEntity(adsId);
        this.collectValidItems();
    }

    private void collectValidItems() {
        if (!this.hasItems()) {
            return;
        }

        if (NetworkUtils3.getNetworkType(this.getContext()) != NetworkUtils3.NETWORK_WIFI) {
            return;
        }

        for (int i = 0; i < this.entity.getHJAdsItems().size(); ++i) {
            HJAdsItem item = this.entity.getHJAdsItems().get(i);
            if (AdsActionHelper.getInstance().isActive(item) && !AppInstallChecker.isInstalled(this.getContext(), item.getAppIdentifier())) {
                this.selectedPositions.add(Integer.valueOf(i));
            }
        }
    }

    private boolean hasItems() {
        return this.entity != null && this.entity.getHJAdsItems() != null && this.entity.getHJAdsItems().size() != 0;
    }

    public int getCount() {
        return this.selectedPositions.size();
    }

    public Object getItem(int position) {
        if (this.selectedPositions.size() <= position) {
            return null;
        }

        int itemIndex = this.selectedPositions.get(position).intValue();
        return this.entity.getHJAdsItems().get(itemIndex);
    }

    public long getItemId(int position) {
        return (long) this.selectedPositions.get(position).intValue();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View itemLayout = LayoutInflater.from(this.getContext()).inflate(R.layout.bindinstall_layout_checkbox_item, null);
        ImageView selectImageView = (ImageView) itemLayout.findViewById(R.id.bind_select);
        TextView adsName = (TextView) itemLayout.findViewById(R.id.bind_text);
        HJAdsItem item = (HJAdsItem) this.getItem(position);
        if (this.isChecked(position)) {
            selectImageView.setImageResource(this.style.checkedIcon);
        } else {
            selectImageView.setImageResource(this.style.uncheckedIcon);
        }

        adsName.setText(item.getTitle());
        adsName.setTextColor(this.style.textColor);
        itemLayout.setTag(Integer.valueOf(position));
        itemLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                int clickedPosition = ((Integer) view.getTag()).intValue();
                boolean checked = BindSelectAdapter.this.isChecked(clickedPosition);
                BindSelectAdapter.this.checkedStates.put(Integer.valueOf(clickedPosition), Boolean.valueOf(!checked));
                BindSelectAdapter.this.notifyDataSetChanged();
            }
        });
        return itemLayout;
    }

    private boolean isChecked(int position) {
        return this.checkedStates.containsKey(Integer.valueOf(position)) ? this.checkedStates.get(Integer.valueOf(position)).booleanValue() : true;
    }

    private Context getContext() {
        return this.context;
    }

    public void submitSelection() {
        int i;
        if (this.getCount() > 0) {
            i = 0;
            while (true) {
                if (i >= this.getCount()) {
                    break;
                }

                HJAdsItem item = (HJAdsItem) this.getItem(i);
                boolean checked = this.isChecked(i);
                if (checked) {
                    AdsActionHelper.getInstance().handleAction(this.getContext(), item, null);
                }

                HashMap maps = BiBindParams.buildAdParams(String.valueOf(this.entity.getAdsId()), String.valueOf(this.entity.getAdsType()), item.getActionUrl(), item.getTitle(), checked, item.getActionType());
                AnalyticsTracker.getInstance().track(this.getContext(), "Bi_bind_download", maps);
                ++i;
            }
        }

        if (this.entity != null) {
            i = NetworkUtils3.getNetworkType(this.getContext());
            HashMap netParams = BiBindParams.buildNetParams(String.valueOf(this.entity.getAdsId()), i == NetworkUtils3.NETWORK_WIFI ? "1" : "0");
            AnalyticsTracker.getInstance().track(this.getContext(), "Bi_bind_click", netParams);
        }

        LegacyPreferences.putBoolean(BindKeys.getKey(this.getContext()), true);
    }

    public static class CheckStyle {
        public int checkedIcon;
        public int uncheckedIcon;
        public int textColor;
    }
}
