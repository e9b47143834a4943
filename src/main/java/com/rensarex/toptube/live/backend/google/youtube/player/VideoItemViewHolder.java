/*
 * Shows one playlist entry: a thumbnail loaded by Glide from a URL, a title and a formatted date.
 * Each of them is hidden on its own when its value is null or empty.
 */
package com.rensarex.toptube.live.backend.google.youtube.player;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rensarex.toptube.live.R;

/**
 * Holds playlist items.
 *
 */
class VideoItemViewHolder extends BaseViewHolder {

    private ImageView thumbnailView;
    private TextView titleView;
    private TextView publishedDateView;

    VideoItemViewHolder(View itemView) {
        super(itemView);
        thumbnailView = (ImageView) itemView.findViewById(R.id.videoThumbnailView);
        titleView = (TextView) itemView.findViewById(R.id.videoTitleView);
        publishedDateView = (TextView) itemView.findViewById(R.id.videoPublishedDateView);
    }

    /**
     * Binds the thumbnail, title and published date to this ViewHolder.
     */
    void bind(String thumbnailUrl,
              String title,
              String publishedDate) {
        // Each field sets its visibility in both branches because rows are recycled; without the
        // GONE branch, an earlier item's image or text could stay visible.
        if (thumbnailUrl != null && !thumbnailUrl.isEmpty()) {
            // Glide loads the image asynchronously into the view, with the request tied to the
            // item view's context.
            Glide.with(itemView.getContext()).load(thumbnailUrl).into(thumbnailView);
            thumbnailView.setVisibility(View.VISIBLE);
        } else {
            thumbnailView.setVisibility(View.GONE);
        }

        if (title != null && !title.isEmpty()) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (publishedDate != null && !publishedDate.isEmpty()) {
            publishedDateView.setText(publishedDate);
            publishedDateView.setVisibility(View.VISIBLE);
        } else {
            publishedDateView.setVisibility(View.GONE);
        }
    }

}
