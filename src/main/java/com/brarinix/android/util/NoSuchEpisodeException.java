/*
 * Checked exception with an optional message, so callers must catch or declare it.
 */
package com.brarinix.android.util;

public class NoSuchEpisodeException extends Exception {
    public NoSuchEpisodeException() {
        super();
    }
    public NoSuchEpisodeException(String message){
        super(message);
    }
}
