package com.brarinix.android.events;

/**
 * Posted after a Google sign-in; changed is true when the server gave the device another token.
 */
public class SignInEvent {
    private final boolean changed;

    public SignInEvent(boolean changed) {
        this.changed = changed;
    }

    public boolean isChanged() {
        return changed;
    }
}
