/*
 * Lays out a horizontal row of equal-width HJToolsEntryItemView entries, one per tool. Each entry
 * is built from a ToolItem, given directly or created by ToolItemFactory from a ToolItemType.
 * Construction initialises ToastUtils and ContextHolder. Entries can later be found by their
 * package-name tag, and detaching the row releases the shared ToolAppManager.
 */
package com.quavivik.framework.studytool.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.quavivik.framework.studytool.R;
import com.quavivik.framework.studytool.entity.ToolItemType;

import common.ContextHolder;
import app.core.ToastUtils;
import common.ToolAppManager;
import com.quavivik.framework.studytool.entity.ToolItem;
import common.ToolItemFactory;

/**
 * 系列应用快速下载View，目前有背单词、直播课、网校、查词典和阅读，
 * 包含安装状态
 */
public class HJToolDownloadView extends LinearLayout {

    private Context appContext;
    private boolean divideLineShow = true;

    public HJToolDownloadView(Context context) {
        super(context);
        init(context);
    }

    public HJToolDownloadView(Context context, AttributeSet foo) {
        super(context, foo);
        init(context);
    }

    public HJToolDownloadView(Context context, AttributeSet foo, int style) {
        super(context, foo, style);
        init(context);
    }

    /**
     * 初始化
     *
     * @param context Context
     */
    private void init(Context context) {
        // An Activity context is swapped for its application context before it reaches ToastUtils
        // and the static ContextHolder, which outlive this view; any other context is stored as
        // given.
        if (context instanceof Activity) {
            appContext = context.getApplicationContext();
        } else {
            appContext = context;
        }

        setOrientation(HORIZONTAL);
        setShowDividers(SHOW_DIVIDER_MIDDLE);
        setDividerDrawable(getResources().getDrawable(R.drawable.st_divider_line_vertical));

        // 初始化Toast
        ToastUtils.init(appContext);
        // 初始化context
        if (ContextHolder.context == null) {
            // Only the first view to initialise sets the shared holder; later views leave it
            // unchanged.
            ContextHolder.context = appContext;
        }
    }

    /**
     * 添加预置工具
     *
     * @param itemType 要使用的工具的枚举
     */
    public void addToolItems(ToolItemType... itemType) {
        // A null array is ignored, and null elements are skipped one by one in addToolItem.
        if (itemType == null) {
            return;
        }
        for (ToolItemType type : itemType) {
            addToolItem(type);
        }
    }

    private void addToolItem(ToolItemType itemType) {
        if (itemType != null) {
            ToolItem item = ToolItemFactory.create(itemType);
            addToolEntry(item);
        }
    }

    public void addToolEntries(ToolItem... itemType) {
        if (itemType != null) {
            for (ToolItem item : itemType) {
                addToolEntry(item);
            }
        }
    }

    private void addToolEntry(ToolItem item) {
        if (item != null) {
            HJToolsEntryItemView itemView = new HJToolsEntryItemView(getContext());
            itemView.bind(item.getPackageName(), item.getAppName(),
                    item.getDisplayLabel(), item.getIconResId(), item.getDownloadUrl(), item.getDownloadIcon());
            // MATCH_PARENT with weight 1 makes every entry share the row equally, so three entries
            // each take a third of the width.
            addView(itemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
        }
    }

    /**
     * 按标识查找工具条目
     *
     * @param tag 工具唯一标识
     * @return 对应的HJToolsEntryItemView，找不到时返回null
     */
    public HJToolsEntryItemView findEntryByTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return null;
        }
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            // HJToolsEntryItemView.bind sets each entry's tag to its package name, so the tag is
            // matched against package names and the first match wins.
            if (tag.equals(view.getTag())) {
                return (HJToolsEntryItemView) view;
            }
        }

        return null;
    }

    /**
     * release acts on the singleton that every entry registered with in its constructor, not on
     * this row alone.
     */
    @Override
    protected void onDetachedFromWindow() {
        // 释放资源
        ToolAppManager.getInstance().release();
        super.onDetachedFromWindow();
    }

    public void setDivideLineShow(boolean divideLineShow) {
        this.divideLineShow = divideLineShow;
        // SHOW_DIVIDER_MIDDLE draws lines only between entries, never at the ends.
        setShowDividers(divideLineShow ? SHOW_DIVIDER_MIDDLE : SHOW_DIVIDER_NONE);
    }
}
