/*
 * A NotificationListenerService whose posted and removed callbacks only call the base
 * implementations, so it records nothing about the notifications it receives.
 */
package com.melroto.buydeemmarketandroid.Managers;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

public class NotificationCollectorService extends NotificationListenerService {

    public NotificationCollectorService() {
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        super.onNotificationPosted(sbn);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);
    }
}
