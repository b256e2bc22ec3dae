package com.brarinix.android.networking;

import android.support.annotation.Keep;

public class AuthResponse {
    @Keep
    private String mApiToken;

    public String getApiToken() {
        return mApiToken;
    }
}
