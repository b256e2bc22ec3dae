/*
 * Builds TvShow objects by feeding JSON shaped like the backend's through EventSerializer. It
 * checks how the next and last episodes are chosen around the current time, how episodes are found
 * by id, how shows sort, and that a show survives a Parcel round trip. Release dates are given as
 * day offsets from one NOW fixed when the class loads, so the results do not shift during a run.
 */
package com.brarinix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.brarinix.android.models.BaseEvent;
import com.brarinix.android.models.TvEpisode;
import com.brarinix.android.models.TvShow;
import com.brarinix.android.util.EventSerializer;
import com.brarinix.android.util.NoSuchEpisodeException;

import org.junit.Test;
import org.threeten.bp.ZoneOffset;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class ModelsTest extends HostTest {
    private static final ZonedDateTime NOW = ZonedDateTime.now();

    /** A show as the backend sends it, with season-1 episodes released this many days from now. */
    private static TvShow show(int eventId, int state, Integer... releaseDays) {
        // Episode ids are eventId × 100 + position + 1, so the third episode of show 1 gets id
        // 103. A null offset gives a JSON null release_date, and other offsets are moved to UTC
        // and formatted as yyyy-MM-dd HH:mm:ss. All episodes go into a single season 1.
        StringBuilder episodes = new StringBuilder();
        for (int i = 0; i < releaseDays.length; i++) {
            String date = releaseDays[i] == null ? "null" : "\"" + NOW.plusDays(releaseDays[i])
                    .withZoneSameInstant(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")) + "\"";
            episodes.append(i == 0 ? "" : ",").append("{\"id\":").append(eventId * 100 + i + 1)
                    .append(",\"season_number\":1,\"episode_number\":").append(i + 1)
                    .append(",\"release_date\":").append(date).append("}");
        }
        return (TvShow) EventSerializer.deserialize("{\"event_id\":" + eventId + ",\"event_type\":\"tv_show\",\"state\":"
                + state + ",\"title\":\"Show " + eventId + "\",\"seasons\":[{\"season_number\":1,\"episodes\":["
                + episodes + "]}]}");
    }

    @Test
    public void nextAndLastEpisodesAroundTodayAndEpisodeById() throws Exception {
        // Episodes 1 to 5 get offsets -10, +5, none, 0 and -3. The next episode is episode 4 at
        // offset 0, ahead of episode 2 at +5. The last is episode 5 at -3, not episode 1 at -10,
        // and the undated episode 3 is chosen as neither.
        TvShow show = show(1, 1, -10, 5, null, 0, -3);
        assertEquals(4, show.getNextEpisode().getEpisodeNumber());
        assertEquals(5, show.getLastEpisode().getEpisodeNumber());
        // A show with only a past episode has no next one, and a show with only a future episode
        // has no last one.
        assertNull(show(2, 1, -1).getNextEpisode());
        assertNull(show(3, 1, 2).getLastEpisode());

        // 103 is 1 × 100 + 3, the third episode of show 1.
        assertTrue(show.hasEpisodeWithId(103));
        TvEpisode episode = show.getEpisodeById(103);
        assertEquals(3, episode.getEpisodeNumber());
        assertFalse(episode.hasReleaseDate());
        assertFalse(show.hasEpisodeWithId(999));
        NoSuchEpisodeException missing = assertThrows(NoSuchEpisodeException.class, () -> show.getEpisodeById(999));
        assertEquals("No episode with id: 999", missing.getMessage());
    }

    @Test
    public void showOrderPutsInactiveFirstThenShowsWithoutNextEpisode() {
        // Only the state-0 show is built with state 0, and it sorts first even though its next
        // episode is just one day away.
        TvShow inactive = show(1, 0, 1);
        TvShow noNext = show(2, 1, -1);
        TvShow soon = show(3, 1, 2);
        TvShow later = show(4, 1, 5);
        List<TvShow> shows = new ArrayList<>(Arrays.asList(soon, later, noNext, inactive));
        Collections.sort(shows);
        // Of two shows with a next episode, compareReleaseDates puts the later one first.
        assertEquals(Arrays.asList(inactive, noNext, later, soon), shows);
    }

    @Test
    public void showSurvivesAParcelRoundTrip() {
        TvShow show = show(7, 1, -2, 3);
        Parcel parcel = Parcel.obtain();
        show.writeToParcel(parcel, 0);
        // Writing leaves the parcel's position at the end, so it is rewound before reading, or
        // createFromParcel would read past the data.
        parcel.setDataPosition(0);
        BaseEvent back = TvShow.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        TvShow copy = (TvShow) back;
        assertEquals(show, copy);
        // The copy must also hash like the original, or the set lookup would miss it.
        assertTrue(new HashSet<>(Collections.singleton(show)).contains(copy));
        assertEquals("tv_show", copy.getEventType());
        assertEquals("Show 7", copy.getTitle());
        // isEqual compares the instants only, so it holds whatever zone the copy's date carries.
        assertTrue(show.getNextEpisode().getReleaseDate().isEqual(copy.getNextEpisode().getReleaseDate()));
        // With offsets -2 and +3, the last episode is episode 1.
        assertEquals(1, copy.getLastEpisode().getEpisodeNumber());
    }
}
