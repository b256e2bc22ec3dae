/*
 * Stores a theme string sent from JavaScript under the "theme" key of PreferenceStore.preferences,
 * then resolves with null right after apply() is called.
 */
package com.brarinix.android;

import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactMethod;
import com.brarinix.android.filesystem.PreferenceStore;

public class ThemeModule extends BaseJavaModule {
  @ReactMethod
  public void setTheme(String content, Promise promise) {
    PreferenceStore.preferences.edit().putString("theme", content).apply();

    promise.resolve(null);
  }

  @Override
  public String getName() {
    return "Theme";
  }
}
