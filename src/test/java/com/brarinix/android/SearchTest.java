/*
 * Drives SearchActivity on top of an open shows screen. Typing a query fills the results from the
 * backend, clearing it empties them, and the keyboard's search action runs the query. Tapping a
 * result follows that show, so the toast, the finish, the Following list and the backend's
 * reminders all change, and the home button closes the screen.
 */
package com.brarinix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.brarinix.android.ui.activities.SearchActivity;
import com.brarinix.android.ui.activities.ShowsActivity;
import com.brarinix.android.ui.fragments.FollowingFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends HostTest {

    @Test
    public void searchShowsResultsAndFollowsTheTappedShow() {
        String apiToken = registerDevice();
        // The shows screen is opened first so that its Following list can be watched while the
        // search screen works.
        ShowsActivity shows = ShowsTest.openShows("Launcher");
        RecyclerView following = ShowsTest.list(shows, FollowingFragment.class);
        SearchActivity search = Robolectric.setupActivity(SearchActivity.class);
        EditText bar = (EditText) search.findViewById(R.id.search_activity_search_bar);
        RecyclerView results = (RecyclerView) search.findViewById(R.id.search_recycler_view);

        bar.setText("GARDEN");
        // The query is all upper case and still brings back two results.
        runUntil(() -> results.getChildCount() == 2);
        assertEquals("The Night Garden Detectives", ShowsTest.title(results, 0));
        bar.setText("");
        // The adapter is emptied at once when the text is cleared, but the list's rows go away
        // only after layout, so runUntil waits for them.
        assertEquals(0, results.getAdapter().getItemCount());
        runUntil(() -> results.getChildCount() == 0);

        bar.setText("valley");
        bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        runUntil(() -> results.getChildCount() == 2);
        // Position 1 holds Garden of Valleys, and tapping it follows that show and closes the
        // search screen.
        results.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(search.getString(R.string.series_added_to_following, "Garden of Valleys"),
                ShadowToast.getTextOfLatestToast());
        assertTrue(search.isFinishing());
        // The follow reaches the Following list of the earlier shows screen and the backend's
        // reminder 5 asynchronously, so both are polled together.
        runUntil(() -> following.getChildCount() == 1 && backend.users.get(apiToken).reminders.contains(5));
        assertEquals("Garden of Valleys", ShowsTest.title(following, 0));

        SearchActivity another = Robolectric.setupActivity(SearchActivity.class);
        shadowOf(another).clickMenuItem(android.R.id.home);
        assertTrue(another.isFinishing());
    }
}
