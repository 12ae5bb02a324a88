/*
 * XMPushService task that calls ServiceHelper.prepare on the service and then, only when
 * AppStateChecker reports the service ready, calls its ˎ(true); ॱ returns a fixed description.
 */
package app.core;

import com.xiaomi.push.service.XMPushService;

public class PrepareAccountTask extends XMPushService.u971u971 {

    final XMPushService service;

    public PrepareAccountTask(XMPushService service, int id) {
        super(id);
        this.service = service;
    }

    @Override
    public void ˊ() {
        ServiceHelper.prepare(this.service);
        if (AppStateChecker.isReady(this.service)) {
            this.service.ˎ(true);
        }
    }

    @Override
    public String ॱ() {
        return "prepare the mi push account.";
    }

}
