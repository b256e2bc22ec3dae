/*
 * A RecyclerView adapter over a list it shares with its caller instead of copying, so the caller
 * changes that list and then calls notifyDataSetChanged. Each row inflates item_event and binds
 * only the title. A tap reports the row's current position and its view to the listener.
 */
package com.brarinix.android.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarinix.android.R;
import com.brarinix.android.models.BaseEvent;

import java.util.List;

/**
 * Shows each event as a card with its title over a placeholder image. Ids are the event ids.
 */
public class EventAdapter extends RecyclerView.Adapter<EventAdapter.ViewHolder> {
    private final List<BaseEvent> events;
    private final LayoutInflater inflater;
    private final OnEventClickListener listener;

    public EventAdapter(List<BaseEvent> events, Context context, OnEventClickListener listener) {
        this.events = events;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_event, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.title.setText(events.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    @Override
    public long getItemId(int position) {
        // Reports the event's own id rather than the row position.
        return events.get(position).getEventId();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.event_title);
            // getAdapterPosition is read at click time, so after the data changes the listener
            // still gets the row's present position, not the one it was bound at.
            itemView.setOnClickListener(view -> listener.onEventClick(getAdapterPosition(), view));
        }
    }
}
