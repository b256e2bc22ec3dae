/*
 * Records an analytics event and then optionally opens a screen. createIntent builds a broadcast
 * aimed at this receiver that carries an event name, an optional redirect Intent and optional
 * argument Bundle. onReceive adds each argument as an Analytics property, tracks the event and
 * then starts the redirect activity.
 */
package com.brarinix.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brarinix.android.util.Analytics;

public class NotificationStatisticsTracker extends BroadcastReceiver {
  public static Intent createIntent(Context context, Intent redirect, String notificationType,
      Bundle extra) {
    final Intent intent = new Intent(context, NotificationStatisticsTracker.class);
    intent.putExtra("event-name", notificationType);
    // Null arguments are simply left out, so onReceive's hasExtra checks skip those steps.
    if (redirect != null) intent.putExtra("redirect-intent", redirect);
    if (extra != null) intent.putExtra("event-args", extra);
    return intent;
  }

  @Override public void onReceive(Context context, Intent intent) {
    final Analytics analytics = Analytics.getInstance();
    if (intent.hasExtra("event-args")) {
      final Bundle bundle = intent.getBundleExtra("event-args");
      for (String key : bundle.keySet()) {
        // Values are read with getString, so a non-String value in the bundle becomes null.
        analytics.addProperty(key, bundle.getString(key));
      }
    }
    analytics.trackEvent(intent.getStringExtra("event-name"));

    if (intent.hasExtra("redirect-intent")) {
      final Intent nextIntent = intent.getParcelableExtra("redirect-intent");
      // The receiver's Context is not an Activity, so starting an activity from it needs
      // FLAG_ACTIVITY_NEW_TASK.
      nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(nextIntent);
    }
  }
}
