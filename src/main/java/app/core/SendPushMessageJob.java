/*
 * Job that sends a byte payload on a topic through ServiceHelper.sendMessage, and its ॱ method
 * returns a fixed description.
 */
package app.core;

import com.xiaomi.push.service.XMPushService;
import com.xiaomi.smack.l;

public class SendPushMessageJob extends XMPushService.u971u971 {
	final byte[] payload;
	final String topic;
	final XMPushService xmPushService;

	public SendPushMessageJob(XMPushService service, int messageId, String topic, byte[] payload) {
		super(messageId);
		this.xmPushService = service;
		this.topic = topic;
		this.payload = payload;
	}

	@Override
	public String ॱ() {
		return "send mi push message";
	}

	@Override
	public void ˊ() {
		try {
			ServiceHelper.sendMessage(xmPushService, topic, payload);
		} catch (l e) {
			Logger2.log(e);
			xmPushService.ॱ(10, e);
		}
	}
}
