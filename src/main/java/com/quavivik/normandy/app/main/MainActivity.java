/*
 * Hosts the tab pages and the left menu drawer. onCreate builds the drawer and the tabs, selects
 * the tab named by the intent and, for a logged-in user, starts the account sync and the unread
 * count. onCreate and requestPermission both run their bodies through PermissionAspect, using the
 * static join point parts made in ajc$preClinit. onTabChanged is the one place that swaps the
 * shown fragment, and MainFragmentController passes activity results, back presses and teardown on
 * to the pages.
 */
package com.quavivik.normandy.app.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.TabWidget;

import com.quavivik.hsbase.activity.HSBaseActivity;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.setting.LeftMenuFragment;
import com.quavivik.normandy.common.server.CardSyncer;

import java.util.List;

import app.core.AccountManager3;
import app.core.AvatarClickHandler;
import app.core.AvatarClickListener;
import app.core.DrawerController;
import app.core.ExitManager;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import app.core.MainActivityOnCreateClosure;
import app.core.MainFragmentController;
import app.core.MainTabHelper;
import app.core.MessageBadgeManager;
import app.core.PermissionAspect;
import app.core.PermissionRequestCall;

/**
 * The main screen: the tabs discover, home and circles (as the config flags say) over a tab bar,
 * and the left menu drawer.
 */
public class MainActivity extends HSBaseActivity implements MainTabHelper.TabChangeListener, AvatarClickListener {
    /** Names the tab to show: "discover", "subscribe" or "circle"; empty picks the default. */
    public static final String KEY_SELECT_TAB = "select_tab";

    /**
     * Describe the executions of onCreate and requestPermission for the join points built on each
     * call; both stay null until ajc$preClinit fills them.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private static JoinPoint.StaticPart ajc$tjp_1 = null;

    static {
        // Runs when the class loads, so both static parts exist before the first onCreate.
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("MainActivity.java", MainActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate",
                "com.quavivik.normandy.app.main.MainActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 70);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestPermission",
                "com.quavivik.normandy.app.main.MainActivity", "", "", "", "void"), 100);
    }

    private DrawerLayout mDrawerLayout;
    private DrawerController mDrawerController;
    private MainTabHelper mTabHelper;
    private MainFragmentController mFragmentController;
    private Fragment mCurrentFragment;

    /**
     * CLEAR_TOP with SINGLE_TOP reuses a running MainActivity instead of starting a second copy.
     * The screens above it close, and it gets onNewIntent, which switches to selectTab.
     */
    public static void start(Context context, String selectTab) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(KEY_SELECT_TAB, selectTab);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Parameters match the state array built in onCreate: activity, bundle, join point.
     */
    public static final void onCreate_aroundBody0(MainActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        // A static method cannot call super, so super$onCreate reaches HSBaseActivity.onCreate. It
        // has to run before setContentView.
        activity.super$onCreate(savedInstanceState);
        activity.setContentView(R.layout.activity_main);
        activity.setSupportSwipeBack(false);
        activity.mDrawerLayout = (DrawerLayout) activity.findViewById(R.id.main_drawer_layout);
        activity.mDrawerController = new DrawerController(activity.mDrawerLayout);
        // The action bars of the tabs hand avatar taps to this screen, which opens the drawer.
        AvatarClickHandler.getInstance().addListener(activity);
        // After a recreation the fragment manager restores the menu fragment itself, so the menu
        // is added only on a first start.
        if (savedInstanceState == null) {
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_left_menu, new LeftMenuFragment()).commit();
        }
        TabWidget widget = (TabWidget) activity.findViewById(R.id.main_tab_widget);
        activity.mTabHelper = new MainTabHelper(activity, widget, activity);
        activity.mFragmentController = new MainFragmentController(activity, widget, activity.mTabHelper);
        activity.mFragmentController.showFragmentBySelectTab(activity.getIntent().getStringExtra(KEY_SELECT_TAB));
        // mCurrentFragment is set only in onTabChanged, so it is still null here unless a tab
        // change already happened during this onCreate.
        if (activity.mCurrentFragment == null) {
            // No tab matched the selection: the first one opens.
            activity.onTabChanged(0);
        }
        if (AccountManager3.INSTANCE.isLoggedIn()) {
            // A user still logged in from an earlier run: the home tab's list comes with the
            // account sync's broadcast (INIT_SYNC_COMPLETE); the marks wait for the unread count.
            CardSyncer.INSTANCE.startInitMyAccountInfo(activity);
            MessageBadgeManager.getInstance().requestUnreadCount();
        }
        activity.requestPermission();
    }

    /**
     * The body lives in onCreate_aroundBody0. The activity, the bundle and the join point go into
     * args in that order for MainActivityOnCreateClosure, and PermissionAspect.around runs it. Any
     * throwable leaves unchanged through rethrow$.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
            Object[] args = {this, savedInstanceState, joinPoint};
            PermissionAspect.aspectOf().around(new MainActivityOnCreateClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    /**
     * The aspect asks for the permissions registered for this page before the body runs.
     */
    public static final void requestPermission_aroundBody2(MainActivity activity, JoinPoint joinPoint) {
    }

    /**
     * Takes the same path as onCreate, through PermissionRequestCall with the activity and the
     * join point. The method takes no arguments, so the join point gets a null one.
     */
    public void requestPermission() {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, (Object) null);
        Object[] args = {this, joinPoint};
        try {
            PermissionAspect.aspectOf().around(new PermissionRequestCall(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    /**
     * Returns false, so the base activity adds no action bar; the tab pages carry their own, and
     * their avatar taps open the drawer.
     */
    @Override
    protected boolean isWithActionBar() {
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would keep returning the intent this activity was first
        // created with.
        setIntent(intent);
        swtchTab(intent.getStringExtra(KEY_SELECT_TAB));
    }

    @Override
    public void onTabChanged(int position) {
        List<Fragment> fragments = mFragmentController.getFragments();
        Fragment fragment = fragments.get(position);
        if (fragment == mCurrentFragment) {
            return;
        }
        // Hiding a page instead of removing it keeps every visited page alive with its state, so
        // one hide and one show or add make the switch in a single transaction.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mCurrentFragment != null) {
            transaction.hide(mCurrentFragment);
        }
        // A fragment can be added only once, so later switches just show it again.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.main_fragment_container, fragment);
        }
        // commitAllowingStateLoss does not throw when the switch comes after the state was saved.
        // The cost is that such a switch is not restored.
        transaction.commitAllowingStateLoss();
        mCurrentFragment = fragment;
        mFragmentController.selectPagePosition(position);
    }

    /**
     * Shows the tab named "discover", "subscribe" or "circle".
     */
    public void swtchTab(String tab) {
        mFragmentController.showFragmentBySelectTab(tab);
    }

    public void openLeftMenu() {
        mDrawerController.openDrawer();
    }

    public void closeLeftMenu() {
        mDrawerController.closeDrawer();
    }

    @Override
    public void onAvatarViewClick(View v) {
        openLeftMenu();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mFragmentController.callFragmentsOnActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, then lets the shown page consume the press, and only
        // then goes to ExitManager.
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            closeLeftMenu();
        } else if (!mFragmentController.dispatchBackKeyEvent()) {
            ExitManager.INSTANCE.handleBackPressed(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mFragmentController.stopInputViewPlay();
    }

    @Override
    protected void onDestroy() {
        // The handler is a shared instance, so removing this listener stops avatar taps from
        // reaching a destroyed screen.
        AvatarClickHandler.getInstance().removeListener(this);
        mFragmentController.destroyView();
        super.onDestroy();
    }

    /**
     * Casts to the type variable T, which is erased, so the original throwable is thrown as is,
     * checked or not. The RuntimeException return type lets callers write throw rethrow$(...).
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
