package com.brarinix.android.networking;

import android.support.annotation.Keep;

/**
 * Generic reply. Callers only read isSuccess.
 */
public class BasicResponse {
    @Keep
    private String mMessage;
    @Keep
    private boolean mSuccess;

    public boolean isSuccess() {
        return mSuccess;
    }
}
