/*
 * Base receiver that hands a broadcast to subclasses through onPackageReceive only when its
 * "package_name" extra names this app.
 */
package com.quavivik.pushsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushSdkReceiver extends BroadcastReceiver {
   public abstract void onPackageReceive(Context context, Intent packageIntent);

   @Override
   public final void onReceive(Context context, Intent intent) {
      String packageName = context.getPackageName();
      String packageNameFromIntent = intent.getStringExtra("package_name");
      if (packageName.equals(packageNameFromIntent)) { //只接收发给本应用的信息
         onPackageReceive(context, intent);
      }
   }

}
