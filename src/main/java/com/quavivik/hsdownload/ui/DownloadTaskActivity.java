package com.quavivik.hsdownload.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.quavivik.hsbase.activity.HSBaseActivity;
import com.quavivik.hsdownload.R;

import app.core.OnCreateClosure;
import app.core.PermissionAspect;
import org.aspectj.runtime.reflect.Factory;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.aspectj.lang.JoinPoint;

/**
 * 已下载页面
 */
public final class DownloadTaskActivity extends HSBaseActivity {

    private static JoinPoint.StaticPart ajc$tjp_0;
    @NotNull
    private static final java.lang.String ACTION_TASKID = "taskId";
    @NotNull
    private static final java.lang.String ACTION_TASK_TITLE = "task_title";
    public static final com.quavivik.hsdownload.ui.DownloadTaskActivity.Companion Companion = new com.quavivik.hsdownload.ui.DownloadTaskActivity.Companion();
    @NotNull
    public DownloadedFragment mFragment;
    @Nullable
    private java.lang.String mTaskId;

    static {
        ajc$preClinit();
    }

    // Static join point describing the execution of onCreate(Bundle)
    private static void ajc$preClinit() {
        Factory factory;
        ajc$tjp_0 = (factory = new Factory("DownloadTaskActivity.kt", DownloadTaskActivity.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.quavivik.hsdownload.ui.DownloadTaskActivity", "android.os.Bundle",
                "savedInstanceState", "", "void"), 29);
    }

    @NotNull
    public final DownloadedFragment getMFragment() {
        return mFragment;
    }

    public final void setMFragment(@NotNull
    DownloadedFragment mFragment) {
        this.mFragment = mFragment;
    }

    @Nullable
    public final java.lang.String getMTaskId() {
        return mTaskId;
    }

    public final void setMTaskId(@Nullable
    java.lang.String mTaskId) {
        this.mTaskId = mTaskId;
    }

    public static final void onCreate_aroundBody0(DownloadTaskActivity activity, Bundle bundle, JoinPoint joinPoint) {
        activity.super$onCreate(bundle);
        activity.setContentView(R.layout.activity_download_task);
        activity.initView();
    }

    // The actual body runs through the aspect's around advice
    @java.lang.Override()
    protected void onCreate(@Nullable
    android.os.Bundle savedInstanceState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
            PermissionAspect aspect = PermissionAspect.aspectOf();
            Object[] args = {this, savedInstanceState, joinPoint};
            aspect.aroundExecution(new OnCreateClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    private final void initView() {
        mTaskId = getIntent().getStringExtra(Companion.getACTION_TASKID());
        setTitle(getIntent().getStringExtra(Companion.getACTION_TASK_TITLE()));
        this.mFragment = DownloadedFragment.Companion.newInstance(mTaskId);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, mFragment).commit();
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public DownloadTaskActivity() {
        super();
    }

    public static final class Companion {

        @NotNull
        public final java.lang.String getACTION_TASKID() {
            return DownloadTaskActivity.ACTION_TASKID;
        }

        @NotNull
        public final java.lang.String getACTION_TASK_TITLE() {
            return DownloadTaskActivity.ACTION_TASK_TITLE;
        }

        public final void start(@NotNull
        android.app.Activity context, @Nullable
        java.lang.String taskId, @Nullable
        java.lang.String title) {
            Intent intent = new Intent(context, DownloadTaskActivity.class);
            intent.putExtra(getACTION_TASKID(), taskId);
            intent.putExtra(getACTION_TASK_TITLE(), title);
            context.startActivity(intent);
        }

        private Companion() {
            super();
        }
    }
}
