package app.core;

import org.jetbrains.annotations.NotNull;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import kotlin.Metadata;

import org.jetbrains.annotations.Nullable;

@Metadata(mv = {1, 1, 1}, d2 = {"flags", "", "", "flag", "", "intent", "Landroid/content/Intent;", "T",
        "Landroid/content/Context;", "extras", "Landroid/os/Bundle;", "start", "", "Landroid/app/Activity;",
        "Landroid/app/Service;", "startForResult", "requestCode", "HSUtils-compileReleaseKotlin"}, k = 2, d1 = "\u00004\n\0\n\u0002\u0010\b\n\u0002\u0010\0\n\0\n\u0002\u0010\u0015\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\u001a \u0010\0\u001a\u00020\u0001*\u0004\u0018\u00010\u00022\u0006\u0010\u0003\u001a\u00020\u00012\n\u0010\0\u001a\u00020\u0004\"\u00020\u0001\u001a\u0019\u0010\u0005\u001a\u00020\u0006\"\n\b\0\u0010\u0007\u0018\u0001*\u00020\b*\u00020\bH\u0086\b\u001a!\u0010\u0005\u001a\u00020\u0006\"\n\b\0\u0010\u0007\u0018\u0001*\u00020\b*\u00020\b2\u0006\u0010\t\u001a\u00020\nH\u0086\b\u001a)\u0010\u0005\u001a\u00020\u0006\"\n\b\0\u0010\u0007\u0018\u0001*\u00020\b*\u00020\b2\u0006\u0010\t\u001a\u00020\n2\u0006\u0010\0\u001a\u00020\u0001H\u0086\b\u001a!\u0010\u0005\u001a\u00020\u0006\"\n\b\0\u0010\u0007\u0018\u0001*\u00020\b*\u00020\b2\u0006\u0010\0\u001a\u00020\u0001H\u0086\b\u001a\u0019\u0010\u000b\u001a\u00020\f\"\n\b\0\u0010\u0007\u0018\u0001*\u00020\r*\u00020\rH\u0086\b\u001a!\u0010\u000b\u001a\u00020\f\"\n\b\0\u0010\u0007\u0018\u0001*\u00020\r*\u00020\r2\u0006\u0010\t\u001a\u00020\nH\u0086\b\u001a)\u0010\u000b\u001a\u00020\f\"\n\b\0\u0010\u0007\u0018\u0001*\u00020\r*\u00020\r2\u0006\u0010\t\u001a\u00020\n2\u0006\u0010\0\u001a\u00020\u0001H\u0086\b\u001a!\u0010\u000b\u001a\u00020\f\"\n\b\0\u0010\u0007\u0018\u0001*\u00020\r*\u00020\r2\u0006\u0010\0\u001a\u00020\u0001H\u0086\b\u001a\u0019\u0010\u000b\u001a\u00020\f\"\n\b\0\u0010\u0007\u0018\u0001*\u00020\r*\u00020\u000eH\u0086\b\u001a!\u0010\u000b\u001a\u00020\f\"\n\b\0\u0010\u0007\u0018\u0001*\u00020\r*\u00020\u000e2\u0006\u0010\t\u001a\u00020\nH\u0086\b\u001a)\u0010\u000b\u001a\u00020\f\"\n\b\0\u0010\u0007\u0018\u0001*\u00020\r*\u00020\u000e2\u0006\u0010\t\u001a\u00020\n2\u0006\u0010\0\u001a\u00020\u0001H\u0086\b\u001a!\u0010\u000b\u001a\u00020\f\"\n\b\0\u0010\u0007\u0018\u0001*\u00020\r*\u00020\u000e2\u0006\u0010\0\u001a\u00020\u0001H\u0086\b\u001a\u0019\u0010\u000b\u001a\u00020\f\"\n\b\0\u0010\u0007\u0018\u0001*\u00020\u000e*\u00020\bH\u0086\b\u001a!\u0010\u000b\u001a\u00020\f\"\n\b\0\u0010\u0007\u0018\u0001*\u00020\u000e*\u00020\b2\u0006\u0010\t\u001a\u00020\nH\u0086\b\u001a)\u0010\u000b\u001a\u00020\f\"\n\b\0\u0010\u0007\u0018\u0001*\u00020\u000e*\u00020\b2\u0006\u0010\t\u001a\u00020\n2\u0006\u0010\0\u001a\u00020\u0001H\u0086\b\u001a!\u0010\u000b\u001a\u00020\f\"\n\b\0\u0010\u0007\u0018\u0001*\u00020\u000e*\u00020\b2\u0006\u0010\0\u001a\u00020\u0001H\u0086\b\u001a)\u0010\u000f\u001a\u00020\f\"\n\b\0\u0010\u0007\u0018\u0001*\u00020\r*\u00020\r2\u0006\u0010\t\u001a\u00020\n2\u0006\u0010\u0010\u001a\u00020\u0001H\u0086\b\u001a1\u0010\u000f\u001a\u00020\f\"\n\b\0\u0010\u0007\u0018\u0001*\u00020\r*\u00020\r2\u0006\u0010\t\u001a\u00020\n2\u0006\u0010\u0010\u001a\u00020\u00012\u0006\u0010\0\u001a\u00020\u0001H\u0086\b\u001a!\u0010\u000f\u001a\u00020\f\"\n\b\0\u0010\u0007\u0018\u0001*\u00020\r*\u00020\r2\u0006\u0010\u0010\u001a\u00020\u0001H\u0086\b\u001a)\u0010\u000f\u001a\u00020\f\"\n\b\0\u0010\u0007\u0018\u0001*\u00020\r*\u00020\r2\u0006\u0010\u0010\u001a\u00020\u00012\u0006\u0010\0\u001a\u00020\u0001H\u0086\b\u00a8\u0006\u0011", bv = {1, 0, 0})
public final class IntentsKt {
    public static final int combineFlags(@Nullable Object $receiver, int flag,
                                         @NotNull int... flags) {
        for (int aFlag : flags) {
            flag = flag | aFlag;
        }
        return flag;
    }

    private static final <T extends Activity> void start(@NotNull Activity $this$start) {
        Intent intent = new Intent($this$start, Context.class);
        $this$start.startActivity(intent);
    }

    private static final <T extends Activity> void startWithFlags(@NotNull Activity $this$start, int flag) {
        Intent intent = new Intent($this$start, Context.class);
        intent.setFlags(flag);
        $this$start.startActivity(intent);
    }

    private static final <T extends Activity> void startWithExtras(@NotNull Activity $this$start, Bundle extras) {
        Intent intent = new Intent($this$start, Context.class);
        intent.setFlags(0);
        intent.putExtras(extras);
        $this$start.startActivity(intent);
    }

    private static final <T extends Activity> void startWithExtrasAndFlags(@NotNull Activity $this$start, Bundle extras, int flags) {
        Intent intent = new Intent($this$start, Context.class);
        intent.setFlags(flags);
        intent.putExtras(extras);
        $this$start.startActivity(intent);
    }

    private static final <T extends Activity> void startForResult(@NotNull Activity $this$startForResult, int requestCode) {
        Intent intent = new Intent($this$startForResult, Context.class);
        $this$startForResult.startActivityForResult(intent, requestCode);
    }

    private static final <T extends Activity> void startForResultWithFlags(@NotNull Activity $this$startForResult, int requestCode, int flags) {
        Intent intent = new Intent($this$startForResult, Context.class);
        intent.setFlags(flags);
        $this$startForResult.startActivityForResult(intent, requestCode);
    }

    private static final <T extends Activity> void startForResultWithExtras(@NotNull Activity $this$startForResult, Bundle extras, int requestCode) {
        Intent intent = new Intent($this$startForResult, Context.class);
        intent.setFlags(0);
        intent.putExtras(extras);
        $this$startForResult.startActivityForResult(intent, requestCode);
    }

    private static final <T extends Activity> void startForResultWithExtrasAndFlags(@NotNull Activity $this$startForResult, Bundle extras, int requestCode, int flags) {
        Intent intent = new Intent($this$startForResult, Context.class);
        intent.setFlags(flags);
        intent.putExtras(extras);
        $this$startForResult.startActivityForResult(intent, requestCode);
    }

    private static final <T extends Activity> void startFromService(@NotNull Service $this$start) {
        Intent intent = new Intent($this$start, Context.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        $this$start.startActivity(intent);
    }

    private static final <T extends Activity> void startFromServiceWithFlags(@NotNull Service $this$start, int flags) {
        Intent intent = new Intent($this$start, Context.class);
        intent.setFlags(flags);
        $this$start.startActivity(intent);
    }

    private static final <T extends Activity> void startFromServiceWithExtras(@NotNull Service $this$start, Bundle extras) {
        Intent intent = new Intent($this$start, Context.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(extras);
        $this$start.startActivity(intent);
    }

    private static final <T extends Activity> void startFromServiceWithExtrasAndFlags(@NotNull Service $this$start, Bundle extras, int flags) {
        Intent intent = new Intent($this$start, Context.class);
        intent.setFlags(flags);
        intent.putExtras(extras);
        $this$start.startActivity(intent);
    }

    private static final <T extends Service> void startService(@NotNull Context $this$startService) {
        Intent intent = new Intent($this$startService, Context.class);
        $this$startService.startService(intent);
    }

    private static final <T extends Service> void startServiceWithFlags(@NotNull Context $this$startService, int flags) {
        Intent intent = new Intent($this$startService, Context.class);
        intent.setFlags(flags);
        $this$startService.startService(intent);
    }

    private static final <T extends Service> void startServiceWithExtras(@NotNull Context $this$startService, Bundle extras) {
        Intent intent = new Intent($this$startService, Context.class);
        intent.setFlags(0);
        intent.putExtras(extras);
        $this$startService.startService(intent);
    }

    private static final <T extends Service> void startServiceWithExtrasAndFlags(@NotNull Context $this$startService, Bundle extras, int flags) {
        Intent intent = new Intent($this$startService, Context.class);
        intent.setFlags(flags);
        intent.putExtras(extras);
        $this$startService.startService(intent);
    }

    private static final <T extends Context> Intent createIntent(@NotNull Context $this$intent) {
        return new Intent($this$intent, Context.class);
    }

    private static final <T extends Context> Intent createIntentWithFlags(@NotNull Context $this$intent, int flags) {
        Intent it = new Intent($this$intent, Context.class);
        it.setFlags(flags);
        return it;
    }

    private static final <T extends Context> Intent createIntentWithExtras(@NotNull Context $this$intent, Bundle extras) {
        Intent it = new Intent($this$intent, Context.class);
        it.setFlags(0);
        it.putExtras(extras);
        return it;
    }

    private static final <T extends Context> Intent createIntentWithExtrasAndFlags(@NotNull Context $this$intent, Bundle extras, int flags) {
        Intent it = new Intent($this$intent, Context.class);
        it.setFlags(flags);
        it.putExtras(extras);
        return it;
    }
}
