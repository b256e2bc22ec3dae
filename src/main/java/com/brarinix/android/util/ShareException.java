/*
 * Checked exception holding an optional message or a wrapped cause, which getCause returns.
 */
package com.brarinix.android.util;

public class ShareException extends Exception {
    public ShareException() {
        super();
    }

    public ShareException(String message) {
        super(message);
    }

    public ShareException(Throwable cause) {
        super(cause);
    }
}
