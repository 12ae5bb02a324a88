package com.quavivik.hstask.lesson.card.view;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.hstask.R;
import com.quavivik.hstask.api.model.TaskCardTab;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import android.support.v4.content.ContextCompat;
import app.core.ColorUtilsKt;
import common.TabRedPointStore;
import app.core.ViewFinder;

@kotlin.Metadata(mv = {1, 1, 6}, bv = {1, 0, 1}, k = 1,
        d1 = {"\u0000h\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\b\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010!\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u000b\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u000e\n\u0002\b\u0006\n\u0002\u0010\u0007\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0002\b\r\n\u0002\u0010 \n\u0002\b\u0002\u0018\u00002\u00020\u00012\u00020\u0002:\u00017B\u001b\u0012\b\u0010\u0003\u001a\u0004\u0018\u00010\u0004\u0012\n\b\u0002\u0010\u0005\u001a\u0004\u0018\u00010\u0006\u00a2\u0006\u0002\u0010\u0007J\u0010\u0010\'\u001a\u00020(2\u0006\u0010)\u001a\u00020\u000fH\u0002J\u001a\u0010*\u001a\u00020(2\b\u0010+\u001a\u0004\u0018\u00010\u00182\u0006\u0010)\u001a\u00020\u000fH\u0002J\u0010\u0010,\u001a\u00020(2\u0006\u0010-\u001a\u00020\u000fH\u0002J\u0010\u0010.\u001a\u00020\u001a2\u0006\u0010/\u001a\u00020\u000fH\u0002J\u0012\u00100\u001a\u00020(2\b\u00101\u001a\u0004\u0018\u00010\u0018H\u0016J\u0010\u00102\u001a\u00020(2\u0006\u00103\u001a\u00020\u000fH\u0002J \u00104\u001a\u00020(2\b\u0010\u001d\u001a\u0004\u0018\u00010\u001e2\u000e\u00105\u001a\n\u0012\u0004\u0012\u00020\u001c\u0018\u000106R\u001c\u0010\b\u001a\u0004\u0018\u00010\tX\u0086\u000e\u00a2\u0006\u000e\n\u0000\u001a\u0004\b\n\u0010\u000b\"\u0004\b\f\u0010\rR\u000e\u0010\u000e\u001a\u00020\u000fX\u0082\u000e\u00a2\u0006\u0002\n\u0000R\u001c\u0010\u0010\u001a\u0004\u0018\u00010\u0011X\u0086\u000e\u00a2\u0006\u000e\n\u0000\u001a\u0004\b\u0012\u0010\u0013\"\u0004\b\u0014\u0010\u0015R\u0014\u0010\u0016\u001a\b\u0012\u0004\u0012\u00020\u00180\u0017X\u0082\u000e\u00a2\u0006\u0002\n\u0000R\u000e\u0010\u0019\u001a\u00020\u001aX\u0082\u000e\u00a2\u0006\u0002\n\u0000R\u0014\u0010\u001b\u001a\b\u0012\u0004\u0012\u00020\u001c0\u0017X\u0082\u000e\u00a2\u0006\u0002\n\u0000R\u0010\u0010\u001d\u001a\u0004\u0018\u00010\u001eX\u0082\u000e\u00a2\u0006\u0002\n\u0000R\u001c\u0010\u001f\u001a\u0004\u0018\u00010\u0018X\u0086\u000e\u00a2\u0006\u000e\n\u0000\u001a\u0004\b \u0010!\"\u0004\b\"\u0010#R\u000e\u0010$\u001a\u00020%X\u0082\u000e\u00a2\u0006\u0002\n\u0000R\u000e\u0010&\u001a\u00020%X\u0082\u000e\u00a2\u0006\u0002\n\u0000\u00a8\u00068"},
        d2 = {
                "Lcom/quavivik/hstask/lesson/card/view/LessonCardBottomBarView;",
                "Landroid/widget/RelativeLayout;",
                "Landroid/view/View$OnClickListener;",
                "context",
                "Landroid/content/Context;",
                "attrs",
                "Landroid/util/AttributeSet;",
                "(Landroid/content/Context;Landroid/util/AttributeSet;)V",
                "clickCallback",
                "Lcom/quavivik/hstask/lesson/card/view/LessonCardBottomBarView$LessonCardBottomBarClickCallback;",
                "getClickCallback",
                "()Lcom/quavivik/hstask/lesson/card/view/LessonCardBottomBarView$LessonCardBottomBarClickCallback;",
                "setClickCallback",
                "(Lcom/quavivik/hstask/lesson/card/view/LessonCardBottomBarView$LessonCardBottomBarClickCallback;)V",
                "currentIndex",
                "",
                "dynamicLayout",
                "Landroid/widget/LinearLayout;",
                "getDynamicLayout",
                "()Landroid/widget/LinearLayout;",
                "setDynamicLayout",
                "(Landroid/widget/LinearLayout;)V",
                "dynamicViews",
                "",
                "Landroid/view/View;",
                "isRunningAnim",
                "",
                "tabDataSource",
                "Lcom/quavivik/hstask/api/model/TaskCardTab;",
                "taskId",
                "",
                "underLine",
                "getUnderLine",
                "()Landroid/view/View;",
                "setUnderLine",
                "(Landroid/view/View;)V",
                "underLineFromX",
                "",
                "underLineWidth",
                "cleanRedPoint",
                "",
                "i",
                "clickTabView",
                "view",
                "doUnderLineAnimation",
                "index",
                "isChange",
                "willShowIndex",
                "onClick",
                "v",
                "resetDynamicViews",
                "showIndex",
                "setupBarDynamicView",
                "data",
                "",
                "LessonCardBottomBarClickCallback",
                "hstask_release"})
public final class LessonCardBottomBarView extends android.widget.RelativeLayout implements android.view.View.OnClickListener {
    @org.jetbrains.annotations.Nullable()
    private android.widget.LinearLayout dynamicLayout;
    private int currentIndex;
    private float underLineFromX;
    private float underLineWidth;
    @org.jetbrains.annotations.Nullable()
    private android.view.View underLine;
    @org.jetbrains.annotations.Nullable()
    private com.quavivik.hstask.lesson.card.view.LessonCardBottomBarView.LessonCardBottomBarClickCallback clickCallback;
    private java.util.List<com.quavivik.hstask.api.model.TaskCardTab> tabDataSource = new ArrayList<>();
    private java.util.List<android.view.View> dynamicViews = new ArrayList<>();
    private boolean isRunningAnim;
    private java.lang.String taskId;
    private java.util.HashMap viewCache;

    @java.lang.Override()
    public void onClick(@org.jetbrains.annotations.Nullable()
            android.view.View v) {
        if (v != null && v.getId() == R.id.lesson_card_bottom_bar_back) {
            LessonCardBottomBarClickCallback callback = clickCallback;
            if (callback != null) {
                callback.onBarBackViewClick();
            }
        }
    }

    public final void setupBarDynamicView(@org.jetbrains.annotations.Nullable()
            java.lang.String taskId, @org.jetbrains.annotations.Nullable()
            java.util.List<? extends com.quavivik.hstask.api.model.TaskCardTab> data) {
        this.taskId = taskId;
        dynamicViews.clear();
        // only tabs that carry a link are shown
        List<TaskCardTab> linkedTabs;
        if (data != null) {
            linkedTabs = new ArrayList<>();
            for (TaskCardTab tab : data) {
                if (!TextUtils.isEmpty(tab.getLinkUrl())) {
                    linkedTabs.add(tab);
                }
            }
        } else {
            linkedTabs = null;
        }
        if (linkedTabs != null && linkedTabs.size() != 0) {
            // the first tab always is the card itself
            TaskCardTab cardTab = new TaskCardTab();
            cardTab.setTitle(getContext().getString(R.string.lesson_card_tab_card));
            cardTab.setLinkType(TaskCardTab.TabLinkType.STUDY.value());
            tabDataSource.clear();
            tabDataSource.add(cardTab);
            tabDataSource.addAll(linkedTabs);
            dynamicViews.clear();
            if (underLine != null) {
                underLine.setVisibility(View.VISIBLE);
            }
            if (dynamicLayout != null) {
                dynamicLayout.removeAllViews();
            }
            LayoutInflater inflater = LayoutInflater.from(getContext());
            int lastIndex = tabDataSource.size() - 1;
            for (int i = 0; i <= lastIndex; i++) {
                View itemView = inflater.inflate(R.layout.view_lesson_card_bottom_bar_item, dynamicLayout, false);
                TextView textView = (TextView) ViewFinder.find(itemView, R.id.lesson_card_bottom_bar_dynamic_text);
                if (textView != null) {
                    textView.setText(tabDataSource.get(i).getTitle());
                }
                ImageView newView = (ImageView) ViewFinder.find(itemView, R.id.lesson_card_bottom_bar_dynamic_new);
                if (Objects.equals(tabDataSource.get(i).getLinkType(), TaskCardTab.TabLinkType.STUDY)) {
                    if (textView != null) {
                        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    }
                    if (newView != null) {
                        newView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (textView != null) {
                        textView.setTextColor(Color.parseColor("#99ffffff"));
                    }
                    if (newView != null) {
                        newView.setVisibility(((Number) ColorUtilsKt.select(
                                TabRedPointStore.INSTANCE.shouldShow(taskId, tabDataSource.get(i)),
                                Integer.valueOf(View.VISIBLE), Integer.valueOf(View.INVISIBLE))).intValue());
                    }
                }
                if (itemView != null) {
                    final int index = i;
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            clickTabView(view, index);
                        }
                    });
                }
                if (dynamicLayout != null) {
                    dynamicLayout.addView(itemView);
                }
                dynamicViews.add(itemView);
            }
            postInvalidate();
            if (dynamicLayout != null) {
                underLineWidth = dynamicLayout.getWidth() * 1.0F / tabDataSource.size();
                ViewGroup.LayoutParams layoutParams = underLine != null ? underLine.getLayoutParams() : null;
                if (layoutParams != null) {
                    layoutParams.width = (int) underLineWidth;
                }
                if (underLine != null) {
                    underLine.requestLayout();
                }
                resetDynamicViews(currentIndex);
            }
            return;
        }
        currentIndex = 0;
        if (underLine != null) {
            underLine.setVisibility(View.GONE);
        }
        if (dynamicLayout != null) {
            dynamicLayout.removeAllViews();
        }
        postInvalidate();
    }

    private final void resetDynamicViews(int showIndex) {
        if (showIndex >= dynamicViews.size()) {
            showIndex = 0;
            currentIndex = 0;
        }
        for (int i = 0; i < dynamicViews.size(); i++) {
            TextView textView = (TextView) ViewFinder.find(dynamicViews.get(i), R.id.lesson_card_bottom_bar_dynamic_text);
            if (showIndex == i) {
                if (textView != null) {
                    textView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                }
            } else {
                if (textView != null) {
                    textView.setTextColor(Color.parseColor("#99ffffff"));
                }
            }
        }
        if (showIndex == 0) {
            setBackgroundColor(Color.parseColor("#4c000000"));
        } else {
            setBackgroundColor(Color.parseColor("#99000000"));
        }
    }

    private final boolean isChange(int willShowIndex) {
        return willShowIndex != currentIndex;
    }

    private final void doUnderLineAnimation(final int index) {
        float toX = index * underLineWidth;
        TranslateAnimation animation = new TranslateAnimation(underLineFromX, toX, 0.0F, 0.0F);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setFillAfter(true);
        animation.setDuration(200L);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (Objects.equals(tabDataSource.get(index).getLinkType(), TaskCardTab.TabLinkType.STUDY)) {
                    LessonCardBottomBarClickCallback callback = getClickCallback();
                    if (callback != null) {
                        callback.onBarCardViewClick(tabDataSource.get(currentIndex), tabDataSource.get(index));
                    }
                } else {
                    LessonCardBottomBarClickCallback callback = getClickCallback();
                    if (callback != null) {
                        callback.onBarDynamicViewClick(tabDataSource.get(currentIndex), tabDataSource.get(index), index);
                    }
                    cleanRedPoint(index);
                }
                currentIndex = index;
                resetDynamicViews(index);
                isRunningAnim = false;
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        if (underLine != null) {
            underLine.startAnimation(animation);
        }
        underLineFromX = toX;
    }

    private final void clickTabView(android.view.View view, int index) {
        if (isChange(index) && !isRunningAnim && view != null) {
            // schema tabs open directly and keep the current selection
            if (Objects.equals(tabDataSource.get(index).getLinkType(), TaskCardTab.TabLinkType.SCHEMA)) {
                LessonCardBottomBarClickCallback callback = clickCallback;
                if (callback != null) {
                    callback.onBarDynamicViewClick(tabDataSource.get(currentIndex), tabDataSource.get(index), index);
                }
                cleanRedPoint(index);
                return;
            }
            isRunningAnim = true;
            doUnderLineAnimation(index);
        }
    }

    private final void cleanRedPoint(int index) {
        if (index < tabDataSource.size() && index < dynamicViews.size()) {
            ImageView newView = (ImageView) ViewFinder.find(dynamicViews.get(index), R.id.lesson_card_bottom_bar_dynamic_new);
            if (newView != null) {
                newView.setVisibility(View.INVISIBLE);
            }
            TabRedPointStore.INSTANCE.markShown(taskId, tabDataSource.get(index));
        }
    }

    public final void setUnderLine(@org.jetbrains.annotations.Nullable()
            android.view.View view) {
        underLine = view;
    }

    @org.jetbrains.annotations.Nullable()
    public final android.view.View getUnderLine() {
        return underLine;
    }

    public final void setDynamicLayout(@org.jetbrains.annotations.Nullable()
            android.widget.LinearLayout linearLayout) {
        dynamicLayout = linearLayout;
    }

    @org.jetbrains.annotations.Nullable()
    public final android.widget.LinearLayout getDynamicLayout() {
        return dynamicLayout;
    }

    public final void setClickCallback(@org.jetbrains.annotations.Nullable()
            com.quavivik.hstask.lesson.card.view.LessonCardBottomBarView.LessonCardBottomBarClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    @org.jetbrains.annotations.Nullable()
    public final com.quavivik.hstask.lesson.card.view.LessonCardBottomBarView.LessonCardBottomBarClickCallback getClickCallback() {
        return clickCallback;
    }

    public LessonCardBottomBarView(@org.jetbrains.annotations.Nullable()
            android.content.Context context, @org.jetbrains.annotations.Nullable()
            android.util.AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_lesson_card_bottom_bar, this, true);
        dynamicLayout = (LinearLayout) ViewFinder.find(this, R.id.lesson_card_bottom_bar_card_dynamic_layout);
        underLine = ViewFinder.find(this, R.id.lesson_card_bottom_bar_line);
        findViewById(R.id.lesson_card_bottom_bar_back).setOnClickListener(this);
        underLineWidth = getContext().getResources().getDimension(R.dimen.lesson_card_bottom_bar_card_dynamic_width);
        setupBarDynamicView("", null);
    }

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @kotlin.Metadata(mv = {1, 1, 6}, bv = {1, 0, 1}, k = 1,
            d1 = {"\u0000 \n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0000\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\b\n\u0000\bf\u0018\u00002\u00020\u0001J\b\u0010\u0002\u001a\u00020\u0003H&J\u001c\u0010\u0004\u001a\u00020\u00032\b\u0010\u0005\u001a\u0004\u0018\u00010\u00062\b\u0010\u0007\u001a\u0004\u0018\u00010\u0006H&J$\u0010\b\u001a\u00020\u00032\b\u0010\u0005\u001a\u0004\u0018\u00010\u00062\b\u0010\u0007\u001a\u0004\u0018\u00010\u00062\u0006\u0010\t\u001a\u00020\nH&\u00a8\u0006\u000b"},
            d2 = {
                    "Lcom/quavivik/hstask/lesson/card/view/LessonCardBottomBarView$LessonCardBottomBarClickCallback;",
                    "",
                    "onBarBackViewClick",
                    "",
                    "onBarCardViewClick",
                    "fromTab",
                    "Lcom/quavivik/hstask/api/model/TaskCardTab;",
                    "toTab",
                    "onBarDynamicViewClick",
                    "clickIndex",
                    "",
                    "hstask_release"})
    public static abstract interface LessonCardBottomBarClickCallback {

        public abstract void onBarDynamicViewClick(@org.jetbrains.annotations.Nullable()
                com.quavivik.hstask.api.model.TaskCardTab fromTab, @org.jetbrains.annotations.Nullable()
                com.quavivik.hstask.api.model.TaskCardTab toTab, int clickIndex);

        public abstract void onBarCardViewClick(@org.jetbrains.annotations.Nullable()
                com.quavivik.hstask.api.model.TaskCardTab fromTab, @org.jetbrains.annotations.Nullable()
                com.quavivik.hstask.api.model.TaskCardTab toTab);

        public abstract void onBarBackViewClick();
    }
}
