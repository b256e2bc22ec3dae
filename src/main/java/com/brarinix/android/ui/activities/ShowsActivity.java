package com.brarinix.android.ui.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.brarinix.android.R;
import com.brarinix.android.events.SignInEvent;
import com.brarinix.android.networking.ApiCallback;
import com.brarinix.android.networking.ApiClient;
import com.brarinix.android.networking.AuthResponse;
import com.brarinix.android.storage.AppPrefs;
import com.brarinix.android.storage.FollowStore;
import com.brarinix.android.ui.fragments.ExploreFragment;
import com.brarinix.android.ui.fragments.FollowingFragment;
import com.brarinix.android.util.CurrentActivity;
import com.brarinix.android.util.RatingPrompt;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Main screen with Following and Explore tabs, search, rating prompt and Google sign-in.
 */
public class ShowsActivity extends AppCompatActivity {

    private GoogleApiClient apiClient;
    private GoogleSignInOptions signInOptions;

    private FloatingActionButton fab;
    private ViewPager pager;

    /**
     * Sign-in options are built in the constructor so they exist before onCreate calls
     * setupSignIn.
     */
    public ShowsActivity() {
        signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shows);
        setupSignIn();
        setupToolbar();
        setupPager();
        setupFab();

        // The rating check runs 1000 ms after onCreate.
        new Handler().postDelayed(this::maybeShowRating, 1000);

    }

    private void setupSignIn() {
        // enableAutoManage ties the client's connection to this activity's lifecycle. Connection
        // failures go to a handler that does nothing.
        apiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, ShowsActivity::ignoreConnectionFailure)
                .addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions)
                .build();
        apiClient.connect();
    }

    // Connection failures are ignored
    private static void ignoreConnectionFailure(ConnectionResult connectionResult) {
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy needs the wrapped context at attach time for its fonts to apply.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * It prompts only while this activity is on top and the intent has extras, which
     * LauncherActivity always supplies. A "Notification" referrer always prompts. Otherwise launch
     * counts 3, 6, 9 and so on prompt, and 0 is excluded.
     */
    final void maybeShowRating() {
        if (CurrentActivity.getCurrent() == this) {
            Intent intent = getIntent();
            if (intent.getExtras() != null) {
                if (intent.hasExtra("launch-referrer") && intent.getStringExtra("launch-referrer").equals("Notification")) {
                    RatingPrompt.show(getSupportFragmentManager());
                } else if (AppPrefs.getLaunchCount() >= 3 && AppPrefs.getLaunchCount() % 3 == 0) {
                    RatingPrompt.show(getSupportFragmentManager());
                }
            }
        }
    }

    private void setupToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
    }

    private void setupPager() {
        SectionsPagerAdapter adapter = new SectionsPagerAdapter(getSupportFragmentManager());
        pager = (ViewPager) findViewById(R.id.mainPager);
        adapter.addFragment(new FollowingFragment(), getString(R.string.following));
        adapter.addFragment(new ExploreFragment(), getString(R.string.explore));

        pager.setAdapter(adapter);
        TabLayout tabs = (TabLayout) findViewById(R.id.mainTabLayout);
        tabs.setupWithViewPager(pager);

        // Opens on the Explore tab (index 1) when FollowStore reports no follows. Otherwise it
        // stays on Following.
        if (!FollowStore.hasFollowing()) {
            pager.setCurrentItem(1);
        }
    }

    private void setupFab() {
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(this::onFabClick);

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Page 1 calls showFab, and every other page calls hideFab.
                if (position == 1) {
                    showFab();
                } else {
                    hideFab();
                }
            }
        });

        // A launch count of 1 means first launch, since LauncherActivity increments it before this
        // opens.
        if (AppPrefs.getLaunchCount() == 1) {
            showFab();
        }
    }

    private void onFabClick(View v) {
        openSearch();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_shows, menu);
        if (AppPrefs.isSignedIn()) {
            menu.findItem(R.id.action_sign_in).setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;
        switch (item.getItemId()) {
            case R.id.action_rate:
                RatingPrompt.openRating(getSupportFragmentManager());
                consumed = true;
                break;
            case R.id.action_sign_in:
                startSignIn();
                consumed = true;
                break;
            case R.id.action_search:
                openSearch();
                consumed = true;
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 797 must match the request code used in startSignIn.
        if (requestCode == 797) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            onSignInResult(result);
        }
    }

    private void showFab() {
        fab.animate().scaleX(1f).scaleY(1f).setDuration(200).setInterpolator(new AccelerateInterpolator()).start();
    }

    private void hideFab() {
        fab.animate().scaleX(0f).scaleY(0f).setDuration(200).setInterpolator(new AccelerateInterpolator()).start();
    }

    private void openSearch() {
        startActivity(new Intent(this, SearchActivity.class));
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void startSignIn() {
        if (!apiClient.isConnected()) {
            Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
        } else {
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(apiClient);
            startActivityForResult(signInIntent, 797);
        }
    }

    private void onSignInResult(GoogleSignInResult result) {
        if (result.isSuccess() && result.getSignInAccount() != null) {
            // Indeterminate progress dialog. Every outcome below cancels it.
            final ProgressDialog progress = ProgressDialog.show(this, null, getString(R.string.sign_in_progress), true);
            String idToken = result.getSignInAccount().getIdToken();
            ApiClient.getService().authenticateWithGoogle(idToken).enqueue(new ApiCallback<AuthResponse>() {
                @Override
                public void onSuccess(AuthResponse authResponse) {
                    progress.cancel();
                    ShowsActivity.this.invalidateOptionsMenu();
                    AppPrefs.setSignedIn(true);

                    // A different token means the server now identifies this device by the
                    // signed-in account. The app switches to the first tab, stores the new token,
                    // and tells subscribers through the changed flag.
                    boolean changed = !authResponse.getApiToken().equals(AppPrefs.getApiToken());
                    if (changed) {
                        pager.setCurrentItem(0);
                        AppPrefs.setApiToken(authResponse.getApiToken());
                    }
                    EventBus.getDefault().post(new SignInEvent(changed));
                    Toast.makeText(ShowsActivity.this, R.string.sign_in_success, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onHttpError(int code) {
                    super.onHttpError(code);
                    progress.cancel();
                }

                @Override
                public void onFailure(Call<AuthResponse> call, Throwable t) {
                    super.onFailure(call, t);
                    progress.cancel();
                }
            });
        } else {
            // A failed result or a missing account only shows a toast.
            Toast.makeText(this, R.string.sign_in_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Pages in insertion order. The position is the list index for both fragment and title.
     */
    private class SectionsPagerAdapter extends FragmentPagerAdapter {
        private final List<Pair<Fragment, String>> fragments;

        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new ArrayList<>();
        }

        void addFragment(Fragment fragment, String title) {
            fragments.add(new Pair<>(fragment, title));
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position).first;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragments.get(position).second;
        }
    }
}
