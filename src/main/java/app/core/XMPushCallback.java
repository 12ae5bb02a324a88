/*
 * PushCallback that forwards each message or packet to XMPushService.ॱ, wrapped in a u2cb or u2bc
 * inner-class object built on the same service.
 */
package app.core;

import com.xiaomi.push.service.XMPushService;

public class XMPushCallback implements PushCallback {
    final XMPushService service;

    public XMPushCallback(XMPushService pushService) {
        service = pushService;
    }

    @Override
    public void onMessage(Message msg) {
        service.ॱ(service.new u2cb(msg));
    }

    @Override
    public void onPacket(Packet packet) {
        service.ॱ(service.new u2bc(packet));
    }
}
