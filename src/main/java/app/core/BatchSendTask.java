/*
 * Wraps either an array of PushPacket messages or an array of PushCommand commands as a task for
 * XMPushService. When run, it hands the array to the service and passes any l thrown to
 * ErrorReporter and to the service.
 */
package app.core;

import com.xiaomi.push.service.XMPushService;
import com.xiaomi.smack.l;

public class BatchSendTask extends XMPushService.u971u971 {

    private XMPushService service = null ;
    private PushCommand[] commands = null ;
    private PushPacket[] messages = null ;

    public BatchSendTask(XMPushService service, PushPacket[] messages) {
        super(4);
        this.service = service ;
        this.messages = messages ;
    }

    public BatchSendTask(XMPushService service , PushCommand[] commands){
        super(4);
        this.service = service ;
        this.commands = commands ;
    }

    @Override
    public void ˊ() {
        try {

            // Each constructor sets only one array, so a non-null messages array selects the
            // packet path. Otherwise commands is sent, even if it is null.
            if(null != messages){
                service.ॱ(messages);
            }else{
                service.ˏ(commands);
            }
        } catch (l e) {
            // The failure is reported here first, then handed to the service with code 10.
            ErrorReporter.report(e);
            service.ॱ(10, e);
        }
    }

    @Override
    public String ॱ() {
        return "batch send message.";
    }
}
