package com.brarinix.android.ui.activities;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.brarinix.android.R;
import com.brarinix.android.gcm.GcmListener;
import com.brarinix.android.gcm.GcmManager;
import com.brarinix.android.networking.ApiCallback;
import com.brarinix.android.networking.ApiClient;
import com.brarinix.android.networking.BasicResponse;
import com.brarinix.android.storage.AppPrefs;
import com.brarinix.android.util.Analytics;
import com.brarinix.android.util.CurrentActivity;
import com.brarinix.android.util.version.Version;
import com.brarinix.android.util.version.VersionCheckListener;
import com.brarinix.android.util.version.VersionChecker;

import java.io.IOException;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Entry screen. It checks Play Services, then either reuses the stored API token or registers for
 * a GCM token and authenticates before opening ShowsActivity.
 */
public class LauncherActivity extends AppCompatActivity {

    /**
     * Duration of wait
     */
    private static final int DELAYED_TASK_DURATION_MS = 200;

    private boolean firstStepFinished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);

        // The Handler belongs to the main thread, so checkPlayServices runs there
        // DELAYED_TASK_DURATION_MS (200 ms) after onCreate.
        new Handler().postDelayed(this::checkPlayServices, DELAYED_TASK_DURATION_MS);
    }

    /**
     * Only SUCCESS continues. Any other code shows a non-cancelable dialog whose OK closes the
     * launcher.
     */
    final void checkPlayServices() {
        int errorCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        if (errorCode == ConnectionResult.SUCCESS) {
            checkAuthentication();
        } else {
            String errorString = GoogleApiAvailability.getInstance().getErrorString(errorCode);
            showPlayServicesError(errorString);
        }
    }

    /**
     * This runs before ShowsActivity starts, so that activity sees the incremented count. The
     * referrer defaults to "Launcher" unless the intent carries "launch-referrer".
     */
    private void trackLaunch() {
        AppPrefs.setLaunchCount(AppPrefs.getLaunchCount() + 1);
        Intent intent = getIntent();
        String launchReferrer = "Launcher";
        if (intent != null && intent.hasExtra("launch-referrer")) {
            launchReferrer = intent.getStringExtra("launch-referrer");
        }
        Analytics.getInstance().addProperty("launch referrer", launchReferrer).trackEvent("App Launch");
    }

    /**
     * Called from GcmTokenListener's token callback. The animation is started on the UI thread.
     */
    final void loadMainContent() {
        runOnUiThread(this::startLogoAnimation);
    }

    final void startLogoAnimation() {
        View logo = findViewById(R.id.launcher_logo);

        // 1440 degrees is four full turns. This part overshoots by 25 degrees over 900 ms. anim2
        // waits 150 ms, then settles back to 1440 in 350 ms, about 1400 ms in all.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(logo, View.ROTATION, 1440f + 25f).setDuration(900);
        anim1.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator anim2 = ObjectAnimator.ofFloat(logo, View.ROTATION, 1440f).setDuration(350);
        anim2.setInterpolator(new AnticipateOvershootInterpolator());
        anim2.setStartDelay(150);
        anim2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The end of the animation is one of the two signals onLaunchStepFinished waits
                // for.
                onLaunchStepFinished();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(anim1).before(anim2);
        animatorSet.start();
    }

    /**
     * A non-empty stored token means the device is already registered. It skips the animation and
     * authentication and opens shows at once, while the GCM key syncs in the background.
     */
    private void checkAuthentication() {
        if (!TextUtils.isEmpty(AppPrefs.getApiToken())) {
            syncGcmKey();
            openShows();
        } else {
            registerDevice();
        }
    }

    /**
     * The old key and sync flag are cleared first, so nothing from an earlier registration stays
     * marked as synced.
     */
    private void registerDevice() {
        Analytics.getInstance().trackEvent("Registration");
        AppPrefs.setGcmKey(null);
        AppPrefs.setServerSynced(false);
        GcmManager.register(this, new GcmTokenListener(this));
    }

    /**
     * There are three cases. A key that is stored and synced needs nothing. A stored key that is
     * not synced is resent. With no key, it registers, stores the key and sends it. A token error
     * is ignored, and the key stays empty, so the next launch tries again.
     */
    private void syncGcmKey() {
        String gcmKey = AppPrefs.getGcmKey();
        if (!TextUtils.isEmpty(gcmKey)) {
            if (!AppPrefs.isServerSynced()) {
                sendGcmKey(gcmKey);
            }
        } else {
            GcmManager.register(this, new GcmListener() {
                @Override
                public void onTokenReceived(String token) {
                    AppPrefs.setGcmKey(token);
                    sendGcmKey(token);
                }

                @Override
                public void onTokenError(IOException e) {

                }
            });
        }
    }

    private void sendGcmKey(String gcmKey) {
        //Ensure our server knows the new GCM key
        Call<BasicResponse> updateUserCall = ApiClient.getService().updateUser(gcmKey, null);
        // Only a successful HTTP status marks the key synced. An error status or a transport
        // failure clears the flag, so the next launch resends it.
        updateUserCall.enqueue(new Callback<BasicResponse>() {
            @Override
            public void onResponse(Call<BasicResponse> call, Response<BasicResponse> response) {
                AppPrefs.setServerSynced(response.isSuccessful());
            }

            @Override
            public void onFailure(Call<BasicResponse> call, Throwable e) {
                AppPrefs.setServerSynced(false);
            }
        });
    }

    /**
     * Called when the logo's animation ends and when authentication succeeds.
     * The shows screen is opened on the second call; the method is synchronized so that
     * this happens only once.
     */
    final synchronized void onLaunchStepFinished() {
        if (firstStepFinished) {
            openShows();
        } else {
            firstStepFinished = true;
        }
    }

    /**
     * trackLaunch must run before startActivity so ShowsActivity reads the updated launch count.
     */
    private void openShows() {
        trackLaunch();
        checkAppVersion();
        updateTimeZone();

        //Open shows
        Intent intent = new Intent(this, ShowsActivity.class);
        // Extras are always present on the new intent. ShowsActivity.maybeShowRating only prompts
        // when extras are non-null.
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        } else {
            intent.putExtra("launch-referrer", "Launcher");
        }
        startActivity(intent);
        finish();
    }

    /**
     * Check that user has the latest version of the app.
     */
    private void checkAppVersion() {
        VersionChecker versionChecker = new VersionChecker(this);
        if (versionChecker.shouldCheck()) {
            versionChecker.check(new VersionCheckListener() {
                @Override
                public void onVersionReceived(Version version) {
                    // The installed version is the manifest's versionName. The update screen opens
                    // only when the fetched version compares greater. Fetch errors are ignored.
                    Version installedVersion;
                    try {
                        installedVersion = new Version(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
                    } catch (PackageManager.NameNotFoundException e) {
                        return;
                    }
                    if (installedVersion.compareTo(version) < 0) {
                        openVersionUpdate();
                    }
                }

                @Override
                public void onVersionError(Exception ignore) {

                }
            });
        }
    }

    /**
     * Only the zone ID is sent, because gcm_key is null and omitted. The ID is saved only when the
     * server reports success, so a failed update is retried on the next launch.
     */
    private void updateTimeZone() {
        TimeZone savedTimeZone = TimeZone.getTimeZone(AppPrefs.getTimeZone());
        final TimeZone timeZone = TimeZone.getDefault();
        if (!timeZone.getID().equals(savedTimeZone.getID())) {
            Call<BasicResponse> updateTimeZone = ApiClient.getService().updateUser(null, timeZone.getID());
            updateTimeZone.enqueue(new ApiCallback<BasicResponse>() {
                @Override
                public void onSuccess(BasicResponse response) {
                    if (response.isSuccess()) {
                        AppPrefs.setTimeZone(timeZone.getID());
                    }
                }
            });
        }
    }

    private void openVersionUpdate() {
        Intent intent = new Intent(this, VersionUpdateActivity.class);
        startActivity(intent);
    }

    /**
     * Pressing OK closes the launcher, so the user has to relaunch to retry.
     */
    final void showAuthError() {
        //Only show the dialog while this activity is on top
        if (CurrentActivity.getCurrent() == this) {
            new AlertDialog.Builder(this).setTitle(R.string.oops)
                    .setMessage(R.string.something_went_wrong)
                    .setPositiveButton(R.string.ok, this::onAuthErrorDismissed).show();
        }
    }

    final void onPlayServicesErrorDismissed(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * Not cancelable, so the only way out is OK, which finishes the activity.
     */
    private void showPlayServicesError(String errorString) {
        new AlertDialog.Builder(this).setTitle(R.string.oops).setMessage(errorString).setCancelable(false)
                .setPositiveButton(R.string.ok, this::onPlayServicesErrorDismissed).show();
    }

    private void onAuthErrorDismissed(DialogInterface dialog, int which) {
        finish();
    }
}
