/*
 * Task for an XMPushService that passes its integer to the u971u971 parent. When run, it acts only
 * if XMPushService.ˋ returns non-null for the service, calling ˎ(15, null) on that result and then
 * XMPushService.ॱ with null.
 */
package app.core;

import com.xiaomi.push.service.XMPushService;

public class DisconnectOnDestroyTask extends XMPushService.u971u971 {
    final XMPushService service;

    public DisconnectOnDestroyTask(XMPushService pushService, int i) {
        super(i);
        service = pushService;
    }

    @Override
    public void ˊ() {
        if (XMPushService.ˋ(service) != null) {
            XMPushService.ˋ(service).ˎ(15, null);
            XMPushService.ॱ(service, null);
        }
    }

    @Override
    public String ॱ() {
        return "disconnect for service destroy.";
    }
}
