package com.rensarex.toptube.live.frontend.playlist;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.Thumbnail;
import com.rensarex.toptube.live.R;

/**
 * Shows a playlist item's title, description and thumbnail. The shared layout's ranking and
 * view-count views are hidden.
 */
class VideoViewHolder extends RecyclerView.ViewHolder {

    private TextView titleView;
    private TextView descriptionView;
    private ImageView thumbnailView;

    VideoViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.title);
        descriptionView = (TextView) itemView.findViewById(R.id.description);
        thumbnailView = (ImageView) itemView.findViewById(R.id.thumbnail);

        // Hidden once per holder. bind never makes them visible again.
        itemView.findViewById(R.id.ranking).setVisibility(View.GONE);
        itemView.findViewById(R.id.view_count).setVisibility(View.GONE);
    }

    void bind(PlaylistItem playlistItem) {
        // Each view is made visible first because holders are recycled and an earlier bind may
        // have hidden it. A null anywhere in the chain throws and hides only that view.
        try {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(playlistItem.getSnippet().getTitle());
        } catch (NullPointerException e) {
            titleView.setVisibility(View.GONE);
        }

        try {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(playlistItem.getSnippet().getDescription());
        } catch (NullPointerException e) {
            descriptionView.setVisibility(View.GONE);
        }

        // A null on the path to the thumbnail set hides the image. A null single size only moves
        // on to the next candidate, and with none left the image is hidden too.
        try {
            thumbnailView.setVisibility(View.VISIBLE);
            // Fall back through the available thumbnail sizes until one is found
            Thumbnail thumbnail = playlistItem.getSnippet()
                    .getThumbnails()
                    .getMaxres();
            if (thumbnail == null) {
                thumbnail = playlistItem.getSnippet()
                        .getThumbnails()
                        .getStandard();
            }
            if (thumbnail == null) {
                thumbnail = playlistItem.getSnippet()
                        .getThumbnails()
                        .getHigh();
            }
            if (thumbnail == null) {
                thumbnail = playlistItem.getSnippet()
                        .getThumbnails()
                        .getMedium();
            }
            if (thumbnail == null) {
                thumbnail = playlistItem.getSnippet()
                        .getThumbnails()
                        .getDefault();
            }
            // If every candidate is null, Glide is not called and the image view is hidden, so it
            // shows nothing of an earlier item.
            if (thumbnail != null) {
                Glide.with(itemView.getContext())
                        .load(thumbnail.getUrl())
                        .into(thumbnailView);
            } else {
                thumbnailView.setVisibility(View.GONE);
            }
        } catch (NullPointerException e) {
            thumbnailView.setVisibility(View.GONE);
        }
    }
}
