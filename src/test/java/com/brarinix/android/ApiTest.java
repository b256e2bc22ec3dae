/*
 * Runs every HobiApi call against HostTest's fake backend as one ordered scenario, so later steps
 * depend on earlier ones: the token from authenticate, the saved api_token, and the reminder
 * registered and then deleted. It checks the response bodies as well as the state the backend
 * records.
 */
package com.brarinix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.annimon.stream.Stream;
import com.brarinix.android.models.BaseEvent;
import com.brarinix.android.models.TvShow;
import com.brarinix.android.networking.ApiClient;
import com.brarinix.android.networking.HobiApi;
import com.brarinix.android.storage.AppPrefs;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZoneOffset;
import org.threeten.bp.ZonedDateTime;

import java.util.Arrays;
import java.util.List;

public class ApiTest extends HostTest {

    private static List<String> titles(List<BaseEvent> events) {
        return Stream.of(events).map(BaseEvent::getTitle).toList();
    }

    @Test
    public void everyHobiApiCallGetsWhatItsEndpointGives() throws Exception {
        HobiApi api = ApiClient.getService();
        assertEquals(401, api.authenticate("gcm-1", "wrong-key", "android", "Europe/Oslo").execute().code());
        String apiToken = api.authenticate("gcm-1", "hobi-device-key", "android", "Europe/Oslo").execute().body().getApiToken();
        // No token has been saved yet, so the interceptor adds none and a call that needs one is
        // refused with 401.
        assertEquals(401, api.getMyReminders().execute().code());

        // From here on the interceptor appends this token to every request made through the shared
        // service.
        AppPrefs.setApiToken(apiToken);
        assertTrue(api.updateUser("gcm-2", null).execute().body().isSuccess());
        assertEquals("gcm-2", backend.users.get(apiToken).gcmKey);
        // The null argument leaves the timezone sent at authentication unchanged.
        assertEquals("Europe/Oslo", backend.users.get(apiToken).timezone);

        assertTrue(api.registerReminder(2).execute().body().isSuccess());
        assertEquals(404, api.registerReminder(99).execute().code());
        // Only event 2 is listed, since 99 was refused with 404.
        assertEquals(Arrays.asList("The Night Garden Detectives"), titles(api.getMyReminders().execute().body()));
        assertTrue(api.deleteReminder(2).execute().body().isSuccess());
        assertTrue(api.getMyReminders().execute().body().isEmpty());

        assertEquals(5, api.getEvents(1).execute().body().size());
        assertTrue(api.getEvents(2).execute().body().isEmpty());
        TvShow show = (TvShow) api.getEventDetails(1).execute().body();
        assertEquals("Harbour Lights", show.getTitle());
        // The release date is stored in UTC and read back in the device's zone, so the expected
        // value is converted the same way.
        assertEquals(ZonedDateTime.of(2031, 1, 5, 20, 0, 0, 0, ZoneOffset.UTC).withZoneSameInstant(ZoneId.systemDefault()),
                show.getEpisodeById(1003).getReleaseDate());
        assertEquals(404, api.getEventDetails(42).execute().code());
        // Searching "VALLEY" finds titles spelled "Valley", so the match ignores case, and the
        // results come back in this order.
        assertEquals(Arrays.asList("Copper Valley", "Garden of Valleys"), titles(api.searchEvents("VALLEY").execute().body()));

        assertTrue(api.sendFeedback("More cooking shows").execute().body().isSuccess());
        assertEquals(Arrays.asList("More cooking shows"), backend.feedback);
        assertEquals(apiToken, api.authenticateWithGoogle("carol").execute().body().getApiToken());
        String storePage = api.getPlayStorePage(RuntimeEnvironment.getApplication().getString(R.string.store_page_url))
                .execute().body().string();
        // The page holds the markup that VersionChecker's pattern looks for.
        assertTrue(storePage.contains("itemprop=\"softwareVersion\">1.05<"));
    }
}
