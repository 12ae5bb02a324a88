/*
 * Drives sharing to a WeChat friend through ShareFacade without a real WeChat. Robolectric only
 * records the activities that are started, so the test builds each recorded intent itself:
 * DummyActivity for the handoff to WeChat, and FullScreenShareActivity for the platform panel.
 * WXAPIFactory.sentRequests() holds every request sent, across tests; a new one is found by its
 * index. The first test also feeds back a WeChat answer through BaseWXEntryActivity and checks
 * which ShareListener callback ran.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quavivik.hsibusiness.share.model.HSShareChannel;
import com.quavivik.hsibusiness.share.model.HSShareModel;
import com.quavivik.share.DummyActivity;
import com.quavivik.share.FullScreenShareActivity;
import com.quavivik.social.sdk.wx.BaseWXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareFacadeTest {

    @Test
    public void linkSharedToWeChatFriendsReachesWeChatAndItsAnswerComesBack() throws Exception {
        // Only success records the channel and the link; error and cancel add markers, so the
        // final list shows exactly which callbacks ran.
        final List<String> heard = new ArrayList<>();
        // WeChat keys must be set before sharing to a WeChat channel.
        ShareFacade.INSTANCE.setWeixinKey("wx-test", "snsapi_userinfo", "secret");
        ShareFacade.INSTANCE.setShareListener(new ShareListener() {
            public void onShareStart(HSShareModel model, HSShareChannel channel) {
            }

            public void onShareSuccess(HSShareModel model, HSShareChannel channel) {
                // getLink here must equal the link that was sent, including the added ch_source
                // parameter, so the model's link is rewritten before sending.
                heard.add(channel + " " + model.getLink());
            }

            public void onShareError(HSShareModel model, HSShareChannel channel) {
                heard.add("error");
            }

            public void onShareCancel(HSShareModel model, HSShareChannel channel) {
                heard.add("cancel");
            }
        });
        HSShareModel model = HSShareModel.create();
        model.setShareTitle("Today's sentence");
        model.setDescription("Read it in one minute");
        model.setLink("https://share.example/daily/1");

        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Requests from earlier tests are still in the list, so the new request is the one at
        // index before.
        int before = WXAPIFactory.sentRequests().size();
        ShareFacade.INSTANCE.shareToPlatform(page, HSShareChannel.CHANNEL_WX_FRIEND, model);
        Intent toWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Building DummyActivity from the recorded intent is what lets the send to WeChat happen.
        Robolectric.buildActivity(DummyActivity.class, toWeChat).setup();
        for (int i = 0; i < 250 && WXAPIFactory.sentRequests().size() == before; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        SendMessageToWX.Req sent = (SendMessageToWX.Req) WXAPIFactory.sentRequests().get(before);
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.scene);
        assertEquals("Today's sentence", sent.message.title);
        String link = ((WXWebpageObject) sent.message.mediaObject).webpageUrl;
        assertEquals("https://share.example/daily/1?ch_source=fa_example_platform", link);

        SendMessageToWX.Resp answer = new SendMessageToWX.Resp();
        // errCode 0 is the WeChat SDK's success code.
        answer.errCode = 0;
        // The activity is only created, then onResp is called directly, the way WeChat's reply
        // would arrive.
        Robolectric.buildActivity(BaseWXEntryActivity.class).create().get().onResp(answer);
        // Exactly one callback ran, and it was the success callback with the channel and the
        // rewritten link.
        assertEquals("[CHANNEL_WX_FRIEND " + link + "]", heard.toString());
    }

    @Test
    public void thePanelOffersThePlatformsAndTheOnePickedGetsTheShare() throws Exception {
        ShareFacade.INSTANCE.setWeixinKey("wx-test", "snsapi_userinfo", "secret");
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        int before = WXAPIFactory.sentRequests().size();
        ShareFacade.INSTANCE.share(page, "7", "task", "My lesson", "Done today", null, "https://share.example/task/7");
        Intent panel = null;
        // Each getNextStartedActivity call takes the next recorded intent off the queue, so
        // polling stops at the first one seen.
        for (int i = 0; i < 250 && panel == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            panel = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(FullScreenShareActivity.class.getName(), panel.getComponent().getClassName());

        // The panel is built from its intent, and its WeChat friend item is clicked as a user
        // would pick it.
        Robolectric.buildActivity(FullScreenShareActivity.class, panel).setup().get()
                .findViewById(com.quavivik.share.R.id.item_wx_friend).performClick();
        // Picking a platform starts DummyActivity, which has to be built here for the request to
        // be sent.
        Robolectric.buildActivity(DummyActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        for (int i = 0; i < 250 && WXAPIFactory.sentRequests().size() == before; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        SendMessageToWX.Req sent = (SendMessageToWX.Req) WXAPIFactory.sentRequests().get(before);
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.scene);
        // The title passed to share() is the one that reaches WeChat.
        assertEquals("My lesson", sent.message.title);
    }
}
