/*
 * Posts a ready-built Notification carried in the broadcast intent, under the int id also carried
 * there.
 */
package com.brarinix.android.gcm;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationManagerCompat;

public class NotificationPublisher extends BroadcastReceiver {
  @Override public void onReceive(Context context, Intent intent) {
    // Both extras are required. A missing one throws before anything is posted.
    if (!intent.hasExtra("notification")) {
      throw new IllegalArgumentException(
          "NotificationPublisher started without notification extra.");
    }

    if (!intent.hasExtra("notification-id")) {
      throw new IllegalArgumentException(
          "NotificationPublisher started without notification-id extra.");
    }

    final Notification notification = intent.getParcelableExtra("notification");
    // The 0 default cannot apply, because the presence check above has already passed.
    final int notificationId = intent.getIntExtra("notification-id", 0);
    NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
    // Posting again with the same id replaces the notification already shown under that id.
    notificationManager.notify(notificationId, notification);
  }
}
