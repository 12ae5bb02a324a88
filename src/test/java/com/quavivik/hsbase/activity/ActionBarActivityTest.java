package com.quavivik.hsbase.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import com.quavivik.aop.permission.CheckPermissionItem;
import com.quavivik.hsbase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core.PermissionAspect;

@RunWith(RobolectricTestRunner.class)
public class ActionBarActivityTest {

    /**
     * The class name of this empty subclass is the key of the permission registration in the
     * second test.
     */
    public static class CameraPage extends ActionBarActivity {
    }

    public static class NoSecondIconPage extends ActionBarActivity {
        @Override
        protected ActionBarViews onCreateActionBar() {
            // The default bar is built first so that every view except the second action icon can
            // be reused. The arguments must follow the order of the ActionBarViews constructor,
            // with null in sixth place.
            ActionBarViews bar = super.onCreateActionBar();
            return new ActionBarViews(bar.getActionBarRoot(), bar.getCenterContainer(), bar.getRightContainer(),
                    bar.getBackButton(), bar.getActionIcon(), null, bar.getProgressBar(), bar.getActionText(),
                    bar.getTitleText(), bar.getBackContainer(), bar.getBottomLine(), bar.getActionBarBody(),
                    bar.getLeftTitleText());
        }
    }

    /** A bar without the optional second action icon still opens its page. */
    @Test
    public void pageWithoutSecondActionIconOpens() {
        NoSecondIconPage page = Robolectric.buildActivity(NoSecondIconPage.class).setup().get();

        assertNotNull(page.findViewById(R.id.base_content));
    }

    /** The woven onCreate runs its body through the permission aspect, which then asks for the page's permission. */
    @Test
    public void wovenOnCreateRunsBodyAndRequestsRegisteredPermission() {
        // The registration is keyed by class name and must come before the page is built, because
        // the request is checked right after setup has run onCreate.
        PermissionAspect.addCheckItem(new CheckPermissionItem(CameraPage.class.getName(), "android.permission.CAMERA"));

        CameraPage page = Robolectric.buildActivity(CameraPage.class).setup().get();

        assertNotNull(page.findViewById(R.id.base_content));
        // getLastRequestedPermission is the shadow's record of the last requestPermissions call,
        // and it must hold exactly the registered permission.
        assertArrayEquals(new String[]{"android.permission.CAMERA"},
                shadowOf(page).getLastRequestedPermission().requestedPermissions);
    }
}
