/*
 * Shows followed events in one column: first the copy in FollowStore, then the server's reminder
 * list, which replaces both the display and the stored copy. It joins the default EventBus in
 * onCreate and leaves in onDestroy, not with the view, so follows posted from other screens are
 * handled while its view is gone. Each follow is stored, shown, tracked and registered with the
 * server as a reminder.
 */
package com.brarinix.android.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarinix.android.R;
import com.brarinix.android.events.EventAddedEvent;
import com.brarinix.android.events.SignInEvent;
import com.brarinix.android.models.BaseEvent;
import com.brarinix.android.networking.ApiCallback;
import com.brarinix.android.networking.ApiClient;
import com.brarinix.android.networking.BasicResponse;
import com.brarinix.android.storage.FollowStore;
import com.brarinix.android.ui.adapters.EventAdapter;
import com.brarinix.android.ui.adapters.ItemSpacingDecoration;
import com.brarinix.android.util.Analytics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * The followed shows: the stored ones at once, then the server's reminders. It stays subscribed
 * while it exists, so shows followed from Search arrive while Search is on top.
 */
public class FollowingFragment extends Fragment {
    private final List<BaseEvent> following = new ArrayList<>();
    private EventAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rows on this screen do nothing when tapped.
        adapter = new EventAdapter(following, getContext(), (position, view) -> { });
        showFollowing(FollowStore.getFollowing());
        loadFromServer();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_events, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new ItemSpacingDecoration(getContext(), R.dimen.explore_item_padding));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Subscribe
    public void onEventAdded(EventAddedEvent added) {
        BaseEvent event = added.getEvent();
        // Stored before the server call, so the event shows at once even if the reminder request
        // fails; a later loadFromServer overwrites the store with whatever the server returns.
        FollowStore.follow(event);
        showFollowing(FollowStore.getFollowing());
        // The source goes with this Follow event only, because Analytics starts a new property
        // bundle after each trackEvent.
        Analytics.getInstance().addProperty("source", added.getSource()).trackEvent("Follow");
        ApiClient.getService().registerReminder(event.getEventId()).enqueue(new ApiCallback<BasicResponse>() {
            @Override
            public void onSuccess(BasicResponse body) {
            }
        });
    }

    @Subscribe
    public void onSignIn(SignInEvent signIn) {
        // Reloads only when the sign-in gave the device a new token; otherwise the list already
        // loaded stands.
        if (signIn.isChanged()) {
            loadFromServer();
        }
    }

    private void loadFromServer() {
        ApiClient.getService().getMyReminders().enqueue(new ApiCallback<List<BaseEvent>>() {
            @Override
            public void onSuccess(List<BaseEvent> events) {
                FollowStore.setFollowing(events);
                showFollowing(events);
            }
        });
    }

    private void showFollowing(List<BaseEvent> events) {
        // Cleared and refilled in place because the adapter holds this exact list instance.
        following.clear();
        following.addAll(events);
        adapter.notifyDataSetChanged();
    }
}
