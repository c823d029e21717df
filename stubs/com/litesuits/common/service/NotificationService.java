// Stand-in for litesuits android-common's NotificationService (the library is not served by a registry).
package com.litesuits.common.service;

import android.content.Context;
import android.content.Intent;
import android.service.notification.NotificationListenerService;

public class NotificationService extends NotificationListenerService {

    public static void stopNotificationService(Context context) {
        context.stopService(new Intent(context, NotificationService.class));
    }
}
