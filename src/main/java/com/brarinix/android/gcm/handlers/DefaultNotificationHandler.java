package com.brarinix.android.gcm.handlers;

import android.content.Context;
import android.os.Bundle;

import com.brarinix.android.R;

/**
 * Any other action that carries a message, shown under the app's name.
 */
public class DefaultNotificationHandler extends NotificationHandler {
  public DefaultNotificationHandler(Context context) {
    super(context);
  }

  @Override public boolean canHandle(String action, Bundle data) {
    return data.containsKey("message");
  }

  @Override public void handle(Bundle data) {
    publish(context.getString(R.string.app_name), data.getString("message"), data);
  }
}
