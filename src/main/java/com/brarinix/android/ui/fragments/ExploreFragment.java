/*
 * Loads page 1 of the events once, in onCreate, and shows them in a two-column grid. The adapter
 * is made there, before any view, and onCreateView reuses it. A tap posts an EventAddedEvent with
 * source "Explore" on the default EventBus, and a subscriber such as FollowingFragment does the
 * following.
 */
package com.brarinix.android.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarinix.android.R;
import com.brarinix.android.events.EventAddedEvent;
import com.brarinix.android.models.BaseEvent;
import com.brarinix.android.networking.ApiCallback;
import com.brarinix.android.networking.ApiClient;
import com.brarinix.android.ui.adapters.EventAdapter;
import com.brarinix.android.ui.adapters.ItemSpacingDecoration;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The first page of the backend's events in two columns. A tap follows the event.
 */
public class ExploreFragment extends Fragment {
    private final List<BaseEvent> events = new ArrayList<>();
    private EventAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new EventAdapter(events, getContext(),
                (position, view) -> EventBus.getDefault().post(new EventAddedEvent(events.get(position), "Explore")));
        ApiClient.getService().getEvents(1).enqueue(new ApiCallback<List<BaseEvent>>() {
            @Override
            public void onSuccess(List<BaseEvent> body) {
                // ApiClient delivers this on the main thread: the new items are appended and the
                // grid is redrawn. HTTP errors and failures get only ApiCallback's logging.
                events.addAll(body);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_events, container, false);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.addItemDecoration(new ItemSpacingDecoration(getContext(), R.dimen.explore_item_padding));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }
}
