package com.rensarex.toptube.live.backend.google.youtube.player;

import android.view.View;
import android.view.ViewGroup;

/**
 * Holds {@code FrameLayout} which displays {@code View}s.
 *
 */
class FrameViewHolder extends BaseViewHolder {

    FrameViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Replaces any displayed {@code View}s with the content of the specified {@code View}.
     *
     * @param view the {@code View} to display.
     */
    void setContent(View view) {
        ViewGroup frame = (ViewGroup) itemView;
        // Clears the frame first so that rebinding the same footer does not add a View that
        // already has a parent.
        frame.removeAllViews();
        frame.addView(view);
    }

}
