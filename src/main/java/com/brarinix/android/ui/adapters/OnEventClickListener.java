/*
 * Receives a tapped row's adapter position and its item view.
 */
package com.brarinix.android.ui.adapters;

import android.view.View;

public interface OnEventClickListener {
    void onEventClick(int position, View view);
}
