/*
 * Delivers push messages to HobiGcmListenerService as intents and checks what reaches the
 * notification manager. It also checks that a tapped notification is logged to AppEventsLogger and
 * opens the launcher. The tests cover which messages are dropped, the extras NotificationPublisher
 * requires, and how RegistrationIntentService stores a refreshed token and sets the synced flag
 * from the backend's answer.
 */
package com.brarinix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.brarinix.android.gcm.HobiGcmListenerService;
import com.brarinix.android.gcm.NotificationPublisher;
import com.brarinix.android.gcm.RegistrationIntentService;
import com.brarinix.android.storage.AppPrefs;
import com.brarinix.android.ui.activities.LauncherActivity;
import com.facebook.appevents.AppEventsLogger;

import org.junit.Test;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class PushTest extends HostTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Extras are taken as key and value pairs, two at a time, and every message carries a from
     * extra. The service is created and started with start id 1, and the looper is idled so any
     * posting finishes. The list returned holds every notification posted so far in the test, so
     * counts add up across calls.
     */
    private List<Notification> deliver(String... extras) {
        Intent message = new Intent(app, HobiGcmListenerService.class).putExtra("from", "hobi-sender");
        for (int i = 0; i < extras.length; i += 2) {
            message.putExtra(extras[i], extras[i + 1]);
        }
        Robolectric.buildService(HobiGcmListenerService.class, message).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void pushMessagePostsANotificationWhoseTapIsTrackedAndOpensTheLauncher() throws Exception {
        List<Notification> posted = deliver("action", "new_episode", "title", "Harbour Lights",
                "season_number", "2", "episode_number", "1");
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("Harbour Lights", shadowOf(notification).getContentTitle());
        assertEquals("Season 2, episode 1 is out", shadowOf(notification).getContentText());

        // The static mock lasts only for this block, so AppEventsLogger.newLogger returns the mock
        // logger only while the tap is handled. The tap logs an event named after the message's
        // action, with the title as a property.
        try (MockedStatic<AppEventsLogger> loggers = Mockito.mockStatic(AppEventsLogger.class)) {
            AppEventsLogger logger = mock(AppEventsLogger.class);
            loggers.when(() -> AppEventsLogger.newLogger(any(Context.class))).thenReturn(logger);
            notification.contentIntent.send();
            shadowOf(Looper.getMainLooper()).idle();
            ArgumentCaptor<Bundle> properties = ArgumentCaptor.forClass(Bundle.class);
            verify(logger).logEvent(eq("new_episode"), properties.capture());
            assertEquals("Harbour Lights", properties.getValue().getString("title"));
        }
        // The launcher was started through the application, so the intent is read from the
        // application's queue, with Notification as its referrer.
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("Notification", launch.getStringExtra("launch-referrer"));
    }

    @Test
    public void handlersTakeMessagesInOrderAndDropEmptyOrMalformedOnes() {
        // A message with an empty action posts nothing, and so does a standard message without a
        // body, which also leaves exactly one entry under the Crashlytics log tag.
        assertEquals(0, deliver("action", "", "message", "Hello").size());
        assertEquals(0, deliver("action", "standard", "title", "No body").size());
        assertEquals(1, ShadowLog.getLogsForTag("Crashlytics").size());
        // This standard message and the promo below each post one notification; a promo uses Hobi
        // as its title. The strings are sorted because the order of the list is not checked.
        deliver("action", "standard", "title", "Title", "body", "Body");
        List<Notification> posted = deliver("action", "promo", "message", "Hello");
        List<String> shown = new ArrayList<>();
        for (Notification notification : posted) {
            shown.add(shadowOf(notification).getContentTitle() + ": " + shadowOf(notification).getContentText());
        }
        assertEquals(Arrays.asList("Hobi: Hello", "Title: Body"), shown.stream().sorted().collect(Collectors.toList()));
        // A promo with no message posts nothing new, so the total stays at two.
        assertEquals(2, deliver("action", "promo").size());
    }

    @Test
    public void notificationPublisherRequiresItsExtras() {
        // onReceive throws IllegalArgumentException for an intent with no extras, and also for one
        // that has a notification but no id.
        NotificationPublisher publisher = new NotificationPublisher();
        assertThrows(IllegalArgumentException.class, () -> publisher.onReceive(app, new Intent()));
        Intent withoutId = new Intent().putExtra("notification", new Notification());
        assertThrows(IllegalArgumentException.class, () -> publisher.onReceive(app, withoutId));
    }

    @Test
    public void tokenRefreshStoresTheNewTokenAndMarksItSyncedOnlyWhenTheBackendAgrees() throws Exception {
        // The device starts with an old key that is marked synced. After the refresh the key must
        // differ from it and must match what the backend holds for this user.
        String apiToken = registerDevice();
        AppPrefs.setGcmKey("old-key");
        AppPrefs.setServerSynced(true);
        Robolectric.buildService(RegistrationIntentService.class, new Intent()).create().startCommand(0, 1);
        runUntil(AppPrefs::isServerSynced);
        String refreshed = AppPrefs.getGcmKey();
        assertNotEquals("old-key", refreshed);
        assertEquals(refreshed, backend.users.get(apiToken).gcmKey);

        // With the backend stopped, the key still changes, but the synced flag ends up false. The
        // half-second real sleep gives the network thread time to fail before the flag is read.
        stopBackend();
        Robolectric.buildService(RegistrationIntentService.class, new Intent()).create().startCommand(0, 1);
        runUntil(() -> AppPrefs.getGcmKey() != null && !refreshed.equals(AppPrefs.getGcmKey()));
        Thread.sleep(500);
        assertFalse(AppPrefs.isServerSynced());
    }
}
