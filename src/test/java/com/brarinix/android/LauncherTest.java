/*
 * Checks what LauncherActivity does when the app starts. The application sets up storage and
 * tracks the resumed activity. A first launch registers with the backend and then hands off to the
 * shows screen. Each launch error ends in a dialog whose OK closes the launcher, and a returning
 * launch sends the stored push key and time zone again. A store version newer than the installed
 * one opens the update screen, and an equal one does not. Each test launches a new
 * LauncherActivity and runs the main looper with runUntil until the expected intent or dialog
 * appears. It then reads the results from AppPrefs and from the users map of the backend that
 * HostTest starts.
 */
package com.brarinix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import backend.BackendServer;

import com.brarinix.android.filesystem.PreferenceStore;
import com.brarinix.android.storage.AppPrefs;
import com.brarinix.android.ui.activities.LauncherActivity;
import com.brarinix.android.ui.activities.ShowsActivity;
import com.brarinix.android.ui.activities.VersionUpdateActivity;
import com.brarinix.android.util.CurrentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.TimeZone;

public class LauncherTest extends HostTest {

    /**
     * Takes the next intent the activity started off Robolectric's queue, so each call uses one
     * up; it returns null once none are left.
     */
    private static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Launches the launcher and polls its started intents until one targets the given class. Each
     * poll uses up an intent, so any earlier intents to other activities are dropped on the way.
     * The one-element array lets the lambda hand the matching intent out, since a lambda cannot
     * assign a local variable.
     */
    private static Intent launchUntilStarted(Class<? extends Activity> started) {
        LauncherActivity launcher = Robolectric.setupActivity(LauncherActivity.class);
        Intent[] next = new Intent[1];
        runUntil(() -> (next[0] = nextStarted(launcher)) != null
                && next[0].getComponent().getClassName().equals(started.getName()));
        return next[0];
    }

    @Test
    public void appStartSetsUpStorageAndTracksTheResumedActivity() {
        // The application object is created before the test body runs, so its static context and
        // the preference store must already be set.
        assertSame(RuntimeEnvironment.getApplication(), HobiApplication.getAppContext());
        assertTrue(PreferenceStore.preferences != null);
        // setup() runs the launcher through resume, which makes it the current activity; pausing
        // it clears the current activity to null.
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        assertSame(controller.get(), CurrentActivity.getCurrent());
        controller.pause();
        assertNull(CurrentActivity.getCurrent());
    }

    @Test
    public void firstLaunchAuthenticatesWhileTheLogoSpinsThenOpensShows() {
        LauncherActivity launcher = Robolectric.setupActivity(LauncherActivity.class);
        // The wait ends as soon as the launcher starts any activity, so everything checked below
        // must already be done by then.
        runUntil(() -> shadowOf(launcher).getNextStartedActivity() != null);

        // 1440 degrees is four full turns (4 × 360), the rotation the logo has reached when the
        // next activity starts.
        assertEquals(1440f, launcher.findViewById(R.id.launcher_logo).getRotation(), 0.01f);
        // Users are keyed by API token, so this lookup finds a user only if the launcher stored
        // the token the backend issued.
        BackendServer.User user = backend.users.get(AppPrefs.getApiToken());
        assertEquals(AppPrefs.getGcmKey(), user.gcmKey);
        assertEquals(TimeZone.getDefault().getID(), user.timezone);
        assertTrue(AppPrefs.isServerSynced());
        assertEquals(1, AppPrefs.getLaunchCount());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void launcherErrorsShowADialogWhoseOkClosesTheLauncher() throws Exception {
        // Backend down, then a server key the backend refuses, then no Play services.
        stopBackend();
        // Each case launches a new launcher. The first runs with the backend stopped, and the
        // second with a backend started on a server key other than the one setUpHost uses. The
        // third runs with the Play services package removed. Play services is removed last because
        // the first two cases need it present. The restarted backend is kept in the field so that
        // tearDownHost stops it.
        assertErrorDialog(R.string.something_went_wrong);
        backend = startBackend("another-key", "1.05");
        assertErrorDialog(R.string.something_went_wrong);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.google.android.gms");
        assertErrorDialog(0);
        // After all three failures, no API token has been stored.
        assertNull(AppPrefs.getApiToken());
    }

    /**
     * A message of 0 means the dialog text is expected to come from Play services rather than from
     * an app string, so only a phrase in it is checked. ShadowDialog.reset drops the dialog left
     * by the previous call, so the wait cannot pass on a stale one. The looper is idled after the
     * click so the button's handler runs before the launcher is checked.
     */
    private void assertErrorDialog(int message) {
        ShadowDialog.reset();
        LauncherActivity launcher = Robolectric.setupActivity(LauncherActivity.class);
        runUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView shown = (TextView) dialog.findViewById(android.R.id.message);
        if (message != 0) {
            assertEquals(launcher.getString(message), shown.getText().toString());
        } else {
            assertTrue(shown.getText().toString().contains("Google Play services"));
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(launcher.isFinishing());
        assertNull(nextStarted(launcher));
    }

    @Test
    public void returningLaunchOpensShowsAndSyncsKeyAndTimeZone() {
        // The device is registered, and its stored zone differs from the zone set below while the
        // synced flag is false, so the launcher has both the key and the zone to send.
        String apiToken = registerDevice();
        AppPrefs.setGcmKey("stored-key");
        AppPrefs.setServerSynced(false);
        AppPrefs.setTimeZone("Pacific/Chatham");
        TimeZone deviceZone = TimeZone.getDefault();
        // The default zone is changed inside try/finally, so it is restored for the later tests in
        // the same JVM even when an assertion fails.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Lisbon"));
        try {
            Intent shows = launchUntilStarted(ShowsActivity.class);
            assertEquals("Launcher", shows.getStringExtra("launch-referrer"));
            // The sync goes on after ShowsActivity has been started, so the looper keeps running
            // until the stored zone has changed and the synced flag is set.
            runUntil(() -> "Europe/Lisbon".equals(AppPrefs.getTimeZone()) && AppPrefs.isServerSynced());
        } finally {
            TimeZone.setDefault(deviceZone);
        }
        assertEquals("stored-key", backend.users.get(apiToken).gcmKey);
        assertEquals("Europe/Lisbon", backend.users.get(apiToken).timezone);
    }

    @Test
    public void storeVersionEqualToTheInstalledOneOpensNoUpdate() throws Exception {
        // The backend is restarted to report 1.06, and the installed versionName is set to 1.06
        // too. The registered device with an up-to-date zone gives a returning launch with nothing
        // to sync.
        stopBackend();
        backend = startBackend("hobi-device-key", "1.06");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.brarinix.android").versionName = "1.06";
        registerDevice();
        AppPrefs.setTimeZone(TimeZone.getDefault().getID());
        LauncherActivity launcher = Robolectric.setupActivity(LauncherActivity.class);
        // This uses up the intent for the shows screen, so a later intent could only come from an
        // update screen.
        runUntil(() -> nextStarted(launcher) != null);
        // Time for the store page to answer; an update screen would open by then.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        assertNull(nextStarted(launcher));
    }

    @Test
    public void newerStoreVersionOpensTheUpdateDialog() throws Exception {
        // This time the installed version is left at the build's own value, and launchUntilStarted
        // skips past any intent before the one for the update screen.
        stopBackend();
        backend = startBackend("hobi-device-key", "1.06");
        registerDevice();
        AppPrefs.setTimeZone(TimeZone.getDefault().getID());
        launchUntilStarted(VersionUpdateActivity.class);

        // A new VersionUpdateActivity is set up on its own, without the launcher's intent; the
        // positive button starts a VIEW intent for the store page and finishes the activity.
        VersionUpdateActivity update = Robolectric.setupActivity(VersionUpdateActivity.class);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = nextStarted(update);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.brarinix.android", store.getDataString());
        assertTrue(update.isFinishing());

        // The negative button only finishes this second instance, with nothing started.
        VersionUpdateActivity anyway = Robolectric.setupActivity(VersionUpdateActivity.class);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(anyway.isFinishing());
        assertNull(nextStarted(anyway));
        // The dialog of the first instance was dismissed by its positive click.
        assertFalse(dialog.isShowing());
    }
}
