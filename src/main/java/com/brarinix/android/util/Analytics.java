package com.brarinix.android.util;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

/**
 * Logs app events through facebook-core's AppEventsLogger. Properties added with addProperty go
 * with the next tracked event only.
 */
public class Analytics {
    private static Analytics instance;

    private final Context context;
    private AppEventsLogger logger;
    private Bundle properties = new Bundle();

    private Analytics(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        instance = new Analytics(context.getApplicationContext());
    }

    public static Analytics getInstance() {
        return instance;
    }

    public Analytics addProperty(String name, String value) {
        properties.putString(name, value);
        return this;
    }

    public void trackEvent(String name) {
        // The logger is made on first use, because HobiApplication initialises the SDK after init.
        if (logger == null) {
            logger = AppEventsLogger.newLogger(context);
        }
        logger.logEvent(name, properties);
        properties = new Bundle();
    }
}
