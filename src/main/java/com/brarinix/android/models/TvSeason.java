/*
 * One season's number and its episode list. hasEpisodes is false for a null list as well as an
 * empty one.
 */
package com.brarinix.android.models;

import android.support.annotation.Keep;

import java.util.List;

public class TvSeason {
  @Keep private int mSeasonNumber;
  @Keep private List<TvEpisode> mEpisodes;

  public int getSeasonNumber() {
    return mSeasonNumber;
  }

  public List<TvEpisode> getEpisodes() {
    return mEpisodes;
  }

  public boolean hasEpisodes() {
    return mEpisodes != null && !mEpisodes.isEmpty();
  }
}
