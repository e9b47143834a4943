/*
 * Common supertype for the player screen's rows, so PlayerAdapter can create and bind every row
 * kind through one type.
 */
package com.rensarex.toptube.live.backend.google.youtube.player;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base ViewHolder for {@link YouTubePlayerActivity}.
 *
 */
abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    BaseViewHolder(View itemView) {
        super(itemView);
    }

}
