package com.brarinix.android.events;

import com.brarinix.android.models.BaseEvent;

/**
 * Posted when the user follows an event; source names the screen it was followed from.
 */
public class EventAddedEvent {
    private final BaseEvent event;
    private final String source;

    public EventAddedEvent(BaseEvent event, String source) {
        this.event = event;
        this.source = source;
    }

    public BaseEvent getEvent() {
        return event;
    }

    public String getSource() {
        return source;
    }
}
