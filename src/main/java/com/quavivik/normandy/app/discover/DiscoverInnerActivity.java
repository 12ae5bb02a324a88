package com.quavivik.normandy.app.discover;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavivik.cshelf.CShelfFragment;
import com.quavivik.normandy.R;

import org.aspectj.lang.JoinPoint;
import app.core.OnCreateClosure;
import org.aspectj.runtime.reflect.Factory;
import app.core.ObjectChecks;
import app.core.PermissionAspect;

@app.core.KotlinMetadata(
        mv = {1, 1, 7},
        d1 = {"\0.\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0010\u000b\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\u0018\0 \u000f2\u00020\u0001:\u0001\u000fB\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u0005\u001a\u00020\u0006H\u0014J\u0012\u0010\u0007\u001a\u00020\b2\b\u0010\t\u001a\u0004\u0018\u00010\nH\u0014J\u0012\u0010\u000b\u001a\u00020\b2\b\u0010\f\u001a\u0004\u0018\u00010\rH\u0014J\b\u0010\u000e\u001a\u00020\bH\u0014R\u0010\u0010\u0003\u001a\u0004\u0018\u00010\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006\u0010"},
        d2 = {"Lcom/quavivik/normandy/app/discover/DiscoverInnerActivity;", "Lcom/quavivik/hsbase/activity/HSBaseActivity;", "()V", "mCShelfID", "", "isWithUpNotBottomBar", "", "onCreate", "", "savedInstanceState", "Landroid/os/Bundle;", "onNewIntent", "intent", "Landroid/content/Intent;", "swipeRight", "Companion", "normandy_qqRelease"},
        k = 1,
        bv = {1, 0, 2}
)
public final class DiscoverInnerActivity extends com.quavivik.hsbase.activity.HSBaseActivity {
    private static final String KEY_SHELF_ID = "id";
    private static JoinPoint.StaticPart onCreateJoinPoint = null;
    private java.lang.String mCShelfID;
    public static final DiscoverInnerActivity.Companion Companion;

    static {
        initJoinPoints();
        Companion = new Companion();
    }

    // Builds the static join point for the woven onCreate.
    private static void initJoinPoints() {
        Factory factory = new Factory("DiscoverInnerActivity.kt", DiscoverInnerActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.quavivik.normandy.app.discover.DiscoverInnerActivity",
                        "android.os.Bundle", "savedInstanceState", "", "void"), 30);
    }

    //---------------------------------------------METHODS
    @Override
    public Boolean isWithUpNotBottomBar() {
        return false;
    }

    @Override
    protected void swipeRight() {
    }

    // Body of onCreate, run through the aspect's around advice.
    public static final void onCreate_aroundBody0(DiscoverInnerActivity activity, Bundle savedInstanceState,
            JoinPoint joinPoint) {
        activity.superOnCreate(savedInstanceState);
        activity.setContentView(R.layout.activity_discover_inner);
        activity.mCShelfID = activity.getIntent().getStringExtra(KEY_SHELF_ID);
        if (savedInstanceState == null) {
            CShelfFragment fragment = CShelfFragment.Companion.newInstance(activity.mCShelfID);
            activity.getSupportFragmentManager().beginTransaction()
                    .add(R.id.activity_discover_inner_container, fragment).commit();
        }
    }

    @Override
    protected void onCreate(@Nullable
    Bundle savedInstanceState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
            PermissionAspect aspect = PermissionAspect.getInstance();
            Object[] args = {this, savedInstanceState, joinPoint};
            aspect.requestPermission(new OnCreateClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    protected void onNewIntent(@Nullable
    Intent intent) {
        super.onNewIntent(intent);
        if (!ObjectChecks.areEqual(intent != null
                                   ? intent.getStringExtra(KEY_SHELF_ID)
                                   : null, this.mCShelfID)) {
            if (intent != null) intent.setFlags(0);
            startActivity(intent);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    //---------------------------------------------STATIC_CLASS
    @app.core.KotlinMetadata(
            mv = {1, 1, 7},
            d1 = {"\0\u001e\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0016\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\b\u00a8\u0006\t"},
            d2 = {"Lcom/quavivik/normandy/app/discover/DiscoverInnerActivity$Companion;", "", "()V", "start", "", "context", "Landroid/content/Context;", "id", "", "normandy_qqRelease"},
            k = 1,
            bv = {1, 0, 2}
    )
    public static final class Companion {
        public final void start(@NotNull
        Context context, @NotNull
        String id) {
            context.startActivity(new Intent(context, DiscoverInnerActivity.class)
                    .putExtra(KEY_SHELF_ID, id));
        }

        private Companion() {
        }
    }
}
