/*
 * A TV show event whose seasons are flattened, on first use, into a cached list of episodes sorted
 * by season and episode. From that list it finds the next episode (airing today or later, earliest
 * first) and the last episode (aired before today, latest first), and looks episodes up by id.
 * compareTo orders shows by active state and then by next-episode date. Parcelling goes through
 * the EventSerializer string that BaseEvent writes.
 */
package com.brarinix.android.models;

import android.os.Parcel;
import android.support.annotation.Keep;

import com.brarinix.android.util.EventSerializer;
import com.brarinix.android.util.NoSuchEpisodeException;
import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.LocalDate;
import org.threeten.bp.ZonedDateTime;

@SuppressWarnings("WeakerAccess") public class TvShow extends BaseEvent
    implements Comparable<TvShow> {

  /**
   * Reads back the single string written by BaseEvent.writeToParcel. It returns a BaseEvent, so
   * callers must cast the result.
   */
  @SuppressWarnings("unused") public static final Creator<BaseEvent> CREATOR =
      new Creator<BaseEvent>() {
        @Override public BaseEvent createFromParcel(Parcel in) {
          return EventSerializer.deserialize(in.readString());
        }

        @Override public BaseEvent[] newArray(int size) {
          return new BaseEvent[size];
        }
      };

  @Keep private int mId;
  @Keep private int mState;
  @Keep private String mTitle;
  @Keep private String mImage;
  @Keep private String mImdbId;
  @Keep private List<TvSeason> mSeasons;

  /**
   * A lazy cache built once from mSeasons by getAllEpisodes. It is transient, so serializers that
   * honour the modifier skip it.
   */
  private transient List<TvEpisode> mAllEpisodes;

  @Override public String getTitle() {
    return mTitle;
  }

  @Override public String getImage() {
    return mImage;
  }

  public int getState() {
    return mState;
  }

  public List<TvSeason> getSeasons() {
    return mSeasons;
  }

  public String getImdbId() {
    return mImdbId;
  }

  /**
   * A state of 0 means inactive. Any other value, including a negative one, counts as active.
   */
  public boolean isActive() {
    return mState != 0;
  }

  /**
   * Compares the episode's own local release day with today in the default zone, then takes the
   * earliest full timestamp, or null if none qualifies. With today Mar 3 and episodes on Mar 1,
   * Mar 3 and Mar 9, it returns the Mar 3 episode.
   */
  public TvEpisode getNextEpisode() {
    final LocalDate today = LocalDate.now();
    return Stream.of(getAllEpisodes())
        .filter(episode -> {
          if (episode.hasReleaseDate()) {
            final LocalDate releaseDay = episode.getReleaseDate().toLocalDate();
            return releaseDay.isEqual(today) || releaseDay.isAfter(today);
          }
          return false;
        })
        .min((thisEpisode, thatEpisode) -> {
          final ZonedDateTime thisReleaseDate = thisEpisode.getReleaseDate();
          final ZonedDateTime thatReleaseDate = thatEpisode.getReleaseDate();
          // The filter kept only dated episodes, so neither date can be null here.
          assert thisReleaseDate != null;
          assert thatReleaseDate != null;
          return thisReleaseDate.compareTo(thatReleaseDate);
        })
        .orElse(null);
  }

  /**
   * Strictly before today, so an episode airing today counts as next, never as last.
   */
  public TvEpisode getLastEpisode() {
    final LocalDate today = LocalDate.now();
    return Stream.of(getAllEpisodes())
        .filter(episode -> episode.hasReleaseDate() && episode.getReleaseDate().toLocalDate().isBefore(today))
        .max((thisEpisode, thatEpisode) -> {
          final ZonedDateTime thisReleaseDate = thisEpisode.getReleaseDate();
          final ZonedDateTime thatReleaseDate = thatEpisode.getReleaseDate();
          assert thisReleaseDate != null;
          assert thatReleaseDate != null;
          return thisReleaseDate.compareTo(thatReleaseDate);
        })
        .orElse(null);
  }

  /**
   * With null seasons it returns a new empty list that is not cached. Otherwise seasons with no
   * episodes are skipped, and the rest are flattened and sorted by TvEpisode.compareTo.
   */
  private List<TvEpisode> getAllEpisodes() {
    if (mSeasons == null) {
      return new ArrayList<>();
    } else if (mAllEpisodes == null) {
      mAllEpisodes = Stream.of(mSeasons)
          .filter(TvSeason::hasEpisodes)
          .map(TvSeason::getEpisodes)
          .flatMap(Stream::of)
          .sorted()
          .collect(Collectors.toList());
    }

    return mAllEpisodes;
  }

  /**
   * True exactly when seasons were not loaded, which is the same case in which every episode query
   * sees no episodes.
   */
  @Override public boolean hasPartialData() {
    return mSeasons == null;
  }

  /**
   * Inactive shows sort before active ones, and two inactive shows compare equal. Among active
   * shows, one with no upcoming episode sorts first. Otherwise compareReleaseDates puts the later
   * next episode first: if A's next is Mar 5 and B's is Mar 10, A.compareTo(B) is positive.
   */
  @Override public int compareTo(TvShow that) {
    boolean thisIsActive = this.isActive();
    boolean thatIsActive = that.isActive();

    if (!thisIsActive && !thatIsActive) {
      return 0;
    } else if (thisIsActive && !thatIsActive) {
      return 1;
    } else if (!thisIsActive) {
      return -1;
    }

    TvEpisode thisNextEpisode = this.getNextEpisode();
    TvEpisode thatNextEpisode = that.getNextEpisode();

    if (thisNextEpisode == null && thatNextEpisode == null) {
      return 0;
    } else if (thisNextEpisode == null) {
      return -1;
    } else if (thatNextEpisode == null) {
      return 1;
    } else {
      return thisNextEpisode.compareReleaseDates(thatNextEpisode);
    }
  }

  /**
   * Matches the TvEpisode id, not the season and episode numbers.
   */
  public boolean hasEpisodeWithId(int episodeId) {
    return Stream.of(getAllEpisodes())
        .anyMatch(episode -> episode.getId() == episodeId);
  }

  /**
   * Returns the first match in sorted order. It throws when there is none, which includes the case
   * where seasons are null.
   */
  public TvEpisode getEpisodeById(int episodeId) throws NoSuchEpisodeException {
    return Stream.of(getAllEpisodes())
        .filter(episode -> episode.getId() == episodeId)
        .findFirst()
        .orElseThrow(() -> new NoSuchEpisodeException("No episode with id: " + episodeId));
  }
}
