package com.brarinix.android.gcm;

import java.io.IOException;

/**
 * Receives the outcome of GcmManager.register, on the thread that fetched the token.
 */
public interface GcmListener {
  void onTokenReceived(String token);

  void onTokenError(IOException e);
}
