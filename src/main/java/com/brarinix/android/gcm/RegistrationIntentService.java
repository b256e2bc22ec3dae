/*
 * On a token refresh, it first clears the stored push key and the server-synced flag. It then asks
 * GcmManager for a new token, saves it and sends it to the backend with a blocking updateUser
 * call. The synced flag becomes true again only when the HTTP call succeeds and the response body
 * reports success.
 */
package com.brarinix.android.gcm;

import com.google.android.gms.iid.InstanceIDListenerService;
import com.brarinix.android.networking.ApiClient;
import com.brarinix.android.networking.BasicResponse;
import com.brarinix.android.storage.AppPrefs;

import java.io.IOException;

import retrofit2.Response;

/**
 * Fetches a fresh push token on refresh and registers it with the backend.
 */
public class RegistrationIntentService extends InstanceIDListenerService {
  @Override public void onTokenRefresh() {
    super.onTokenRefresh();
    // Clearing first means any later failure leaves the app marked as unsynced with no key.
    clearRegistrationState();
    requestToken();
  }

  private void requestToken() {
    GcmManager.register(this, new GcmListener() {
      @Override public void onTokenReceived(String token) {
        AppPrefs.setGcmKey(token);
        sendTokenToServer(token);
      }

      // Errors are ignored, so the key stays null and synced stays false.
      @Override public void onTokenError(IOException e) {

      }
    });
  }

  private void sendTokenToServer(String token) {
    try {
      // execute() runs the request synchronously on the calling thread. The second argument is
      // passed as null.
      final Response<BasicResponse> response =
          ApiClient.getService().updateUser(token, null).execute();
      if (response.isSuccessful() && response.body().isSuccess()) {
        AppPrefs.setServerSynced(true);
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  private void clearRegistrationState() {
    AppPrefs.setServerSynced(false);
    AppPrefs.setGcmKey(null);
  }
}
