/*
 * Job that goes through every stored geofence message and deletes each one whose time has already
 * passed, then parses that message's data and hands it to PushMessageHelper.processMessage.
 */
package app.core;

import java.util.List;

import com.xiaomi.push.service.XMPushService;
import com.xiaomi.xmpush.thrift.ab;

public class GeofenceDbCleaner extends JobTask.Base {

    private XMPushService service;

    public GeofenceDbCleaner(XMPushService xMPushService) {
        this.service = xMPushService;
    }

    @Override
    public void run() {
        List<ResponseData> messageArrayList = GeofenceDatabase.getInstance(service).getAllMessages();
        for (ResponseData responseData : messageArrayList) {
            // A message with time t counts as expired once t is below the current clock, and the
            // clock is read again for each entry.
            if (responseData.getTime() < System.currentTimeMillis()) {
                int deleteRows = GeofenceDatabase.getInstance(service).deleteMessage(responseData.getUrl());
                // A failed delete is only logged, and the message is still processed.
                if (deleteRows == 0) {
                    Logger2.log("GeofenceDbCleaner delete a geofence message failed message_id:" + responseData.getUrl());
                }
                ab pushMessage = PushMessageHelper.parseMessage(responseData.getData());
                PushMessageHelper.processMessage(service, pushMessage, false, false, true);
            }
        }
    }

    @Override
    public int getJobId() {
        return 15;
    }
}
