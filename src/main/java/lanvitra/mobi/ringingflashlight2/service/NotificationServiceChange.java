/*
 * Listens for posted and removed status-bar notifications and forwards them to MyService as
 * "CallSMS" broadcasts whose "data" bundle carries an event name. It forwards only when the global
 * notification setting is on and Table.TableApps accepts the package.
 */
package lanvitra.mobi.ringingflashlight2.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import lanvitra.mobi.ringingflashlight2.database.Table;
import lanvitra.mobi.ringingflashlight2.util.Common;
import lanvitra.mobi.ringingflashlight2.util.SpUtil;

public class NotificationServiceChange extends NotificationListenerService {
    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        super.onNotificationPosted(sbn);
        String pkg = sbn.getPackageName();
        Log.e("onNotificationPosted", pkg);
        // The global switch is checked first, so the app table is not queried when it is off.
        if (SpUtil.getInstance().getBoolean(Common.NOTIFICATION)) {
            if(new Table.TableApps().isNotification(pkg)) {
                Log.e("onNotificationPosted", pkg);
                // The bundle layout must match what MyService's receiver reads.
                Intent intent = new Intent();
                intent.setAction("CallSMS");
                Bundle data = new Bundle();
                data.putString("event", "notification");
                intent.putExtra("data", data);
                sendBroadcast(intent);
            }
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);
        String pkg = sbn.getPackageName();
        // Removal uses the same filters as posting, so "unnotification" is sent only for packages
        // that could have started an alert.
        if (SpUtil.getInstance().getBoolean(Common.NOTIFICATION)) {
            if(new Table.TableApps().isNotification(pkg)) {
                Intent intent = new Intent();

                intent.setAction("CallSMS");
                Bundle data = new Bundle();
                data.putString("event", "unnotification");
                intent.putExtra("data", data);
                sendBroadcast(intent);
            }
            else if (pkg.contains("com.android.phone")) {
                Log.e("TAMTAM=*********: ",pkg);
                Intent intent = new Intent();
                intent.setAction("CallSMS");
                Bundle data = new Bundle();
                data.putString("event", "phone");
                intent.putExtra("data", data);
                sendBroadcast(intent);
            }
        }
    }
}
