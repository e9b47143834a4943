/*
 * Common parent type for the channel list's header, ad and video row holders.
 */
package com.rensarex.toptube.live.backend.google.youtube.channel;

import android.support.v7.widget.RecyclerView;
import android.view.View;

abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    BaseViewHolder(View itemView) {
        super(itemView);
    }
}
