/*
 * Base for handlers that each claim one kind of push message in canHandle and turn it into a
 * notification in handle. publish builds the notification; a tap sends a broadcast made by
 * NotificationStatisticsTracker, which wraps the launcher intent together with the message's
 * action. The finished notification is not posted here but handed to NotificationPublisher by
 * broadcast.
 */
package com.brarinix.android.gcm.handlers;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.brarinix.android.R;
import com.brarinix.android.gcm.NotificationPublisher;
import com.brarinix.android.gcm.NotificationStatisticsTracker;
import com.brarinix.android.ui.activities.LauncherActivity;

/**
 * Turns one kind of push message into a notification. publish hands it to NotificationPublisher;
 * a tap is tracked under the message's action and then opens the launcher.
 */
public abstract class NotificationHandler {
  protected final Context context;

  protected NotificationHandler(Context context) {
    this.context = context;
  }

  public abstract boolean canHandle(String action, Bundle data);

  public abstract void handle(Bundle data);

  protected void publish(String title, String text, Bundle data) {
    // The clock's low 32 bits serve as both the notification id and the PendingIntent request
    // code, so each notification gets its own PendingIntent and FLAG_UPDATE_CURRENT replaces one
    // only when two ids match.
    final int notificationId = (int) System.currentTimeMillis();
    final Intent launch = new Intent(context, LauncherActivity.class)
        .putExtra("launch-referrer", "Notification");
    final Intent tracked = NotificationStatisticsTracker.createIntent(context, launch,
        data.getString("action"), data);
    final NotificationCompat.Builder notification = new NotificationCompat.Builder(context)
        .setSmallIcon(R.drawable.launcher_logo)
        .setContentTitle(title)
        .setContentText(text)
        .setAutoCancel(true)
        .setContentIntent(PendingIntent.getBroadcast(context, notificationId, tracked,
            PendingIntent.FLAG_UPDATE_CURRENT));
    context.sendBroadcast(new Intent(context, NotificationPublisher.class)
        .putExtra("notification", notification.build())
        .putExtra("notification-id", notificationId));
  }
}
