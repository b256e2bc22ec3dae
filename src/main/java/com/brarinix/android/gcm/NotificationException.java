/*
 * Checked: any method that throws it must declare it, and callers must catch it.
 */
package com.brarinix.android.gcm;

public class NotificationException extends Exception {
  public NotificationException() {
    super();
  }

  public NotificationException(String s) {
    super(s);
  }
}
