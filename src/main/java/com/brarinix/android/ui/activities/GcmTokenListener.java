package com.brarinix.android.ui.activities;

import com.brarinix.android.R;
import com.brarinix.android.gcm.GcmListener;
import com.brarinix.android.networking.ApiClient;
import com.brarinix.android.networking.AuthResponse;
import com.brarinix.android.storage.AppPrefs;

import java.io.IOException;
import java.util.TimeZone;

import retrofit2.Call;

/**
 * Handles a GCM token on first registration. It starts the logo animation and the authentication
 * request together, and whichever finishes second opens shows.
 */
class GcmTokenListener implements GcmListener {

    final LauncherActivity activity;

    GcmTokenListener(LauncherActivity launcherActivity) {
        this.activity = launcherActivity;
    }


    @Override
    public void onTokenReceived(String gcmKey) {
        AppPrefs.setGcmKey(gcmKey);
        activity.loadMainContent();
        String timeZone = TimeZone.getDefault().getID();
        // The server_auth_key string goes as the api_token query parameter. The time zone is
        // handed to AuthCallback so it is stored only once authentication succeeds.
        Call<AuthResponse> authCall = ApiClient.getService().authenticate(gcmKey,
                activity.getString(R.string.server_auth_key), "android", timeZone);
        authCall.enqueue(new AuthCallback(this, timeZone));
    }

    final void onAuthFailed() {
        activity.showAuthError();
    }

    @Override
    public void onTokenError(IOException e) {
        // The error dialog is built on the UI thread.
        activity.runOnUiThread(this::onAuthFailed);
    }
}
