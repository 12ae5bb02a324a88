package app.core;

import org.jetbrains.annotations.NotNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.quavivik.hstask.R;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.Nullable;

@Metadata(
        mv = {1, 1, 6},
        bv = {1, 0, 1},
        k = 1,
        d1 = {"\08\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\b\n\0\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0018\u0002\n\u0002\b\t\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0010\u000b\n\u0002\b\u0006\u0018\u00002\u00020\u0001B\u0015\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u00a2\u0006\u0002\u0010\u0006J\u0016\u0010\u0015\u001a\u00020\u00162\u0006\u0010\u0017\u001a\u00020\u00032\u0006\u0010\u0018\u001a\u00020\u0003J.\u0010\u0019\u001a\u00020\u001a2\b\u0010\u001b\u001a\u0004\u0018\u00010\f2\b\b\u0002\u0010\u0017\u001a\u00020\u00032\b\b\u0002\u0010\u0018\u001a\u00020\u00032\b\b\u0002\u0010\u001c\u001a\u00020\u001dJ\u0010\u0010\u001e\u001a\u00020\u001a2\b\u0010\u001b\u001a\u0004\u0018\u00010\fJ\u001a\u0010\u001f\u001a\u00020\u001a2\b\u0010 \u001a\u0004\u0018\u00010\f2\b\u0010!\u001a\u0004\u0018\u00010\fJ8\u0010\"\u001a\u00020\u001a2\b\u0010 \u001a\u0004\u0018\u00010\f2\b\u0010!\u001a\u0004\u0018\u00010\f2\b\b\u0002\u0010\u0017\u001a\u00020\u00032\b\b\u0002\u0010\u0018\u001a\u00020\u00032\b\b\u0002\u0010\u001c\u001a\u00020\u001dR\u001a\u0010\u0002\u001a\u00020\u0003X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0007\u0010\b\"\u0004\b\t\u0010\nR\u001c\u0010\u000b\u001a\u0004\u0018\u00010\fX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\r\u0010\u000e\"\u0004\b\u000f\u0010\u0010R\u001a\u0010\u0004\u001a\u00020\u0005X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0011\u0010\u0012\"\u0004\b\u0013\u0010\u0014\u00a8\u0006#"},
        d2 = {"Lcom/quavivik/hstask/lesson/card/LessonCardFragmentSwitchHelper;", "", "contentResId", "", "fragmentManager", "Landroid/support/v4/app/FragmentManager;", "(ILandroid/support/v4/app/FragmentManager;)V", "getContentResId", "()I", "setContentResId", "(I)V", "currentFragment", "Landroid/support/v4/app/Fragment;", "getCurrentFragment", "()Landroid/support/v4/app/Fragment;", "setCurrentFragment", "(Landroid/support/v4/app/Fragment;)V", "getFragmentManager", "()Landroid/support/v4/app/FragmentManager;", "setFragmentManager", "(Landroid/support/v4/app/FragmentManager;)V", "getTransactionCustomAnimations", "Landroid/support/v4/app/FragmentTransaction;", "enterAnimRes", "exitAnimRes", "replaceContent", "", "f", "useAnimRes", "", "showDefaultContent", "switchContent", "from", "to", "switchContentWithAnim", "hstask_release"}
)
public final class FragmentSwitchHelper {
    private int contentResId;
    @NotNull
    private FragmentManager fragmentManager;
    @Nullable
    private Fragment currentFragment;

    public FragmentSwitchHelper(int contentResId, @NotNull FragmentManager fragmentManager) {
        Intrinsics.checkParameterIsNotNull(fragmentManager, "fragmentManager");
        this.contentResId = contentResId;
        this.fragmentManager = fragmentManager;
    }

    public final void setFragmentManager(@NotNull FragmentManager fragmentManager) {
        Intrinsics.checkParameterIsNotNull(fragmentManager, "<set-?>");
        this.fragmentManager = fragmentManager;
    }

    public final int getContentResId() {
        return this.contentResId;
    }

    public final void setContentResId(int contentResId) {
        this.contentResId = contentResId;
    }

    @NotNull
    public final FragmentManager getFragmentManager() {
        return this.fragmentManager;
    }

    public final void setCurrentFragment(@Nullable Fragment currentFragment) {
        this.currentFragment = currentFragment;
    }

    @Nullable
    public final Fragment getCurrentFragment() {
        return this.currentFragment;
    }

    public final void switchContent(@Nullable Fragment from, @Nullable Fragment to) {
        if (from != null && to != null) {
            switchContentWithAnim(this, from, to, 0, 0, false, 28, (Object)null);
        }
    }

        public static void switchContentWithAnim(FragmentSwitchHelper helper, Fragment from, Fragment to, int enterAnimRes, int exitAnimRes, boolean useAnimRes, int mask, Object marker) {
        helper.switchContentWithAnim(from, to,  (mask & 4) != 0 ? -1 : enterAnimRes,
                (mask & 8) != 0 ? -1 : exitAnimRes,
                (mask & 16) != 0 ? false : useAnimRes);
    }

    public final void switchContentWithAnim(@Nullable Fragment from, @Nullable Fragment to, int enterAnimRes, int exitAnimRes, boolean useAnimRes) {
        if (from != null && to != null) {
            if (!Intrinsics.areEqual(this.currentFragment, to)) {
                this.currentFragment = to;
                FragmentTransaction transaction = ColorUtilsKt.select(useAnimRes, this.getTransactionCustomAnimations(enterAnimRes, exitAnimRes), this.fragmentManager.beginTransaction());
                if (!to.isAdded()) {
                    transaction.hide(from).add(this.contentResId, to).commitAllowingStateLoss();
                } else {
                    transaction.hide(from).show(to).commitAllowingStateLoss();
                }
            }
        }
    }

    public final void showDefaultContent(@Nullable Fragment fragment) {
        if (fragment == null) {
            return;
        }

        this.currentFragment = fragment;
        this.fragmentManager.beginTransaction().add(this.contentResId, fragment).commit();
    }

    public static void replaceContent(FragmentSwitchHelper helper, Fragment fragment, int enterAnimRes, int exitAnimRes, boolean useAnimRes, int mask, Object marker) {
        helper.replaceContent(fragment, (mask & 2) != 0 ? -1 : enterAnimRes,
                (mask & 4) != 0 ? -1 : exitAnimRes,
                (mask & 8) != 0 ? false : useAnimRes);
    }

    public final void replaceContent(@Nullable Fragment fragment, int enterAnimRes, int exitAnimRes, boolean useAnimRes) {
        if (fragment == null) {
            return;
        }

        ColorUtilsKt.select(useAnimRes, this.getTransactionCustomAnimations(enterAnimRes, exitAnimRes),
                this.fragmentManager.beginTransaction())
                .replace(R.id.lesson_card_container, fragment)
                .commitAllowingStateLoss();
        this.currentFragment = fragment;
    }

    @NotNull
    public final FragmentTransaction getTransactionCustomAnimations(int enterAnimRes, int exitAnimRes) {
        FragmentTransaction transaction = this.fragmentManager.beginTransaction()
                .setCustomAnimations(enterAnimRes, exitAnimRes);
        Intrinsics.checkExpressionValueIsNotNull(transaction, "fragmentManager.beginTra…           , exitAnimRes)");
        return transaction;
    }
}
