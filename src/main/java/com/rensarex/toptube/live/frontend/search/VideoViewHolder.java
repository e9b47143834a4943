/*
 * Fills a video row of the search list from one SearchResult with its title, description and
 * Glide-loaded thumbnail. The constructor hides the ranking and view-count views that this layout
 * carries. The adapter calls bind for each position; bind makes each part visible before filling
 * it and hides it when the result lacks the data, so a recycled row keeps nothing from an earlier
 * item.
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
 * ViewHolder for binding SearchResult according to video_item layout.
 */
class VideoViewHolder extends SearchResultViewHolder {

    /**
     * Found once per holder and refilled on each bind.
     */
    private TextView titleView;
    private TextView descriptionView;
    private ImageView thumbnailView;

    VideoViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.title);
        descriptionView = (TextView) itemView.findViewById(R.id.description);
        thumbnailView = (ImageView) itemView.findViewById(R.id.thumbnail);

        // hide ranking and view-count views
        itemView.findViewById(R.id.ranking).setVisibility(View.GONE);
        itemView.findViewById(R.id.view_count).setVisibility(View.GONE);
    }

    @Override
    void bind(SearchResult item, SearchResultAdapter.SubscribeListener listener) {
        // update title
        try {
            // Made visible first because a previous bind of this recycled holder may have hidden
            // it; a null snippet throws and hides it again.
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
            // A null snippet or thumbnails object throws inside this block and the catch hides the
            // image; when all five variants are null, the else branch hides it.
            thumbnailView.setVisibility(View.VISIBLE);
            // Fallback order is getMaxres, getStandard, getHigh, getMedium, getDefault, so the
            // variant the channel holder tries first is tried last here.
            Thumbnail thumbnail = item.getSnippet().getThumbnails().getMaxres();
            if (thumbnail == null) {
                thumbnail = item.getSnippet().getThumbnails().getStandard();
            }
            if (thumbnail == null) {
                thumbnail = item.getSnippet().getThumbnails().getHigh();
            }
            if (thumbnail == null) {
                thumbnail = item.getSnippet().getThumbnails().getMedium();
            }
            if (thumbnail == null) {
                thumbnail = item.getSnippet().getThumbnails().getDefault();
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
    }

}
