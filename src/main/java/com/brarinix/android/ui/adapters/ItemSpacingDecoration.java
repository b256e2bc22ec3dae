/*
 * Gives every item the same space on all four sides, read once in pixels from a dimension
 * resource.
 */
package com.brarinix.android.ui.adapters;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts the given dimension of space around each item.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public ItemSpacingDecoration(Context context, int dimensionResource) {
        spacing = context.getResources().getDimensionPixelSize(dimensionResource);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbouring items' offsets add up: with 8px, two items sit 16px apart and 8px from the
        // list's edge.
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
