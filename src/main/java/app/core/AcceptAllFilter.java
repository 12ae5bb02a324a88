/*
 * Packet filter that accepts every packet; the stored XMPushService plays no part in the decision.
 */
package app.core;

import com.xiaomi.push.service.XMPushService;

public class AcceptAllFilter implements PacketFilter {
    final XMPushService service;

    public AcceptAllFilter(XMPushService pushService) {
        service = pushService;
    }

    @Override
    public boolean accept(Packet packet) {
        return true;
    }
}
