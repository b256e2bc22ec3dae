/*
 * Sets up the process-wide services when the app starts. It keeps this Application in a static
 * field as a shared Context, then starts crash reporting, ThreeTen time-zone data, Paper storage,
 * the event bus, Calligraphy fonts and the app's own helpers in a fixed order. Crash reporting
 * starts first, so the ThreeTen step can already log to it.
 */
package com.brarinix.android;

import android.app.Application;
import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.brarinix.android.events.bus.BusProvider;
import com.brarinix.android.storage.AppPrefs;
import com.brarinix.android.util.Analytics;
import com.brarinix.android.util.AppUtils;
import com.jakewharton.threetenabp.AndroidThreeTen;

import io.fabric.sdk.android.Fabric;
import io.paperdb.Paper;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class HobiApplication extends Application {
  /**
   * Null until onCreate runs initLibraries, so nothing may read it before the Application is
   * created.
   */
  private static Context appContext;

  public static Context getAppContext() {
    return appContext;
  }

  @Override public void onCreate() {
    super.onCreate();
    initLibraries();
  }

  private void initLibraries() {
    appContext = this;
    // Must stay ahead of initThreeTen, which calls Crashlytics.log.
    initCrashlytics();
    initThreeTen();
    initPaper();
    initEventBus();
    initCalligraphy();
    AppUtils.init(this);
    Analytics.init(this);
    FacebookSdk.sdkInitialize(this);
    AppEventsLogger.activateApp(this);
    AppPrefs.init(this);
  }

  private void initCrashlytics() {
    final Crashlytics crashlyticsKit =
        new Crashlytics.Builder().core(new CrashlyticsCore.Builder().disabled(false)
            .build())
            .build();
    Fabric.with(this, crashlyticsKit);
  }

  private void initPaper() {
    Paper.init(this);
  }

  private void initEventBus() {
    // Sets up EventBus.getDefault() with no-subscriber logging turned off. It must run before any
    // other code first calls EventBus.getDefault().
    EventBus.builder().logNoSubscriberMessages(false).installDefaultEventBus();
    BusProvider.setEventBus(EventBus.getDefault());
  }

  private void initThreeTen() {
    final long startTime = System.currentTimeMillis();
    AndroidThreeTen.init(this);
    final long elapsedMillis = System.currentTimeMillis() - startTime;
    // Logs only slow loads: 620 ms logs "…: 620ms", while 500 ms logs nothing.
    if (elapsedMillis > 500) {
      Crashlytics.log(
          String.format(Locale.US, "AndroidThreeTen took long to initiate: %dms", elapsedMillis));
    }
  }

  private void initCalligraphy() {
    CalligraphyConfig.initDefault(
        new CalligraphyConfig.Builder().setFontAttrId(R.attr.fontPath).build());
  }
}
