package com.quavivik.hsdownload.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.quavivik.hsbase.activity.HSBaseActivity;
import com.quavivik.hsdownload.R;

import app.core.DownloadTaskOnCreateCall;
import app.core.PermissionAspect;
import app.core.u1425u971;
import app.core.u2091;
import app.core.u2093u2cc;
import app.core.u2bbu1d44;
import app.core.u971u1425;

/**
 * 已下载页面
 */
@u2bbu1d44(ˊ = {1, 1, 1}, ˋ = {"Lcom/quavivik/hsdownload/ui/DownloadTaskActivity;",
        "Lcom/quavivik/hsbase/activity/HSBaseActivity;", "()V", "mFragment",
        "Lcom/quavivik/hsdownload/ui/DownloadedFragment;", "getMFragment",
        "()Lcom/quavivik/hsdownload/ui/DownloadedFragment;", "setMFragment",
        "(Lcom/quavivik/hsdownload/ui/DownloadedFragment;)V", "mTaskId", "", "getMTaskId", "()Ljava/lang/String;",
        "setMTaskId", "(Ljava/lang/String;)V", "initView", "", "onCreate", "savedInstanceState", "Landroid/os/Bundle;",
        "Companion", "hsdownload-compileReleaseKotlin"}, ˎ = 1, ˏ = "\0,\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u000e\n\u0002\b\u0005\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\0 \u00142\u00020\u0001:\u0001\u0014B\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u000f\u001a\u00020\u0010H\u0002J\u0012\u0010\u0011\u001a\u00020\u00102\b\u0010\u0012\u001a\u0004\u0018\u00010\u0013H\u0014R\u001a\u0010\u0003\u001a\u00020\u0004X\u0086.\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0005\u0010\u0006\"\u0004\b\u0007\u0010\bR\u001c\u0010\t\u001a\u0004\u0018\u00010\nX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u000b\u0010\f\"\u0004\b\r\u0010\u000e\u00a8\u0006\u0015", ॱ = {1,
        0, 0})
public final class DownloadTaskActivity extends HSBaseActivity {

    private static u971u1425.u2cb ajc$tjp_0;
    @u2091
    private static final java.lang.String ACTION_TASKID = "taskId";
    @u2091
    private static final java.lang.String ACTION_TASK_TITLE = "task_title";
    public static final com.quavivik.hsdownload.ui.DownloadTaskActivity.Companion Companion = new com.quavivik.hsdownload.ui.DownloadTaskActivity.Companion();
    @u2091
    public DownloadedFragment mFragment;
    @u2093u2cc
    private java.lang.String mTaskId;

    static {
        ajc$preClinit();
    }

    // Static join point describing the execution of onCreate(Bundle)
    private static void ajc$preClinit() {
        u1425u971 factory;
        ajc$tjp_0 = (factory = new u1425u971("DownloadTaskActivity.kt", DownloadTaskActivity.class))
                .ˋ("method-execution",
                factory.ˏ("4", "onCreate", "com.quavivik.hsdownload.ui.DownloadTaskActivity", "android.os.Bundle",
                "savedInstanceState", "", "void"), 29);
    }

    @u2091
    public final DownloadedFragment getMFragment() {
        return mFragment;
    }

    public final void setMFragment(@u2091
    DownloadedFragment mFragment) {
        this.mFragment = mFragment;
    }

    @u2093u2cc
    public final java.lang.String getMTaskId() {
        return mTaskId;
    }

    public final void setMTaskId(@u2093u2cc
    java.lang.String mTaskId) {
        this.mTaskId = mTaskId;
    }

    public static final void onCreate_aroundBody0(DownloadTaskActivity activity, Bundle bundle, u971u1425 joinPoint) {
        activity.super$onCreate(bundle);
        activity.setContentView(R.layout.activity_download_task);
        activity.initView();
    }

    // The actual body runs through the aspect's around advice
    @java.lang.Override()
    protected void onCreate(@u2093u2cc
    android.os.Bundle savedInstanceState) {
        try {
            u971u1425 joinPoint = u1425u971.ॱ(ajc$tjp_0, this, this, savedInstanceState);
            PermissionAspect aspect = PermissionAspect.aspectOf();
            Object[] args = {this, savedInstanceState, joinPoint};
            aspect.aroundExecution(new DownloadTaskOnCreateCall(args).linkClosureAndJoinPoint(69648));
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

    private void super$onCreate(Bundle p0) {
        super.onCreate(p0);
    }

    public DownloadTaskActivity() {
        super();
    }

    @u2bbu1d44(ˊ = {1, 1, 1}, ˋ = {"Lcom/quavivik/hsdownload/ui/DownloadTaskActivity$Companion;", "", "()V",
            "ACTION_TASKID", "", "getACTION_TASKID", "()Ljava/lang/String;", "ACTION_TASK_TITLE",
            "getACTION_TASK_TITLE", "start", "", "context", "Landroid/app/Activity;", "taskId", "title",
            "hsdownload-compileReleaseKotlin"}, ˎ = 1, ˏ = "\0\"\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0005\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\"\u0010\t\u001a\u00020\n2\u0006\u0010\u000b\u001a\u00020\f2\b\u0010\r\u001a\u0004\u0018\u00010\u00042\b\u0010\u000e\u001a\u0004\u0018\u00010\u0004R\u0014\u0010\u0003\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006R\u0014\u0010\u0007\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\b\u0010\u0006\u00a8\u0006\u000f", ॱ = {1,
            0, 0})
    public static final class Companion {

        @u2091
        public final java.lang.String getACTION_TASKID() {
            return DownloadTaskActivity.ACTION_TASKID;
        }

        @u2091
        public final java.lang.String getACTION_TASK_TITLE() {
            return DownloadTaskActivity.ACTION_TASK_TITLE;
        }

        public final void start(@u2091
        android.app.Activity context, @u2093u2cc
        java.lang.String taskId, @u2093u2cc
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
