package com.brarinix.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import backend.BackendServer;

import com.brarinix.android.storage.AppPrefs;

import io.paperdb.Paper;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's part of each test: a device with Play services, the stand-in backend on the base-URL
 * port, and a main looper run as a device would run it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
    protected BackendServer backend;

    @Before
    public void setUpHost() throws Exception {
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
        backend = startBackend("hobi-device-key", "1.05");
    }

    @After
    public void tearDownHost() {
        stopBackend();
        // Paper keeps its book, and so the follows, across the tests of one run.
        Paper.book().destroy();
        // Each test starts a new HobiApplication, which installs the default bus again.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    protected static BackendServer startBackend(String serverAuthKey, String appVersion) throws Exception {
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.base_url)).getPort();
        return new BackendServer(port, serverAuthKey, appVersion, Paths.get("stubs/backend/events.json"));
    }

    protected void stopBackend() {
        if (backend != null) {
            backend.stop();
            backend = null;
        }
    }

    /** Registers this device with the backend, as a first launch leaves it. */
    protected String registerDevice() {
        String apiToken = "device-token";
        backend.users.put(apiToken, new BackendServer.User());
        AppPrefs.setApiToken(apiToken);
        return apiToken;
    }

    /** Runs the main looper, its clock and the network threads until the condition holds. */
    public static void runUntil(BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("Condition not reached");
    }
}
