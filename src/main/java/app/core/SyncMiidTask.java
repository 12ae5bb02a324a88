/*
 * A scheduler job that, when run, builds a message carrying this device's ID, the app package name
 * and the current miid under the key "miid". It then sends that message through ObserverHolder.
 */
package app.core;

import android.content.Context;

import com.xiaomi.xmpush.thrift.a;
import com.xiaomi.xmpush.thrift.ae;
import com.xiaomi.xmpush.thrift.o_2;

import java.util.HashMap;

/**
 * 同步miid给服务器的task
 */

public class SyncMiidTask extends JobScheduler.Job {

    /**
     * Kept from construction and used only inside run to resolve the device ID, miid and package
     * name.
     */
    private Context context;

    public SyncMiidTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {

        //新建miip推送包
        ae miidP = new ae(OfflinePackageManager.getPushSecret(), false);
        //获取设备ID
        DeviceIdProvider deviceIdProvider = DeviceIdProvider.getInstance(context);
        //设置包类型
        miidP.c(o_2.SyncMIID.N);
        miidP.b(deviceIdProvider.getDeviceId());
        miidP.d(context.getPackageName());

        //设置包参数
        HashMap<String, String> miidMap = new HashMap<>();
        // The miid is read when the job runs, not when it is created.
        MapHelper.put(miidMap, "miid", MiidManager.getInstance(context).getMiid());

        //设置包内容
        miidP.h_2 = miidMap;

        //发送包
        ObserverHolder.getInstance(context).send(miidP, a.Notification, true, null);

    }

    @Override
    public int getPriority() {
        return 13;
    }
}
