/*
 * Typed getters and setters over the default SharedPreferences, each under one of the keys below.
 * init must run first, since every method reads PreferenceStore.preferences, which is null until
 * then. Setters use apply, so a value can be read back at once while the disk write happens in the
 * background.
 */
package com.brarinix.android.storage;

import android.content.Context;
import android.preference.PreferenceManager;

import com.brarinix.android.filesystem.PreferenceStore;

/**
 * Device registration and launch state, kept in the app's default SharedPreferences.
 */
public class AppPrefs {
    private static final String API_TOKEN = "api_token";
    private static final String GCM_KEY = "gcm_key";
    private static final String SERVER_SYNCED = "server_synced";
    private static final String TIME_ZONE = "time_zone";
    private static final String LAUNCH_COUNT = "launch_count";
    private static final String SIGNED_IN = "signed_in";

    /**
     * Publishing the preferences through PreferenceStore lets code such as VersionChecker read and
     * write the same file.
     */
    public static void init(Context context) {
        PreferenceStore.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Null until a token is saved, and while it is null ApiClient's interceptor adds nothing.
     */
    public static String getApiToken() {
        return PreferenceStore.preferences.getString(API_TOKEN, null);
    }

    public static void setApiToken(String apiToken) {
        PreferenceStore.preferences.edit().putString(API_TOKEN, apiToken).apply();
    }

    public static String getGcmKey() {
        return PreferenceStore.preferences.getString(GCM_KEY, null);
    }

    public static void setGcmKey(String gcmKey) {
        PreferenceStore.preferences.edit().putString(GCM_KEY, gcmKey).apply();
    }

    /**
     * False until setServerSynced(true) has been called.
     */
    public static boolean isServerSynced() {
        return PreferenceStore.preferences.getBoolean(SERVER_SYNCED, false);
    }

    public static void setServerSynced(boolean synced) {
        PreferenceStore.preferences.edit().putBoolean(SERVER_SYNCED, synced).apply();
    }

    public static String getTimeZone() {
        return PreferenceStore.preferences.getString(TIME_ZONE, null);
    }

    public static void setTimeZone(String timeZoneId) {
        PreferenceStore.preferences.edit().putString(TIME_ZONE, timeZoneId).apply();
    }

    /**
     * 0 until a count has been stored.
     */
    public static int getLaunchCount() {
        return PreferenceStore.preferences.getInt(LAUNCH_COUNT, 0);
    }

    public static void setLaunchCount(int launchCount) {
        PreferenceStore.preferences.edit().putInt(LAUNCH_COUNT, launchCount).apply();
    }

    public static boolean isSignedIn() {
        return PreferenceStore.preferences.getBoolean(SIGNED_IN, false);
    }

    public static void setSignedIn(boolean signedIn) {
        PreferenceStore.preferences.edit().putBoolean(SIGNED_IN, signedIn).apply();
    }
}
