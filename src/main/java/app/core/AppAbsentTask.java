/*
 * Service task that builds a fresh message from the stored message's j() and h() values with
 * ServiceHelper.buildMessage and sends it.
 */
package app.core;

import com.xiaomi.push.service.XMPushService;
import com.xiaomi.smack.l;
import com.xiaomi.xmpush.thrift.ab;

final class AppAbsentTask extends XMPushService.u971u971 {

    final XMPushService service;
    final ab message;

    AppAbsentTask(int type, XMPushService service, ab message) {
        super(type);
        this.service = service;
        this.message = message;
    }

    @Override
    public void ˊ() {
        try {
            ServiceHelper.send(service,
                    ServiceHelper.buildMessage(message.j(), message.h()));
        } catch (l e) {
            Logger2.log(e);
            service.ॱ(10, e);
        }
    }

    @Override
    public String ॱ() {
        return "send app absent message.";
    }
}
