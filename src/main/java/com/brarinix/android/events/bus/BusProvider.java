package com.brarinix.android.events.bus;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds the bus that HobiApplication installs.
 */
public class BusProvider {
    private static EventBus eventBus;

    public static void setEventBus(EventBus bus) {
        eventBus = bus;
    }
}
