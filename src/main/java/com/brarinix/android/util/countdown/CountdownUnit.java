/*
 * Enum of countdown units, each storing a fixed span in milliseconds.
 */
package com.brarinix.android.util.countdown;

import android.support.annotation.Keep;

import java.util.concurrent.TimeUnit;

public enum CountdownUnit {
    @Keep YEAR(TimeUnit.DAYS.toMillis(365)),
    /**
     * Fixed at 31 days, so 31 × 86,400,000 = 2,678,400,000 ms.
     */
    @Keep MONTH(TimeUnit.DAYS.toMillis(31)),
    @Keep WEEK(TimeUnit.DAYS.toMillis(7)),
    @Keep DAY(TimeUnit.DAYS.toMillis(1));

    final long durationMillis;
    CountdownUnit(long durationMillis){
        this.durationMillis = durationMillis;
    }
}
