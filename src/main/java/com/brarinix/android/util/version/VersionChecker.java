/*
 * Fetches the store page through ApiClient and takes the version from its softwareVersion markup.
 * shouldCheck and check share a timestamp in PreferenceStore, so callers ask shouldCheck before
 * calling check. The listener is called on the main thread with the version, or with an
 * IOException for a missing match, an HTTP error or a failed request.
 */
package com.brarinix.android.util.version;

import android.content.Context;

import com.brarinix.android.R;
import com.brarinix.android.filesystem.PreferenceStore;
import com.brarinix.android.networking.ApiCallback;
import com.brarinix.android.networking.ApiClient;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Reads the current app version off the store page, at most once a day.
 */
public class VersionChecker {
    private static final String LAST_CHECK = "version_last_check";
    private static final Pattern VERSION = Pattern.compile("itemprop=\"softwareVersion\">\\s*([0-9.]+)\\s*<");

    private final Context context;

    public VersionChecker(Context context) {
        this.context = context;
    }

    public boolean shouldCheck() {
        long lastCheck = PreferenceStore.preferences.getLong(LAST_CHECK, 0);
        // With no stored time, the default 0 makes the first call true; after that it is true once
        // 24 hours have passed since the last check.
        return System.currentTimeMillis() - lastCheck >= TimeUnit.DAYS.toMillis(1);
    }

    public void check(final VersionCheckListener listener) {
        // Stamped before the request is sent, so a failed check also waits a day before the next
        // one.
        PreferenceStore.preferences.edit().putLong(LAST_CHECK, System.currentTimeMillis()).apply();
        String url = context.getString(R.string.store_page_url);
        ApiClient.getService().getPlayStorePage(url).enqueue(new ApiCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody body) {
                try {
                    // The pattern captures the digits and dots between the tag and the next "<",
                    // ignoring spaces, such as "1.05".
                    Matcher matcher = VERSION.matcher(body.string());
                    if (matcher.find()) {
                        listener.onVersionReceived(new Version(matcher.group(1)));
                    } else {
                        listener.onVersionError(new IOException("No version on the store page"));
                    }
                } catch (IOException e) {
                    listener.onVersionError(e);
                }
            }

            @Override
            public void onHttpError(int code) {
                listener.onVersionError(new IOException("Store page answered " + code));
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onVersionError(new IOException(t));
            }
        });
    }
}
