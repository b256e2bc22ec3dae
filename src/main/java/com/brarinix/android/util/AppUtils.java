/*
 * Tracks the resumed activity for CurrentActivity through application-wide lifecycle callbacks;
 * only resume and pause do anything. Each call to init registers one more listener.
 */
package com.brarinix.android.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class AppUtils {
    /**
     * Keeps CurrentActivity pointing at the resumed activity.
     */
    public static void init(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                CurrentActivity.setCurrent(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Clears only when the pausing activity is still the recorded one, so a pause
                // never erases an activity recorded after it.
                if (CurrentActivity.getCurrent() == activity) {
                    CurrentActivity.setCurrent(null);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
