/*
 * Claims messages whose action is "standard" and shows their own title and body as the
 * notification.
 */
package com.brarinix.android.gcm.handlers;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.brarinix.android.gcm.MalformedNotificationDataException;

/**
 * A message with its own title and body.
 */
public class StandardNotificationHandler extends NotificationHandler {
  public StandardNotificationHandler(Context context) {
    super(context);
  }

  @Override public boolean canHandle(String action, Bundle data) {
    return "standard".equals(action);
  }

  @Override public void handle(Bundle data) {
    final String title = data.getString("title");
    final String body = data.getString("body");
    // A missing or empty title or body throws instead of publishing, so no half-filled
    // notification is shown.
    if (TextUtils.isEmpty(title) || TextUtils.isEmpty(body)) {
      throw new MalformedNotificationDataException("A standard notification needs a title and a body");
    }
    publish(title, body, data);
  }
}
