package com.brarinix.android.ui.activities;

import com.brarinix.android.networking.ApiCallback;
import com.brarinix.android.networking.AuthResponse;
import com.brarinix.android.storage.AppPrefs;

import retrofit2.Call;

/**
 * On success it stores the sync flag, API token and time zone, then gives one of the two signals to
 * onLaunchStepFinished. Transport and HTTP failures both show the auth error dialog.
 */
class AuthCallback extends ApiCallback<AuthResponse> {
    final GcmTokenListener tokenListener;
    final String timeZoneId;

    AuthCallback(GcmTokenListener gcmTokenListener, String timeZone) {
        this.tokenListener = gcmTokenListener;
        this.timeZoneId = timeZone;
    }

    @Override
    public void onSuccess(AuthResponse body) {
        AppPrefs.setServerSynced(true);
        AppPrefs.setApiToken(body.getApiToken());
        // Storing the zone sent at registration means updateTimeZone later finds nothing to
        // resend.
        AppPrefs.setTimeZone(timeZoneId);
        tokenListener.activity.onLaunchStepFinished();
    }

    @Override
    public void onFailure(Call<AuthResponse> call, Throwable t) {
        super.onFailure(call, t);
        tokenListener.onAuthFailed();
    }

    @Override
    public void onHttpError(int code) {
        super.onHttpError(code);
        tokenListener.onAuthFailed();
    }
}
