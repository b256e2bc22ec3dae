package com.brarinix.android.util;

import android.app.Activity;

/**
 * The activity that is resumed now, or null when none is; kept by AppUtils.
 */
public class CurrentActivity {
    private static Activity current;

    public static Activity getCurrent() {
        return current;
    }

    static void setCurrent(Activity activity) {
        current = activity;
    }
}
