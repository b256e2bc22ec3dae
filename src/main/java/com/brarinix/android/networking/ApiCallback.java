/*
 * A Retrofit callback base: subclasses supply onSuccess and may override onHttpError and
 * onFailure, which here only log.
 */
package com.brarinix.android.networking;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hands a 2xx body to onSuccess and any other status to onHttpError.
 */
public abstract class ApiCallback<T> implements Callback<T> {
    private static final String TAG = "ApiCallback";

    public abstract void onSuccess(T body);

    public void onHttpError(int code) {
        Log.w(TAG, "HTTP error " + code);
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // isSuccessful means a code from 200 to 299; a 401 or 404 goes to onHttpError with that
        // code.
        if (response.isSuccessful()) {
            onSuccess(response.body());
        } else {
            onHttpError(response.code());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Log.w(TAG, "Request failed", t);
    }
}
