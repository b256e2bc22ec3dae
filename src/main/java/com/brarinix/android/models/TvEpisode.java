/*
 * A single episode with season number, episode number, id and an optional release date. Its
 * natural order uses only season and episode numbers. compareReleaseDates is a separate ordering
 * by date, which TvShow uses.
 */
package com.brarinix.android.models;

import android.support.annotation.Keep;

import org.threeten.bp.ZonedDateTime;

public class TvEpisode implements Comparable<TvEpisode> {
  @Keep private int mId;
  @Keep private int mSeasonNumber;
  @Keep private int mEpisodeNumber;
  @Keep private ZonedDateTime mReleaseDate;

  /**
   * Leaves mId at 0 and the release date null.
   */
  public TvEpisode(int seasonNumber, int episodeNumber) {
    mSeasonNumber = seasonNumber;
    mEpisodeNumber = episodeNumber;
  }

  public int getEpisodeNumber() {
    return mEpisodeNumber;
  }

  public ZonedDateTime getReleaseDate() {
    return mReleaseDate;
  }

  public int getSeasonNumber() {
    return mSeasonNumber;
  }

  public int getId() {
    return mId;
  }

  /**
   * Ignores id and release date, so two episodes with the same season and episode numbers compare
   * as 0.
   */
  @Override public int compareTo(TvEpisode tvEpisode) {
    return compareEpisodeOrder(tvEpisode);
  }

  /**
   * Any null date comes first: this null gives -1, other null gives 1. Otherwise dates sort in
   * reverse order. If this is Jan 10 and other is Jan 5, then other.compareTo(this) is negative,
   * so the later date sorts first.
   */
  int compareReleaseDates(TvEpisode that) {
    ZonedDateTime otherReleaseDate = that.getReleaseDate();
    ZonedDateTime currentReleaseDate = this.mReleaseDate;

    if (otherReleaseDate == null && currentReleaseDate == null) {
      return 0;
    } else if (currentReleaseDate == null) {
      return -1;
    } else if (otherReleaseDate == null) {
      return 1;
    } else {
      return otherReleaseDate.compareTo(currentReleaseDate);
    }
  }

  /**
   * Season decides first, then episode. S2E3 compared with S2E5 gives -1, and S3E1 compared with
   * S2E9 gives 1.
   */
  private int compareEpisodeOrder(TvEpisode that) {
    if (that.getSeasonNumber() > this.mSeasonNumber) {
      return -1;
    } else if (that.getSeasonNumber() < this.mSeasonNumber) {
      return 1;
    } else {
      if (that.getEpisodeNumber() == this.mEpisodeNumber) {
        return 0;
      } else {
        return that.getEpisodeNumber() > this.mEpisodeNumber ? -1 : 1;
      }
    }
  }

  public boolean hasReleaseDate() {
    return mReleaseDate != null;
  }

  /**
   * True for episode 1 of any season.
   */
  public boolean isSeasonPremiere() {
    return mEpisodeNumber == 1;
  }

  @Override public String toString() {
    return "TvEpisode{"
        + "mSeasonNumber="
        + mSeasonNumber
        + ", "
        + "mEpisodeNumber="
        + mEpisodeNumber
        + ", "
        + "mReleaseDate="
        + mReleaseDate
        + "}";
  }
}
