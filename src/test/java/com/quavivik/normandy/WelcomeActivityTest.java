package com.quavivik.normandy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.quavivik.account.app.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.AppContext;
import app.core.JSONHammer;
import app.core.JsonParserImpl;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void nobodyLoggedInSeesThreeWelcomePagesAndLoginOpensTheLoginPage() throws Exception {
        StubServer server = StubServer.startForApp();
        Application app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().init(app, "1.0", "test");
        JSONHammer.instance.inject(new JsonParserImpl());

        // What the launcher does when nobody is logged in.
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        WelcomeActivity.start(launcher);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        TextView first = (TextView) pager.getChildAt(0).findViewById(R.id.welcome_text);
        assertEquals("Learn a language a little every day", first.getText().toString());
        pager.setCurrentItem(2);

        activity.findViewById(R.id.login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        server.stop();
    }
}
