/*
 * Fills the channel header row: banner, round thumbnail, title, subscriber count, description and
 * a subscribe button. Each optional part is hidden when its value is missing, null or empty and
 * shown otherwise, so a recycled row never keeps another channel's visibility. Images load through
 * Glide, and when a banner URL exists the thumbnail load is started from the banner request's
 * callbacks.
 */
package com.rensarex.toptube.live.backend.google.youtube.channel;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.rensarex.toptube.live.R;

import java.text.NumberFormat;

class ChannelHeaderViewHolder extends BaseViewHolder {

    private ImageView bannerView;
    private ImageView thumbnailView;
    private TextView titleView;
    private TextView subscriberCountView;
    private TextView descriptionView;
    private TextView subscribeButton;

    ChannelHeaderViewHolder(View itemView) {
        super(itemView);

        // These IDs must exist in the inflated header layout; findViewById returns null otherwise
        // and bind then fails.
        bannerView =  itemView.findViewById(R.id.bannerImageView);
        thumbnailView =  itemView.findViewById(R.id.thumbnailView);
        titleView =  itemView.findViewById(R.id.titleView);
        subscriberCountView =  itemView.findViewById(R.id.subscriberCountView);
        subscribeButton =  itemView.findViewById(R.id.subscriptionBtn);
        descriptionView =  itemView.findViewById(R.id.channelDescView);
    }

    void bind(String channelBannerUrl, final String channelThumbnailUrl, String title, String desc, long subscriberCount, ChannelAdapter.OnSubscribeClickListener subscribeListener) {

        // With no banner, or when it fails to load, the thumbnail is shown at once; otherwise once
        // the banner has loaded.
        if (channelBannerUrl == null || channelBannerUrl.isEmpty()) {
            bannerView.setVisibility(View.GONE);
            showThumbnail(channelThumbnailUrl);
        } else {
            // centerCrop scales the banner to fill the view and crops the overflow.
            RequestOptions options = new RequestOptions().centerCrop();
            Glide.with(itemView.getContext()).load(channelBannerUrl).apply(options).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    showThumbnail(channelThumbnailUrl);
                    // Returning false leaves failure handling to Glide.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    showThumbnail(channelThumbnailUrl);
                    // Returning false also lets Glide place the loaded banner into bannerView as
                    // usual.
                    return false;
                }
            }).into(bannerView);
            // The banner view is shown as soon as the load starts, before any image has arrived.
            bannerView.setVisibility(View.VISIBLE);
        }

        // -1 means the count is unknown, the value the channel screen passes when it has none.
        // Example: 1234567 is shown with the locale's grouping, such as 1,234,567.
        if (subscriberCount != -1) {
            subscriberCountView.setText(itemView.getResources().getString(R.string.label_subscriber_count, NumberFormat.getInstance().format(subscriberCount)));
            subscriberCountView.setVisibility(View.VISIBLE);
        } else {
            subscriberCountView.setVisibility(View.GONE);
        }

        if (title == null || title.isEmpty()) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }

        if (desc == null || desc.isEmpty()) {
            descriptionView.setVisibility(View.GONE);

        } else {
            descriptionView.setText(desc);
            descriptionView.setVisibility(View.VISIBLE);
        }

        // The listener is captured per bind, so a recycled row calls the listener from its latest
        // bind; a null listener is allowed.
        subscribeButton.setOnClickListener(v -> onSubscribeClicked(subscribeListener, v));
    }

    private void showThumbnail(String channelThumbnailUrl) {
        if (channelThumbnailUrl == null || channelThumbnailUrl.isEmpty()) {
            thumbnailView.setVisibility(View.GONE);
        } else {
            // circleCropTransform crops the thumbnail into a circle.
            Glide.with(itemView.getContext()).load(channelThumbnailUrl).apply(RequestOptions.circleCropTransform()).into(thumbnailView);
            thumbnailView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static, so it reads nothing from the holder; with a null listener the click does nothing.
     */
    private static void onSubscribeClicked(ChannelAdapter.OnSubscribeClickListener subscribeListener, View v) {

        if (subscribeListener != null) {
            subscribeListener.onSubscribeClick();
        }
    }
}
