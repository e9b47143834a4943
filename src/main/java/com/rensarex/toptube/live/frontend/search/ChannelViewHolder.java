/*
 * Fills a channel row of the search list from one SearchResult. The constructor looks up the
 * title, description, thumbnail and subscribe views once and hides the subscriber-count view. The
 * adapter calls bind for each position; bind sets the text, loads the image with Glide and wires
 * the subscribe button to the listener the adapter supplies. Each part is made visible before it
 * is filled and hidden when the result lacks the data, so a recycled row keeps nothing from a
 * previous result.
 */
package com.rensarex.toptube.live.frontend.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.Thumbnail;
import com.rensarex.toptube.live.R;

/**
 * ViewHolder for binding SearchResult according to channel_item layout.
 */
class ChannelViewHolder extends SearchResultViewHolder {

    /**
     * Looked up once in the constructor and reused on every bind, since the holder is recycled
     * across positions.
     */
    private TextView titleView;
    private TextView descriptionView;
    private ImageView thumbnailView;
    private TextView subscribeButton;

    ChannelViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.title);
        descriptionView = (TextView) itemView.findViewById(R.id.description);
        thumbnailView = (ImageView) itemView.findViewById(R.id.thumbnail);
        subscribeButton = (TextView) itemView.findViewById(R.id.subscription_btn);

        // hide subscription-count view
        itemView.findViewById(R.id.subscription_count).setVisibility(View.GONE);
    }

    /**
     * Forwards only the item to the listener; with a null listener the click is ignored.
     */
    private static void notifySubscribe(SearchResultAdapter.SubscribeListener listener, SearchResult item, View view) {
        if (listener != null) {
            listener.onItemSubscribeClick(item);
        }
    }

    /**
     * The subscribe listener is set again at the end of each bind, so a click reports the item now
     * shown and not one this recycled holder showed before.
     */
    @Override
    void bind(final SearchResult item, final SearchResultAdapter.SubscribeListener listener) {
        // update title
        try {
            // Shown again first because an earlier bind of this holder may have hidden it; a null
            // snippet throws below and hides it again.
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(item.getSnippet().getTitle());
        } catch (NullPointerException e) {
            titleView.setVisibility(View.GONE);
        }
        // update description
        try {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(item.getSnippet().getDescription());
        } catch (NullPointerException e) {
            descriptionView.setVisibility(View.GONE);
        }
        // update thumbnail
        try {
            // A null snippet or thumbnails object throws inside this block, and the catch hides
            // the image.
            thumbnailView.setVisibility(View.VISIBLE);
            // Tries the variants in the order getDefault, getMaxres, getStandard, getHigh,
            // getMedium and uses the first non-null one. If all are null, the image is hidden.
            Thumbnail thumbnail = item.getSnippet().getThumbnails().getDefault();
            if (thumbnail == null) {
                thumbnail = item.getSnippet().getThumbnails().getMaxres();
            }
            if (thumbnail == null) {
                thumbnail = item.getSnippet().getThumbnails().getStandard();
            }
            if (thumbnail == null) {
                thumbnail = item.getSnippet().getThumbnails().getHigh();
            }
            if (thumbnail == null) {
                thumbnail = item.getSnippet().getThumbnails().getMedium();
            }
            if (thumbnail != null) {
                //noinspection ConstantConditions
                Glide.with(itemView.getContext())
                        .load(thumbnail.getUrl()).into(thumbnailView);
            } else {
                thumbnailView.setVisibility(View.GONE);
            }
        } catch (NullPointerException e) {
            thumbnailView.setVisibility(View.GONE);
        }
        // set subscribe-button listener
        subscribeButton.setOnClickListener(view -> notifySubscribe(listener, item, view));
    }

}
