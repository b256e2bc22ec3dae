package com.brarinix.android.ui.activities;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.brarinix.android.R;

/**
 * Activity whose only content is the update dialog. OK opens the store, and "continue anyway" just
 * dismisses it.
 */
public class VersionUpdateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this)
                .setTitle(R.string.version_dialog_title)
                .setMessage(getString(R.string.version_dialog_message))
                .setPositiveButton(R.string.ok, this::openStore)
                .setNegativeButton(R.string.continue_anyway, null)
                .setOnDismissListener(this::finishActivity)
                .show();
    }

    /**
     * Tries the web store page first. If no app handles it, it falls back to the market scheme.
     */
    private void openStore(DialogInterface dialog, int which) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        } catch (ActivityNotFoundException exp) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        }
    }

    /**
     * Closes this activity once the dialog is gone, so no empty screen remains.
     */
    private void finishActivity(DialogInterface dialog) {
        finish();
    }
}
