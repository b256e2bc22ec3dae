package com.brarinix.android.gcm;

import com.google.android.gms.iid.InstanceIDListenerService;
import com.brarinix.android.networking.ApiClient;
import com.brarinix.android.networking.BasicResponse;
import com.brarinix.android.prefs.AppPreferences;

import java.io.IOException;

import retrofit2.Response;

/**
 * Fetches a fresh push token on refresh and registers it with the backend.
 */
public class RegistrationIntentService extends InstanceIDListenerService {
  @Override public void onTokenRefresh() {
    super.onTokenRefresh();
    // The old token and synced flag are cleared first. A failed fetch or upload then leaves no
    // stale token marked as synced.
    clearRegistrationState();
    requestToken();
  }

  private void requestToken() {
    TokenFetcher.fetchToken(this, new TokenCallback() {
      @Override public void onTokenReceived(String token) {
        AppPreferences.setPushToken(token);
        sendTokenToServer(token);
      }

      // Fetch errors are ignored. The cleared state remains until the next token refresh.
      @Override public void onError(IOException e) {

      }
    });
  }

  private void sendTokenToServer(String token) {
    try {
      // execute() blocks the calling thread until the server answers.
      final Response<BasicResponse> exe =
          ApiClient.getService().updateUser(token, null).execute();
      // The token counts as synced only when both the HTTP status and the response body report
      // success. Otherwise the flag stays false.
      if (exe.isSuccessful() && exe.body().isSuccess()) {
        AppPreferences.setTokenSynced(true);
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  private void clearRegistrationState() {
    AppPreferences.setTokenSynced(false);
    AppPreferences.setPushToken(null);
  }
}
