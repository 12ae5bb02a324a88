package com.quavivik.hstask.lesson.card;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.quavivik.hsbase.HSBaseApplication;
import com.quavivik.hsbase.activity.HSBaseActivity;
import com.quavivik.hsibusiness.account.UserInfo;
import com.quavivik.hstask.R;
import com.quavivik.hstask.api.model.Task;
import com.quavivik.hstask.api.model.TaskCardTab;
import com.quavivik.hstask.lesson.card.model.LessonSectionCardsData;
import com.quavivik.hstask.lesson.card.view.LessonCardBottomBarView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

import app.core.AccountListener;
import app.core.ColorUtilsKt;
import app.core.EventTracker2;
import app.core.FragmentSwitchHelper;
import kotlin.jvm.internal.Intrinsics;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import app.core.LessonCardLatestController;
import core.LessonUnitSwitchListener;
import app.core.Logger5;
import kotlin.Metadata;
import app.core.OnCreateClosure;
import app.core.PermissionAspect;
import app.core.RequestExecutor2;
import core.TaskCardCache;
import app.core.TaskInfoCallback;
import app.core.UserSession;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class LessonCardActivity extends HSBaseActivity implements LessonUnitSwitchListener,
        LessonCardBottomBarView.LessonCardBottomBarClickCallback, TaskInfoCallback, AccountListener {
    private static JoinPoint.StaticPart onCreateJoinPoint;

    private static void initJoinPoints() {
        Factory factory = new Factory("LessonCardActivity.kt", LessonCardActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.quavivik.hstask.lesson.card.LessonCardActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 69);
    }

    private LessonCardFragment lessonCardFragment;
    private FragmentSwitchHelper fragmentSwitchUtils;
    private WeakHashMap<TaskCardTab, StudyWebFragment> webViewFragmentMaps = new WeakHashMap<>();
    private Task task;
    private String taskID;
    private boolean mLatestBarClicked;
    @NotNull
    private LessonCardLatestController mLessonCardLatestController = new LessonCardLatestController();
    @Nullable
    private LessonCardBottomBarView bottomBarView;
    public static final LessonCardActivity.Companion Companion = new LessonCardActivity.Companion((DefaultConstructorMarker) null);

    public final boolean getMLatestBarClicked() {
        return this.mLatestBarClicked;
    }

    public final void setMLatestBarClicked(boolean mLatestBarClicked) {
        this.mLatestBarClicked = mLatestBarClicked;
    }

    @NotNull
    public final LessonCardLatestController getMLessonCardLatestController() {
        return this.mLessonCardLatestController;
    }

    public final void setMLessonCardLatestController(@NotNull LessonCardLatestController mLessonCardLatestController) {
        Intrinsics.checkParameterIsNotNull(mLessonCardLatestController, "<set-?>");
        this.mLessonCardLatestController = mLessonCardLatestController;
    }

    @Nullable
    public final LessonCardBottomBarView getBottomBarView() {
        return this.bottomBarView;
    }

    public final void setBottomBarView(@Nullable LessonCardBottomBarView bottomBarView) {
        this.bottomBarView = bottomBarView;
    }

    public static final void onCreateAroundBody(LessonCardActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.superOnCreate(savedInstanceState);
        activity.setContentView(R.layout.activity_lesson_card);
        activity.setActionBarEnable(false);
        activity.setSupportSwipeBack(false);
        int containerId = R.id.lesson_card_container;
        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
        Intrinsics.checkExpressionValueIsNotNull(supportFragmentManager, "supportFragmentManager");
        activity.fragmentSwitchUtils = new FragmentSwitchHelper(containerId, supportFragmentManager);
        Serializable menuTask = activity.getIntent().getSerializableExtra("menu_task_obj");
        activity.task = (Task)(menuTask instanceof Task ? menuTask : null);
        if (activity.task != null) {
            Task currentTask = activity.task;
            activity.taskID = currentTask != null ? currentTask.getID() : null;
        } else {
            activity.taskID = activity.getIntent().getStringExtra("taskid");
        }

        TaskCardCache.INSTANCE.getCache().clear();
        LessonCardLatestController latestController = activity.mLessonCardLatestController;
        String taskId = activity.taskID;
        latestController.checkTaskUpdateTips(taskId);
        if (savedInstanceState == null) {
            activity.lessonCardFragment = new LessonCardFragment();
            LessonCardFragment fragment = activity.lessonCardFragment;
            if (fragment != null) {
                fragment.setArguments(activity.getIntent().getExtras());
            }

            fragment = activity.lessonCardFragment;
            if (fragment != null) {
                fragment.setMRequestTaskInfoCallback((TaskInfoCallback)activity);
            }

            fragment = activity.lessonCardFragment;
            if (fragment != null) {
                fragment.setLessonUnitSwitchListener((LessonUnitSwitchListener)activity);
            }

            FragmentSwitchHelper switchHelper = activity.fragmentSwitchUtils;
            if (switchHelper != null) {
                Fragment defaultFragment = (Fragment)activity.lessonCardFragment;
                switchHelper.showDefaultContent(defaultFragment);
            }
        } else {
            List<Fragment> restoredFragments = supportFragmentManager.getFragments();
            if (restoredFragments != null) {
                for (Fragment restored : restoredFragments) {
                    if (restored instanceof LessonCardFragment) {
                        activity.lessonCardFragment = (LessonCardFragment)restored;
                    }
                }
            }

            LessonCardFragment restoredFragment = activity.lessonCardFragment;
            if (restoredFragment != null) {
                restoredFragment.setMRequestTaskInfoCallback((TaskInfoCallback)activity);
                restoredFragment.setLessonUnitSwitchListener((LessonUnitSwitchListener)activity);
            }
        }

        Object barView = activity.findViewById(R.id.lesson_card_bottom_bar);
        activity.bottomBarView = (LessonCardBottomBarView)barView;
        LessonCardBottomBarView bottomBar = activity.bottomBarView;
        if (bottomBar != null) {
            bottomBar.setClickCallback((LessonCardBottomBarView.LessonCardBottomBarClickCallback)activity);
        }

        menuTask = activity.getIntent().getSerializableExtra("menu_task_obj");
        Task tabsTask = (Task)(menuTask instanceof Task ? menuTask : null);
        activity.updateBottomBarViewTabs(tabsTask);
        UserSession.getInstance().addAccountListener((AccountListener)activity);
    }

    // The real work runs in onCreateAroundBody, reached through the woven aspect.
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
            PermissionAspect.getInstance().pointcutOnNeedPermissionMethod2(new OnCreateClosure(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public final void updateBottomBarViewTabs(@Nullable Task task) {
        LessonCardBottomBarView bottomBar = this.bottomBarView;
        if (bottomBar != null) {
            bottomBar.setupBarDynamicView(task != null ? task.getID() : null, task != null ? task.getTabs() : null);
        }
    }

    @Override
    protected void onNewIntent(@Nullable Intent intent) {
        super.onNewIntent(intent);
        String sectionId = intent != null ? intent.getStringExtra("task_section_id") : null;
        LessonCardFragment fragment = this.lessonCardFragment;
        if (fragment != null) {
            fragment.loadSectionCards(sectionId);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RequestExecutor2.INSTANCE.unregister(this);
        LessonCardFragment fragment = this.lessonCardFragment;
        if (fragment != null) {
            fragment.setLessonUnitSwitchListener((LessonUnitSwitchListener)null);
        }

        fragment = this.lessonCardFragment;
        if (fragment != null) {
            fragment.setMRequestTaskInfoCallback((TaskInfoCallback)null);
        }

        UserSession.getInstance().removeAccountListener((AccountListener)this);
    }

    @Override
    public void onNeedGoNext(@NotNull Task task, @NotNull LessonSectionCardsData sectionCards) {
        Intrinsics.checkParameterIsNotNull(task, "task");
        Intrinsics.checkParameterIsNotNull(sectionCards, "sectionCards");
        this.switchLessonCardFragment(false, task, sectionCards);
    }

    @Override
    public void onNeedGoPre(@NotNull Task task, @NotNull LessonSectionCardsData sectionCards) {
        Intrinsics.checkParameterIsNotNull(task, "task");
        Intrinsics.checkParameterIsNotNull(sectionCards, "sectionCards");
        this.switchLessonCardFragment(true, task, sectionCards);
    }

    @Override
    public void onNeedGoAny(@NotNull Task task, @NotNull LessonSectionCardsData sectionCards) {
        Intrinsics.checkParameterIsNotNull(task, "task");
        Intrinsics.checkParameterIsNotNull(sectionCards, "sectionCards");
        this.switchLessonCardFragment(false, task, sectionCards);
    }

    public final void switchLessonCardFragment(boolean isAnimLeft, @NotNull Task task, @NotNull LessonSectionCardsData sectionCards) {
        Intrinsics.checkParameterIsNotNull(task, "task");
        Intrinsics.checkParameterIsNotNull(sectionCards, "sectionCards");
        LessonCardFragment oldFragment = this.lessonCardFragment;
        if (oldFragment != null) {
            oldFragment.setLessonUnitSwitchListener((LessonUnitSwitchListener)null);
        }

        LessonCardFragment fragment = LessonCardFragment.Companion.newInstance(task, sectionCards, ColorUtilsKt.select(isAnimLeft, LessonCardFragment.RequestType.GOTO_PRE, LessonCardFragment.RequestType.GOTO_NEXT));
        Logger5.log("isAnimLeft = " + isAnimLeft);
        fragment.setLessonUnitSwitchListener((LessonUnitSwitchListener)this);
        FragmentSwitchHelper switchHelper = this.fragmentSwitchUtils;
        Fragment shownFragment = switchHelper != null ? switchHelper.getCurrentFragment() : null;
        // Another tab is on screen: keep the new lesson fragment without showing it yet
        if (shownFragment != null && !(shownFragment instanceof LessonCardFragment)) {
            fragment.setMRequestTaskInfoCallback((TaskInfoCallback)this);
            this.lessonCardFragment = fragment;
            return;
        }

        switchHelper = this.fragmentSwitchUtils;
        if (switchHelper != null) {
            Fragment newContent = (Fragment)fragment;
            int enterAnim = ((Number)ColorUtilsKt.select(isAnimLeft, Integer.valueOf(R.anim.fragment_slide_left_in), Integer.valueOf(R.anim.fragment_slide_right_in))).intValue();
            int exitAnim = ((Number)ColorUtilsKt.select(isAnimLeft, Integer.valueOf(R.anim.fragment_slide_right_out), Integer.valueOf(R.anim.fragment_slide_left_out))).intValue();
            switchHelper.replaceContent(newContent, enterAnim, exitAnim, true);
        }

        fragment.setMRequestTaskInfoCallback((TaskInfoCallback)this);
        this.lessonCardFragment = fragment;
    }

    @Override
    public void onBarCardViewClick(@Nullable TaskCardTab fromTab, @Nullable TaskCardTab toTab) {
        FragmentSwitchHelper switchHelper = this.fragmentSwitchUtils;
        if (switchHelper != null) {
            switchHelper.switchContent(this.getFragmentByBarTab(fromTab), (Fragment)this.lessonCardFragment);
        }

        String linkUrl = toTab != null ? toTab.getLinkUrl() : null;
        String title = toTab != null ? toTab.getTitle() : null;
        EventTracker2.getInstance().begin((Context)this, "group_tab").put("url", linkUrl).put("tabname", title).put("position", "0").put("taskid", this.taskID).track();
    }

    @Override
    public void onBarDynamicViewClick(@Nullable TaskCardTab fromTab, @Nullable TaskCardTab toTab, int clickIndex) {
        if (toTab != null) {
            if (Intrinsics.areEqual(toTab.getLinkType(), TaskCardTab.TabLinkType.SCHEMA)) {
                try {
                    Uri uri = Uri.parse(toTab.getLinkUrl());
                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                    this.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                FragmentSwitchHelper switchHelper = this.fragmentSwitchUtils;
                if (switchHelper != null) {
                    Fragment fromFragment = this.getFragmentByBarTab(fromTab);
                    switchHelper.switchContent(fromFragment, this.getWebFragment(toTab));
                }
            }

            EventTracker2.getInstance().begin((Context)this, "group_tab").put("url", toTab.getLinkUrl()).put("tabname", toTab.getTitle()).put("position", String.valueOf(clickIndex)).put("taskid", this.taskID).track();
        }
    }

    @Override
    public void onBarBackViewClick() {
        this.onBackPressed();
    }

    @Nullable
    public final Fragment getFragmentByBarTab(@Nullable TaskCardTab tab) {
        return tab != null && !Intrinsics.areEqual(tab.getLinkType(), TaskCardTab.TabLinkType.STUDY) ? this.getWebFragment(tab) : this.lessonCardFragment;
    }

    private final Fragment getWebFragment(TaskCardTab toTab) {
        StudyWebFragment fragment = this.webViewFragmentMaps.get(toTab);
        if (fragment == null) {
            StudyWebFragment.Companion companion = StudyWebFragment.Companion;
            String linkUrl = toTab != null ? toTab.getLinkUrl() : null;
            if (linkUrl == null) {
                linkUrl = "";
            }
            fragment = companion.newInstance(linkUrl, null);
            WeakHashMap<TaskCardTab, StudyWebFragment> fragmentMaps = this.webViewFragmentMaps;
            fragmentMaps.put(toTab, fragment);
        }

        return (Fragment)fragment;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (HSBaseApplication.getInstance().isForeground()) {
            Logger5.log("clean new icon");
            LessonCardFragment fragment = this.lessonCardFragment;
            if (fragment != null) {
                fragment.onLatestBarClicked();
            }
        }

    }

    @Override
    public void onRequestTaskInfoCallback(@Nullable Task task) {
        if (task == null || !TextUtils.equals((CharSequence)this.taskID, (CharSequence)task.getID())) {
            return;
        }
        this.updateBottomBarViewTabs(task);
    }

    @Override
    protected void onPauseBI() {
        HashMap<String, String> params = new HashMap<>();
        params.put("taskid", this.taskID);
        EventTracker2.getInstance().pageEnd((Activity)this, params);
    }

    @Override
    public void onLogin(@Nullable UserInfo userInfo) {
        this.finish();
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void onModifyAccount(@Nullable UserInfo userInfo) {
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private final void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    static {
        initJoinPoints();
    }

    @Metadata(
            mv = {1, 1, 6},
            k = 1,
            bv = {1, 0, 1},
            d1 = {"\0,\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\0\n\u0002\u0010\u000e\n\u0002\b\u0002\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J \u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\b2\b\b\u0002\u0010\t\u001a\u00020\nJ \u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\b2\b\u0010\u000b\u001a\u0004\u0018\u00010\fJ\u0016\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u00062\u0006\u0010\r\u001a\u00020\f\u00a8\u0006\u000e"},
            d2 = {"Lcom/quavivik/hstask/lesson/card/LessonCardActivity$Companion;", "", "()V", "start", "", "context", "Landroid/content/Context;", "task", "Lcom/quavivik/hstask/api/model/Task;", "isFromLessonMenu", "", "sectionId", "", "taskId", "hstask_release"}
    )
    public static final class Companion {
        private Companion() {
        }

        // Default-argument bridge: bit 4 of the mask means isFromLessonMenu was left out
        public static void start$default(Companion companion, Context context, Task task, boolean isFromLessonMenu, int mask, Object marker) {
            companion.start(context, task, (mask & 4) != 0 ? false : isFromLessonMenu);
        }

        public final void start(@NotNull Context context, @NotNull Task task, boolean isFromLessonMenu) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(task, "task");
            Intent intent = new Intent(context, LessonCardActivity.class);
            intent.putExtra("menu_task_obj", (Serializable)task);
            intent.putExtra("action_is_from_lesson_menu", isFromLessonMenu);
            context.startActivity(intent);
        }

        public final void startWithSection(@NotNull Context context, @NotNull Task task, @Nullable String sectionId) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(task, "task");
            Intent intent = new Intent(context, LessonCardActivity.class);
            intent.putExtra("menu_task_obj", (Serializable)task);
            intent.putExtra("task_section_id", sectionId);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }

        public final void startWithTaskId(@NotNull Context context, @NotNull String taskId) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(taskId, "taskId");
            Intent intent = new Intent(context, LessonCardActivity.class);
            intent.putExtra("taskid", taskId);
            context.startActivity(intent);
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
