/*
 * Receives push messages and passes each one to at most one handler. A message with an "action"
 * string is offered, in a fixed order, to the core, standard and default handlers, and the first
 * whose canHandle returns true handles the bundle. Any exception from matching or handling is
 * printed and sent to Crashlytics instead of escaping the service.
 */
package com.brarinix.android.gcm;

import android.os.Bundle;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.gcm.GcmListenerService;
import com.brarinix.android.gcm.handlers.DefaultNotificationHandler;
import com.brarinix.android.gcm.handlers.NotificationHandler;
import com.brarinix.android.gcm.handlers.StandardNotificationHandler;
import com.brarinix.android.gcm.handlers.core.CoreNotificationHandler;
import com.annimon.stream.Optional;
import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.List;

public class HobiGcmListenerService extends GcmListenerService {

  @Override public void onMessageReceived(String from, Bundle bundle) {
    super.onMessageReceived(from, bundle);
    final String action = bundle.getString("action");
    // A missing or empty "action" drops the message without calling any handler.
    if (!TextUtils.isEmpty(action)) {
      try {
        dispatchAction(action, bundle);
      } catch (Exception e) {
        e.printStackTrace();
        Crashlytics.logException(e);
      }
    }
  }

  /**
   * Order is priority: DefaultNotificationHandler is asked last. Fresh instances are built for
   * every message.
   */
  private List<NotificationHandler> createHandlers() {
    List<NotificationHandler> notificationHandlers = new ArrayList<>();
    notificationHandlers.add(new CoreNotificationHandler(this));
    notificationHandlers.add(new StandardNotificationHandler(this));
    notificationHandlers.add(new DefaultNotificationHandler(this));
    return notificationHandlers;
  }

  private void dispatchAction(final String action, final Bundle bundle) {
    Stream<NotificationHandler> notificationHandlers = Stream.of(createHandlers());
    // findFirst stops at the first match, so later handlers never see a message an earlier one
    // accepts. If none match, the message is ignored.
    final Optional<NotificationHandler> first =
        notificationHandlers.filter(notificationHandler -> canHandle(action, bundle, notificationHandler))
            .findFirst();
    if (first.isPresent()) {
      first.get().handle(bundle);
    }
  }

  static boolean canHandle(String action, Bundle bundle,
      NotificationHandler notificationHandler) {
    return notificationHandler.canHandle(action, bundle);
  }
}
