/*
 * Shows the channel row of the player screen: the channel title plus a subscribe button whose
 * clicks go to a listener that PlayerAdapter hands in on every bind.
 */
package com.rensarex.toptube.live.backend.google.youtube.player;

import android.view.View;
import android.widget.TextView;

import com.rensarex.toptube.live.R;

class ChannelViewHolder extends BaseViewHolder {

    private TextView channelTitleView;
    private TextView subscribeButton;

    ChannelViewHolder(View itemView) {
        super(itemView);
        channelTitleView = (TextView) itemView.findViewById(R.id.channelTitleView);
        subscribeButton = (TextView) itemView.findViewById(R.id.subscriptionBtn);
    }

    // Subscribe button clicked!
    private static void notifySubscribe(PlayerAdapter.OnSubscribeClickListener listener,
                                 View view) {
        if (listener != null) {
            listener.onSubscribeClick();
        }
    }

    void bind(String channelTitle,
              final PlayerAdapter.OnSubscribeClickListener subscribeListener) {
        // A null or empty title hides the whole row and returns before the button is wired, so a
        // recycled holder keeps its earlier click listener but is not shown.
        if (channelTitle == null || channelTitle.isEmpty()) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        channelTitleView.setText(channelTitle);
        // The listener captured here is checked when the button is clicked; a null listener makes
        // the click do nothing.
        subscribeButton.setOnClickListener(view ->
                notifySubscribe(subscribeListener, view));
    }
}
