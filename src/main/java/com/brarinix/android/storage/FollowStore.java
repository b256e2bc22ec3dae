/*
 * Keeps followed events in Paper's default book as a list of JSON strings, in the order they were
 * followed. Every call reads and converts the whole list, and follow writes it back whole.
 */
package com.brarinix.android.storage;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.brarinix.android.models.BaseEvent;
import com.brarinix.android.util.EventSerializer;

import java.util.ArrayList;
import java.util.List;

import io.paperdb.Paper;

/**
 * The followed events, kept in Paper as their serialized JSON in following order.
 */
public class FollowStore {
    private static final String FOLLOWING = "following";

    public static List<BaseEvent> getFollowing() {
        // With nothing stored, the empty default list is returned, so hasFollowing is false.
        List<String> stored = Paper.book().read(FOLLOWING, new ArrayList<>());
        return Stream.of(stored).map(EventSerializer::deserialize).collect(Collectors.toList());
    }

    public static void setFollowing(List<BaseEvent> events) {
        ArrayList<String> stored = new ArrayList<>();
        for (BaseEvent event : events) {
            stored.add(EventSerializer.serialize(event));
        }
        Paper.book().write(FOLLOWING, stored);
    }

    public static void follow(BaseEvent event) {
        List<BaseEvent> events = getFollowing();
        // contains relies on BaseEvent's equals, so following an event already present leaves the
        // list and storage unchanged.
        if (!events.contains(event)) {
            events.add(event);
            setFollowing(events);
        }
    }

    public static boolean isFollowing(BaseEvent event) {
        return getFollowing().contains(event);
    }

    public static boolean hasFollowing() {
        return !getFollowing().isEmpty();
    }
}
