/*
 * Four-cell grid of study-tool entries. initViews inflates the layout and collects the cells and
 * three separators, and bindConfig fills the cells from the config's StudyTool section once
 * BaseLayoutView has loaded it. Entries for the running app's own package are dropped, and the
 * rest are padded or cut to exactly four. Each cell is tagged with this layout's id as its group.
 */
package com.quavivik.studytool.layoutview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.quavivik.framework.studytool.R;
import com.quavivik.studytool.view.StudyToolGridItem;

import java.util.Iterator;
import java.util.List;

import app.core.ConfigHolder2;

public class StudyToolGrid extends BaseLayoutView {

    private StudyToolGridItem[] gridItems;

    public StudyToolGrid(@NonNull Context context) {
        super(context);
    }

    public StudyToolGrid(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StudyToolGrid(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.studytools_grid, this);
        StudyToolGridItem tv1 = (StudyToolGridItem) findViewById(R.id.gtv1);
        StudyToolGridItem tv2 = (StudyToolGridItem) findViewById(R.id.gtv2);
        StudyToolGridItem tv3 = (StudyToolGridItem) findViewById(R.id.gtv3);
        StudyToolGridItem tv4 = (StudyToolGridItem) findViewById(R.id.gtv4);

        View split1 = findViewById(R.id.split_1);
        View split2 = findViewById(R.id.split_2);
        View split3 = findViewById(R.id.split_3);

        // The array order gtv1 to gtv4 decides which config item each cell shows.
        gridItems = new StudyToolGridItem[]{tv1, tv2, tv3, tv4};
        splitViews = new View[]{split1, split2, split3};
    }

    @Override
    protected void bindConfig(ConfigHolder2.AppConfig2 appConfig) {
        super.bindConfig(appConfig);
        ConfigHolder2.AppConfig2.StudyTool studyTool = appConfig.getStudyTool();
        // A section switched off hides the whole grid and skips binding.
        if (!studyTool.isDisplay()) {
            setVisibility(GONE);
            return;
        }

        List<ConfigHolder2.AppConfig2.StudyTool.StudyToolItem> items = studyTool.getItems();
        int itemSize = items.size();
        int l = gridItems.length;
        checkItemCount(itemSize);

        //过滤掉当前品牌的item
        Iterator<ConfigHolder2.AppConfig2.StudyTool.StudyToolItem> itemIterator = items.iterator();
        // Items whose id equals the host package are removed from the config's list in place.
        String pkg = getContext().getPackageName();
        while (itemIterator.hasNext()) {
            ConfigHolder2.AppConfig2.StudyTool.StudyToolItem toolItem = itemIterator.next();
            if (toolItem.getId().equals(pkg)) {
                itemIterator.remove();
            }
        }

        itemSize = items.size();
        checkItemCount(itemSize);
        // For example, with three items of which one is the host app, two remain and the first is
        // appended twice, giving a, b, a, a. With more than four items, only the first four are
        // bound.
        if (itemSize < l) {
            // 数量不够时用第一个补齐
            ConfigHolder2.AppConfig2.StudyTool.StudyToolItem firstItem = items.get(0);
            for (int i = 0; i < l - itemSize; i++) {
                items.add(firstItem);
            }
        }
        for (int j = 0; j < l; j++) {
            // The layout's id, as a string, is the group key passed to each cell.
            gridItems[j].setAppRecommendItemViewConfig(String.valueOf(getId()), items.get(j));
        }
    }


}
