/*
 * Horizontal row of four study-tool entries driven by the StudyToolHome section of the config.
 * initViews inflates the row and collects the cells hiv1 to hiv4 and three separators. bindConfig,
 * called after BaseLayoutView loads the config, binds the filtered and padded home items to the
 * cells under this layout's id. refreshItems lets the owner tear down every cell's download
 * listener and registrations.
 */
package com.quavivik.studytool.layoutview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.quavivik.framework.studytool.R;
import com.quavivik.studytool.view.StudyToolHorizontalItem;

import java.util.Iterator;
import java.util.List;

import app.core.ConfigHolder2;

public class StudyToolHorizontal extends BaseLayoutView {
    private StudyToolHorizontalItem[] items;

    private String tagName;

    public StudyToolHorizontal(@NonNull Context context) {
        super(context);
    }

    public StudyToolHorizontal(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StudyToolHorizontal(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.studytools_horizontal, this);

        // The row is fixed at four cells, and bindConfig uses this length to decide how many items
        // to bind and how many to pad.
        items = new StudyToolHorizontalItem[4];
        items[0] = (StudyToolHorizontalItem) findViewById(R.id.hiv1);
        items[1] = (StudyToolHorizontalItem) findViewById(R.id.hiv2);
        items[2] = (StudyToolHorizontalItem) findViewById(R.id.hiv3);
        items[3] = (StudyToolHorizontalItem) findViewById(R.id.hiv4);

        splitViews = new View[]{findViewById(R.id.split_l_1), findViewById(R.id.split_l_2), findViewById(R.id.split_l_3)};
    }

    @Override
    protected void bindConfig(ConfigHolder2.AppConfig2 appConfig) {
        super.bindConfig(appConfig);

        ConfigHolder2.AppConfig2.StudyToolHome studyToolHome = appConfig.getStudyToolHome();
        // When the section is switched off, the row is hidden and no cell is bound.
        if (!studyToolHome.isDisplay()) {
            setVisibility(GONE);
            return;
        }

        List<ConfigHolder2.AppConfig2.StudyToolHome.HomeItem> homeItems = studyToolHome.getItems();
        int itemSize = homeItems.size();
        int l = items.length;
        checkItemCount(itemSize);

        //过滤掉当前品牌的item
        Iterator<ConfigHolder2.AppConfig2.StudyToolHome.HomeItem> itemIterator = homeItems.iterator();
        // Home items whose id equals the host package are dropped, which changes the config's list
        // in place.
        String pkg = getContext().getPackageName();
        while (itemIterator.hasNext()) {
            ConfigHolder2.AppConfig2.StudyToolHome.HomeItem toolItem = itemIterator.next();
            if (toolItem.getId().equals(pkg)) {
                itemIterator.remove();
            }
        }

        // The count is taken again after filtering, because every item may have been the host app;
        // in that case checkItemCount throws and BaseLayoutView's catch ends binding.
        itemSize = homeItems.size();
        checkItemCount(itemSize);
        // For example, with one item left for four slots, it is appended three more times so that
        // every cell shows it.
        if (itemSize < l) {
            // 数量不够时用第一个补齐
            ConfigHolder2.AppConfig2.StudyToolHome.HomeItem firstItem = homeItems.get(0);
            for (int i = 0; i < l - itemSize; i++) {
                homeItems.add(firstItem);
            }
        }

        for (int i = 0; i < l; i++) {
            items[i].setAppRecommendItemViewConfig(String.valueOf(getId()), homeItems.get(i));
        }
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    /**
     * Calls release on each cell, which unregisters its download callback, drops group entries
     * keyed by the cell's id and cancels its notification; null cells are skipped.
     */
    public void refreshItems() {
        if (this.items != null && this.items.length > 0) {
            for (StudyToolHorizontalItem item : this.items) {
                if (item != null) {
                    item.release();
                }
            }
        }
    }
}
