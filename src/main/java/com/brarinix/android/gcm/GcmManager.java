/*
 * Fetches the device's push token for the sender id from resources on a new thread, and calls the
 * listener on that same thread, never the main one, with the token or the IOException.
 */
package com.brarinix.android.gcm;

import android.content.Context;

import com.brarinix.android.R;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

/**
 * Fetches the push token off the main thread, since getToken blocks.
 */
public class GcmManager {
  public static void register(Context context, GcmListener listener) {
    final Context appContext = context.getApplicationContext();
    new Thread(() -> {
      try {
        String token = InstanceID.getInstance(appContext)
            .getToken(appContext.getString(R.string.gcm_sender_id), "GCM");
        listener.onTokenReceived(token);
      } catch (IOException e) {
        listener.onTokenError(e);
      }
    }).start();
  }
}
