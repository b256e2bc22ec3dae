package com.brarinix.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarinix.android.ui.activities.LauncherActivity;
import com.brarinix.android.ui.activities.ShowsActivity;
import com.brarinix.android.ui.fragments.ExploreFragment;
import com.brarinix.android.ui.fragments.FollowingFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start (README), which the normal test run leaves out. It does the host's part only: the
 * stand-in backend, a device with Play services, LauncherActivity created through the manifest's
 * HobiApplication, and the main looper run until ShowsActivity is on screen. There it follows the
 * first Explore show, as a user would, prints the screen's texts and saves target/shows-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends HostTest {

    @Test
    public void start() throws Exception {
        LauncherActivity launcher = Robolectric.setupActivity(LauncherActivity.class);
        Intent[] started = new Intent[1];
        runUntil(() -> (started[0] = shadowOf(launcher).getNextStartedActivity()) != null);
        ShowsActivity shows = Robolectric.buildActivity(ShowsActivity.class, started[0]).setup().get();
        RecyclerView explore = ShowsTest.list(shows, ExploreFragment.class);
        runUntil(() -> explore.getChildCount() > 0);
        explore.getChildAt(0).performClick();
        runUntil(() -> ShowsTest.list(shows, FollowingFragment.class).getChildCount() > 0);

        View screen = shows.getWindow().getDecorView();
        System.out.println("On screen: " + shows.getClass().getSimpleName());
        printTexts(screen);
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (OutputStream out = new FileOutputStream("target/shows-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/shows-screen.png");
    }

    private static void printTexts(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
