/*
 * Service task that builds a packet from the stored ab message with PacketFactory.createAck and
 * sends it through ServiceHelper.send.
 */
package app.core;

import com.xiaomi.push.service.XMPushService;
import com.xiaomi.smack.l;
import com.xiaomi.xmpush.thrift.ab;

final class AckMessageTask extends XMPushService.u971u971 {

    final XMPushService service;
    final ab message;

    AckMessageTask(int type, XMPushService service, ab message) {
        super(type);
        this.service = service;
        this.message = message;
    }

    @Override
    public void ˊ() {
        try {
            ab message = PacketFactory.createAck(service, this.message);
            ServiceHelper.send(service, message);
        } catch (l e) {
            Logger2.log(e);
            service.ॱ(10, e);
        }
    }

    @Override
    public String ॱ() {
        return "send ack message for message.";
    }
}
