/*
 * Adds a fixed gap below each RecyclerView row by setting only the bottom offset, in pixels, to
 * the amount given to the constructor.
 */
package com.rensarex.toptube.live.frontend.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public SpacingItemDecoration(int space) {
        this.spacing = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = spacing;
    }
}
