/*
 * Replaces the account avatar from start to finish against a StubServer. An account is registered
 * and logged in, and a 40×40 PNG is written to the cache to act as the gallery picture.
 * SelectAvatarActivity is started, and the test answers its gallery request with that file's URI.
 * The resulting CropImageActivity intent is built, the crop is confirmed, and the test waits until
 * the local user info holds an avatar URL. That URL must match what the server returns for the
 * user. Robolectric only records started activities, so each intent is taken from the shadow and
 * built by hand.
 */
package com.quavivik.account.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.google.gson.JsonParser;
import com.quavivik.acionbar.ActionBarActivity;
import com.quavivik.account.SelectAvatarActivity;
import com.quavivik.account.api.model.UserInfoResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import app.core.AccountAPI;
import app.core.AccountManager2;
import app.core.RequestCallback3;
import stubserver.StubServer;

/** Pick a picture from the gallery, crop it and upload it: the new avatar URL comes back in the user info. */
@RunWith(RobolectricTestRunner.class)
public class CropImageActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aPickedAndCroppedPictureBecomesTheAvatar() throws Exception {
        // register returns the access token used for both the login and the final server check.
        String token = register("eve", "pw4");
        AccountAPI.getUserInfo(token, new RequestCallback3<UserInfoResult>() {
            @Override
            public void onRequestSuccess(UserInfoResult result, int status) {
                // Login happens in the success callback, so the test waits on isLogin afterwards.
                AccountManager2.getInstance().loginQuavivik(RuntimeEnvironment.getApplication(), result.getUserInfo());
            }
        });
        waitFor(() -> AccountManager2.getInstance().isLogin());

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            // A blank ARGB_8888 bitmap is enough content. PNG compression ignores the quality of
            // 100.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SelectAvatarActivity.start(RuntimeEnvironment.getApplication());
        Intent select = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(SelectAvatarActivity.class, select).setup().get();
        // The picker asks the gallery through startActivityForResult, and this is that request.
        Intent gallery = shadowOf(picker).getNextStartedActivityForResult().intent;
        // The gallery's answer is the file URI of the picture written above.
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        // The crop intent comes from the picker after it received the picture.
        ActionBarActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // The picture must be loaded into the crop view before the crop is confirmed.
        waitFor(() -> ((android.widget.ImageView) cropper.findViewById(com.quavivik.account.R.id.crop_image_view)).getDrawable() != null);
        // The action bar's text button confirms the crop and starts the upload.
        cropper.getHJActionBar().getTextButton().performClick();
        waitFor(() -> AccountManager2.getInstance().getUserInfo().getAvatar().startsWith("http://127.0.0.1/pass/avatar/"));
        String avatar = JsonParser.parseString(get("/pass/user", token)).getAsJsonObject()
                .getAsJsonObject("data").get("avatar").getAsString();
        // The server's stored avatar and the local one must be the same URL.
        assertEquals(avatar, AccountManager2.getInstance().getUserInfo().getAvatar());
    }

    /**
     * Posts the fields without URL-encoding them, so name and password must not contain & or =.
     * Returns data.access_token.
     */
    private String register(String name, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + "/pass/register").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("user_name=" + name + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("data").get("access_token").getAsString();
    }

    /**
     * Sends the token in the Access-Token header and returns the raw body.
     */
    private String get(String path, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + path).openConnection();
        c.setRequestProperty("Access-Token", token);
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Up to 250 rounds of 20 ms. The final check asserts again, so a timeout fails the test.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }
}
