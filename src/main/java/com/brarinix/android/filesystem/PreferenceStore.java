package com.brarinix.android.filesystem;

import android.content.SharedPreferences;

/**
 * The app's SharedPreferences, set by AppPrefs.init, for code such as ThemeModule that writes to
 * it directly.
 */
public class PreferenceStore {
    public static SharedPreferences preferences;
}
