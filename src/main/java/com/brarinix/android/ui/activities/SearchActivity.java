package com.brarinix.android.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brarinix.android.R;
import com.brarinix.android.events.EventAddedEvent;
import com.brarinix.android.models.BaseEvent;
import com.brarinix.android.networking.ApiCallback;
import com.brarinix.android.networking.ApiClient;
import com.brarinix.android.storage.FollowStore;
import com.brarinix.android.ui.adapters.EventAdapter;
import com.brarinix.android.ui.adapters.ItemSpacingDecoration;
import com.brarinix.android.ui.adapters.OnEventClickListener;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Event search screen. Input is debounced, and each response replaces the whole result list.
 */
public class SearchActivity extends AppCompatActivity {

    private final List<BaseEvent> results = new ArrayList<>();

    private final Handler handler = new Handler();
    /**
     * Reads the query field when it fires, not when scheduled, so the latest text is searched.
     * Empty text is skipped.
     */
    private final Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            if (!TextUtils.isEmpty(query)) {
                performSearch(query);
            }
        }
    };
    private RecyclerView.Adapter adapter;
    private String query;
    private Call<List<BaseEvent>> searchCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setupResults();
        setupSearchBar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;
        if (item.getItemId() == android.R.id.home) {
            finish();
            consumed = true;
        } else {
            consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    protected void onDestroy() {
        cancelSearch();
        super.onDestroy();
    }

    private void performSearch(String query) {
        searchCall = ApiClient.getService().searchEvents(query);
        searchCall.enqueue(new ApiCallback<List<BaseEvent>>() {
            @Override
            public void onSuccess(List<BaseEvent> body) {
                // The previous results are replaced, not merged.
                results.clear();
                results.addAll(body);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void scheduleSearch() {
        // 400 ms debounce. Typing three letters 100 ms apart sends one request, 400 ms after the
        // last letter.
        handler.postDelayed(searchRunnable, 400);
    }

    private void cancelSearch() {
        // Passing null drops every pending post on this handler, not only searchRunnable.
        handler.removeCallbacksAndMessages(null);
        // Only a call that was enqueued and is not already canceled gets canceled.
        if (searchCall != null && !searchCall.isCanceled() && searchCall.isExecuted()) {
            searchCall.cancel();
        }
    }

    private void setupResults() {
        adapter = new EventAdapter(results, this,
                new OnEventClickListener() {
                    @Override
                    public void onEventClick(int position, View view) {
                        // Read the event before removing it, because position indexes the list as
                        // it was before removal.
                        BaseEvent event = results.get(position);
                        postFollowEvent(event);
                        results.remove(position);
                        adapter.notifyItemRemoved(position);
                        String msg = getString(R.string.series_added_to_following, event.getTitle());
                        Toast.makeText(SearchActivity.this, msg, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });

        adapter.setHasStableIds(true);
        RecyclerView rv = (RecyclerView) findViewById(R.id.search_recycler_view);
        assert rv != null;
        rv.setLayoutManager(new GridLayoutManager(this, 2));
        rv.addItemDecoration(new ItemSpacingDecoration(this, R.dimen.explore_item_padding));
        rv.setHasFixedSize(true);
        rv.setAdapter(adapter);
    }

    private void setupSearchBar() {
        EditText searchBar = (EditText) findViewById(R.id.search_activity_search_bar);
        assert searchBar != null;
        searchBar.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                query = s.toString();
                cancelSearch();
                // Clearing the text empties the results at once instead of searching.
                if (!query.isEmpty()) {
                    scheduleSearch();
                } else {
                    results.clear();
                    adapter.notifyDataSetChanged();
                }
            }
        });
        searchBar.setOnEditorActionListener(this::onEditorAction);
    }

    final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean consumed;
        // The search key hides the keyboard and restarts the 400 ms wait rather than searching at
        // once. Other actions are left unconsumed.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            //Hide keyboard
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

            //Cancel the pending search request and schedule a new one
            cancelSearch();
            scheduleSearch();

            consumed = true;
        } else {
            consumed = false;
        }
        return consumed;
    }

    private void postFollowEvent(BaseEvent event) {
        // Already-followed events post nothing.
        if (!FollowStore.isFollowing(event)) {
            EventBus.getDefault().post(new EventAddedEvent(event, "Search"));
        }
    }
}
