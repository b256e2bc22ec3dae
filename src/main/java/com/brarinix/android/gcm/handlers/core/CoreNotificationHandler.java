package com.brarinix.android.gcm.handlers.core;

import android.content.Context;
import android.os.Bundle;

import com.brarinix.android.R;
import com.brarinix.android.gcm.handlers.NotificationHandler;

/**
 * The app's own message: a new episode of a show, with its title, season and episode numbers.
 */
public class CoreNotificationHandler extends NotificationHandler {
  public CoreNotificationHandler(Context context) {
    super(context);
  }

  @Override public boolean canHandle(String action, Bundle data) {
    return "new_episode".equals(action);
  }

  @Override public void handle(Bundle data) {
    final int season = Integer.parseInt(data.getString("season_number"));
    final int episode = Integer.parseInt(data.getString("episode_number"));
    publish(data.getString("title"), context.getString(R.string.new_episode, season, episode), data);
  }
}
