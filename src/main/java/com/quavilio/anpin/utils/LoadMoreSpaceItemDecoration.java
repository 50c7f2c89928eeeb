/*
 * Sets only the bottom offset of each RecyclerView item, converting 10dp to pixels on every call.
 */
package com.quavilio.anpin.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** A 10dp gap under every row. */
public class LoadMoreSpaceItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Density 3.0 gives 30 px; the cast truncates, so 2.625 gives 26.
        outRect.bottom = (int) (10 * view.getResources().getDisplayMetrics().density);
    }
}
