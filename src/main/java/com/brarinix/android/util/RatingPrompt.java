/*
 * Shows a rating dialog as a DialogFragment under the tag rating_prompt, so the fragment manager
 * restores it after a configuration change. The positive button opens the store page for this
 * app's own package, and the negative button only closes the dialog. openRating shows the same
 * dialog.
 */
package com.brarinix.android.util;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import com.brarinix.android.R;

/**
 * Asks the user to rate the app; the positive button opens its store page.
 */
public class RatingPrompt {
    private static final String TAG = "rating_prompt";

    public static void show(FragmentManager fragmentManager) {
        new RatingDialog().show(fragmentManager, TAG);
    }

    public static void openRating(FragmentManager fragmentManager) {
        show(fragmentManager);
    }

    public static class RatingDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Built from getActivity each time the fragment creates its dialog, so a restored
            // fragment gets a new dialog.
            return new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.rating_title)
                    .setMessage(R.string.rating_message)
                    .setPositiveButton(R.string.rate, (dialog, which) -> openStore())
                    .setNegativeButton(R.string.rating_later, null)
                    .create();
        }

        private void openStore() {
            String packageName = getActivity().getPackageName();
            // Tries the web store page first; if no app can open it, the market: scheme is used
            // instead.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            } catch (ActivityNotFoundException exp) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            }
        }
    }
}
