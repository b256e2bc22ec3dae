/*
 * Unchecked, so methods can throw it without declaring it in their signatures.
 */
package com.brarinix.android.gcm;

public class MalformedNotificationDataException extends RuntimeException {
  public MalformedNotificationDataException() {
    super();
  }

  public MalformedNotificationDataException(String message) {
    super(message);
  }
}
