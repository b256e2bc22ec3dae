/*
 * Opens ShowsActivity directly with a launch-referrer extra. It checks the screen's two tabs,
 * following a show from Explore, the floating search button and the menu. It also checks when the
 * rating prompt appears, and that Google sign-in switches the API token and reloads Following.
 * openShows, list and title are static so that other tests can reuse them.
 */
package com.brarinix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import backend.BackendServer;

import com.brarinix.android.networking.ApiClient;
import com.brarinix.android.storage.AppPrefs;
import com.brarinix.android.storage.FollowStore;
import com.brarinix.android.ui.activities.SearchActivity;
import com.brarinix.android.ui.activities.ShowsActivity;
import com.brarinix.android.ui.fragments.ExploreFragment;
import com.brarinix.android.ui.fragments.FollowingFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class ShowsTest extends HostTest {

    static ShowsActivity openShows(String referrer) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowsActivity.class)
                .putExtra("launch-referrer", referrer);
        return Robolectric.buildActivity(ShowsActivity.class, intent).setup().get();
    }

    /**
     * Returns the root view of the first added fragment of the given class, taken as its
     * RecyclerView, and fails the test when no such fragment has been added.
     */
    static RecyclerView list(ShowsActivity shows, Class<? extends Fragment> tab) {
        for (Fragment fragment : shows.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return (RecyclerView) fragment.getView();
            }
        }
        throw new AssertionError("No " + tab.getSimpleName());
    }

    /**
     * The position must have a laid-out view holder, or the lookup fails before any text is read.
     */
    static String title(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.event_title))
                .getText().toString();
    }

    /**
     * This is null while no prompt has been shown.
     */
    private static DialogFragment ratingPrompt(ShowsActivity shows) {
        return (DialogFragment) shows.getSupportFragmentManager().findFragmentByTag("rating_prompt");
    }

    /**
     * This takes the next started intent, so two calls in a row read two different starts.
     */
    private static String nextStartedClass(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsScreenFillsBothTabsAndFollowsFromExplore() {
        String apiToken = registerDevice();
        // The backend already holds reminder 3 for this user, so Following loads exactly one show,
        // Copper Valley, while Explore loads five.
        backend.users.get(apiToken).reminders.add(3);
        AppPrefs.setLaunchCount(1);
        ShowsActivity shows = openShows("Launcher");
        TabLayout tabs = (TabLayout) shows.findViewById(R.id.mainTabLayout);
        assertEquals("Following", tabs.getTabAt(0).getText());
        assertEquals("Explore", tabs.getTabAt(1).getText());

        RecyclerView following = list(shows, FollowingFragment.class);
        RecyclerView explore = list(shows, ExploreFragment.class);
        runUntil(() -> explore.getAdapter().getItemCount() == 5 && following.getAdapter().getItemCount() == 1);
        assertEquals("Copper Valley", title(following, 0));
        // A first launch, with no follows yet, opens on Explore and shows the search button; the
        // Following tab hides it.
        ViewPager pager = (ViewPager) shows.findViewById(R.id.mainPager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1f, shows.findViewById(R.id.fab).getScaleX(), 0.01f);
        pager.setCurrentItem(0);
        // The 300 ms of clock let the button's hide animation finish before its scale is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0f, shows.findViewById(R.id.fab).getScaleX(), 0.01f);

        // Tapping the first Explore row follows Harbour Lights. The backend gains reminder 1, and
        // the new show becomes the second row of Following.
        explore.findViewHolderForAdapterPosition(0).itemView.performClick();
        runUntil(() -> backend.users.get(apiToken).reminders.contains(1) && following.getChildCount() == 2);
        assertEquals("Harbour Lights", title(following, 1));
        assertTrue(FollowStore.isFollowing(FollowStore.getFollowing().get(1)));
        // Now that follows exist, a newly opened shows screen starts on the Following tab.
        assertEquals(0, ((ViewPager) openShows("Launcher").findViewById(R.id.mainPager)).getCurrentItem());

        // The button and the search menu item each start SearchActivity, and each check uses up
        // one intent.
        shows.findViewById(R.id.fab).performClick();
        assertEquals(SearchActivity.class.getName(), nextStartedClass(shows));
        ShadowActivity shadow = shadowOf(shows);
        shadow.clickMenuItem(R.id.action_search);
        assertEquals(SearchActivity.class.getName(), nextStartedClass(shows));
        shadow.clickMenuItem(R.id.action_rate);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ratingPrompt(shows));
    }

    @Test
    public void ratingPromptOnEveryThirdLaunchAndAfterANotification() {
        registerDevice();
        // Each index is one case: at launch count 3 from the launcher the prompt appears, at 4 it
        // does not, and at count 1 from a notification it appears. The message names the referrer
        // and the count so a failure shows which case broke.
        String[] referrers = {"Launcher", "Launcher", "Notification"};
        int[] launchCounts = {3, 4, 1};
        boolean[] prompted = {true, false, true};
        for (int i = 0; i < referrers.length; i++) {
            AppPrefs.setLaunchCount(launchCounts[i]);
            ShowsActivity shows = openShows(referrers[i]);
            // One second of clock runs so that any delayed prompt can appear.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            assertEquals(referrers[i] + " " + launchCounts[i], prompted[i], ratingPrompt(shows) != null);
            if (prompted[i]) {
                AlertDialog dialog = (AlertDialog) ratingPrompt(shows).getDialog();
                // The prompt's positive button opens the store page.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals("https://play.google.com/store/apps/details?id=com.brarinix.android",
                        shadowOf(shows).getNextStartedActivity().getDataString());
            }
        }
    }

    @Test
    public void googleSignInStoresTheAccountTokenAndReloadsFollowingWhenItChanged() throws Exception {
        // The account was first bound on another device, whose user follows event 2.
        backend.users.put("other-device", new BackendServer.User());
        // The account is bound under the other device's token. registerDevice then moves this
        // device to a new token with no follows, so Following starts empty.
        backend.users.get("other-device").reminders.add(2);
        AppPrefs.setApiToken("other-device");
        ApiClient.getService().authenticateWithGoogle("bob").execute();
        registerDevice();
        ShowsActivity shows = openShows("Launcher");
        RecyclerView following = list(shows, FollowingFragment.class);
        runUntil(() -> list(shows, ExploreFragment.class).getAdapter().getItemCount() == 5);
        assertEquals(0, following.getAdapter().getItemCount());

        // A sign-in result without an id token shows the failure toast and leaves the device
        // signed out.
        signIn(shows, null);
        assertEquals(shows.getString(R.string.sign_in_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(AppPrefs.isSignedIn());

        // A valid token makes the app take over the other device's API token and reload Following,
        // which then holds that user's one show. The sign-in menu item is hidden afterwards.
        signIn(shows, "bob");
        runUntil(() -> AppPrefs.isSignedIn() && following.getAdapter().getItemCount() == 1);
        assertEquals("other-device", AppPrefs.getApiToken());
        assertEquals(shows.getString(R.string.sign_in_success), ShadowToast.getTextOfLatestToast());
        Toolbar toolbar = (Toolbar) shows.findViewById(R.id.toolbar);
        runUntil(() -> !toolbar.getMenu().findItem(R.id.action_sign_in).isVisible());
    }

    /**
     * Clicks the sign-in item, then answers the activity started for a result with RESULT_OK and
     * the given data. The looper is idled so the result is handled, and the method checks that no
     * second sign-in activity was started.
     */
    private static void signIn(ShowsActivity shows, String idToken) {
        shadowOf(shows).clickMenuItem(R.id.action_sign_in);
        ShadowActivity.IntentForResult signIn = shadowOf(shows).getNextStartedActivityForResult();
        Intent data = new Intent();
        if (idToken != null) {
            data.putExtra("id_token", idToken);
        }
        shadowOf(shows).receiveResult(signIn.intent, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(shows).getNextStartedActivityForResult());
    }
}
