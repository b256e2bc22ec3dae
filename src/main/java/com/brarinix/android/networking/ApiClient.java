/*
 * Builds the HobiApi once, lazily and under a lock, from the base_url string. An interceptor reads
 * AppPrefs' token on every request, so a token saved later applies to the next call. Bodies go
 * through EventSerializer's Gson, so events are read the same way from the network as from
 * FollowStore.
 */
package com.brarinix.android.networking;

import android.os.Handler;
import android.os.Looper;

import com.brarinix.android.HobiApplication;
import com.brarinix.android.R;
import com.brarinix.android.storage.AppPrefs;
import com.brarinix.android.util.EventSerializer;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The HobiApi on the base-URL setting. Each request without an api_token gets the stored one,
 * and callbacks run on the main thread.
 */
public class ApiClient {
    private static HobiApi service;

    public static synchronized HobiApi getService() {
        if (service == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> {
                        Request request = chain.request();
                        String apiToken = AppPrefs.getApiToken();
                        // With no stored token the request goes out unchanged; a caller that sets
                        // api_token itself keeps its own value.
                        if (apiToken != null && request.url().queryParameter("api_token") == null) {
                            HttpUrl url = request.url().newBuilder().addQueryParameter("api_token", apiToken).build();
                            request = request.newBuilder().url(url).build();
                        }
                        return chain.proceed(request);
                    })
                    .build();
            Handler mainHandler = new Handler(Looper.getMainLooper());
            service = new Retrofit.Builder()
                    .baseUrl(HobiApplication.getAppContext().getString(R.string.base_url))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(EventSerializer.GSON))
                    .callbackExecutor(mainHandler::post)
                    .build()
                    .create(HobiApi.class);
        }
        return service;
    }
}
