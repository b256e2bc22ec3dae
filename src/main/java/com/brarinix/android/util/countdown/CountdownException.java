/*
 * Checked exception with an optional message, for the countdown package.
 */
package com.brarinix.android.util.countdown;

public class CountdownException extends Exception {
    public CountdownException() {
        super();
    }
    public CountdownException(String message){
        super(message);
    }
}
