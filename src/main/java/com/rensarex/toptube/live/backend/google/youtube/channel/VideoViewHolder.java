/*
 * Fills one video row from a search result's snippet: title, description and the largest thumbnail
 * available, while the layout's ranking and view count views are hidden.
 */
package com.rensarex.toptube.live.backend.google.youtube.channel;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.Thumbnail;
import com.rensarex.toptube.live.R;

class VideoViewHolder extends BaseViewHolder {

    private TextView titleView;
    private ImageView thumbnailView;
    private TextView descriptionView;

    VideoViewHolder(View itemView) {
        super(itemView);

        titleView = (TextView) itemView.findViewById(R.id.title);
        descriptionView = (TextView)itemView.findViewById(R.id.description);
        thumbnailView = (ImageView) itemView.findViewById(R.id.thumbnail);

        // The shared video_item layout has ranking and view count views that this holder never
        // fills, so they are hidden once per holder.
        itemView.findViewById(R.id.ranking).setVisibility(View.GONE);
        itemView.findViewById(R.id.view_count).setVisibility(View.GONE);
    }

    void bind(SearchResult data) {

        try {
            // Each part is made visible first so a recycled row hidden earlier shows again; only a
            // NullPointerException, such as from a missing snippet, hides it.
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(data.getSnippet().getTitle());
        } catch (NullPointerException e) {
            titleView.setVisibility(View.GONE);
        }

        try {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(data.getSnippet().getDescription());
        } catch (NullPointerException e) {
            descriptionView.setVisibility(View.GONE);
        }

        try {
            thumbnailView.setVisibility(View.VISIBLE);

            // Fall back through the available thumbnail sizes
            Thumbnail thumbnail = data.getSnippet().getThumbnails().getMaxres();
            if (thumbnail == null)
                thumbnail = data.getSnippet().getThumbnails().getStandard();
            if (thumbnail == null)
                thumbnail = data.getSnippet().getThumbnails().getHigh();
            if (thumbnail == null)
                thumbnail = data.getSnippet().getThumbnails().getMedium();
            if (thumbnail == null)
                thumbnail = data.getSnippet().getThumbnails().getDefault();
            // A null thumbnails object throws and hides the view in the catch below, while all
            // sizes being null starts no load and leaves the view visible.
            if (thumbnail != null)
                Glide.with(itemView.getContext()).load(thumbnail.getUrl()).into(thumbnailView);
        } catch (NullPointerException e) {
            thumbnailView.setVisibility(View.GONE);
        }
    }
}
