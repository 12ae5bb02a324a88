/*
 * Wraps either a Packet or a PushCommand in a task for XMPushService. When run, it hands the
 * packet to service.ˏ if one was given and otherwise hands the command to service.ॱ. An l
 * exception thrown while sending is reported and then passed to service.ॱ together with 10.
 */
package app.core;

import com.xiaomi.push.service.XMPushService;
import com.xiaomi.smack.l;

public class PushSendTask extends XMPushService.u971u971 {
    private XMPushService service = null;
    private PushCommand message;
    private Packet packet;


    public PushSendTask(XMPushService xmPushService, Packet packet) {
        super(4);
        this.service = xmPushService;
        this.packet = packet;
    }

    public PushSendTask(XMPushService xmPushService, PushCommand message) {
        super(4);
        this.service = xmPushService;
        this.message = message;
    }

    @Override
    public void ˊ() {
        try {
            // Each constructor sets only one of the two fields, so the other stays null and this
            // check selects the path.
            if (packet != null) {
                service.ˏ(packet);
            } else {
                service.ॱ(message);
            }
        } catch (l e) {
            ErrorReporter.report(e);
            service.ॱ(10, e);
        }
    }

    @Override
    public String ॱ() {
        return "send a message.";
    }
}
