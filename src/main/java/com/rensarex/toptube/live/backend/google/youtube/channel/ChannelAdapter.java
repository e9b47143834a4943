/*
 * Backs the channel screen's list: position 0 is the channel header, position 1 is the ad slot,
 * and each later position shows one search result from a list that grows as pages are appended.
 * getItemViewType maps a position to a type, createViewHolderForType builds the matching holder,
 * and bindViewHolder fills it from the stored channel fields, the ad view or the results. Binding
 * the last position calls the scroll-to-bottom listener, which is how the owning screen learns to
 * fetch another page. addResponse and setAdView do not notify the RecyclerView, so callers refresh
 * it themselves.
 */
package com.rensarex.toptube.live.backend.google.youtube.channel;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taltevia.common.log.ErrorLogger;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.rensarex.toptube.live.R;

import java.util.ArrayList;
import java.util.List;

class ChannelAdapter extends RecyclerView.Adapter {
    /**
     * Results from every page received, in arrival order; never null, so getItemCount works before
     * any page arrives.
     */
    private List<SearchResult> results = new ArrayList<>();

    private String channelTitle;
    private long subscriberCount;
    private String channelDescription;
    private String channelBannerUrl;
    private String channelThumbnailUrl;

    private OnItemClickListener itemClickListener;
    private OnScrollToBottomListener scrollListener;
    private OnSubscribeClickListener subscribeListener;

    private View adView;

    interface OnScrollToBottomListener {
        void onScrollToBottom();
    }

    public interface OnItemClickListener {
        void onItemClick(SearchResult result);
    }

    interface OnSubscribeClickListener {
        void onSubscribeClick();
    }

    /**
     * A null response leaves the result list empty, so only the header and ad slot rows are shown.
     */
    ChannelAdapter(String title, String channelDesc, String channelBannerUrl, String channelThumbnailUrl, long subscriberCount, SearchListResponse response) {
        this.channelTitle = title;
        this.channelDescription = channelDesc;
        this.channelBannerUrl = channelBannerUrl;
        this.channelThumbnailUrl = channelThumbnailUrl;
        this.subscriberCount = subscriberCount;

        if (response != null) {
            results.addAll(response.getItems());
        }
    }

    void setAdView(View adView) {
        this.adView = adView;
    }

    void addResponse(SearchListResponse response) {
        if (response == null)
            return;

        results.addAll(response.getItems());
    }

    void setOnScrollToBottomListener(OnScrollToBottomListener listener) {
        this.scrollListener = listener;
    }

    void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    void setOnSubscribeClickListener(OnSubscribeClickListener listener) {
        this.subscribeListener = listener;
    }

    private void onItemClicked(int position, View v) {
        if (itemClickListener != null) {
            // The first two positions are the channel header and the ad slot
            itemClickListener.onItemClick(results.get(position - 2));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolderForType(parent, viewType);
    }

    public BaseViewHolder createViewHolderForType(ViewGroup parent, int viewType) {

        if (1 == viewType) {
            // The ad row gets a bare FrameLayout built in code, which AdViewHolder fills with the
            // ad view later.
            return new AdViewHolder(new FrameLayout(parent.getContext()));
        } else if (viewType == 0) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View headerView = inflater.inflate(R.layout.youtube_channel_title_view, parent, false);
            return new ChannelHeaderViewHolder(headerView);
        } else {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.video_item, parent, false);
            return new VideoViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseViewHolder) holder, position);
    }

    public void bindViewHolder(BaseViewHolder baseHolder, int position) {
        if (baseHolder instanceof ChannelHeaderViewHolder) {
            ((ChannelHeaderViewHolder) baseHolder).bind(channelBannerUrl, channelThumbnailUrl, channelTitle, channelDescription, subscriberCount, subscribeListener);
        } else if (baseHolder instanceof AdViewHolder) {
            // Without an ad yet, the slot's container is left as it is, and this return also skips
            // the scroll-to-bottom check below.
            if (adView == null)
                return;
            ((AdViewHolder)baseHolder).setAdView(adView);
        } else if (baseHolder instanceof VideoViewHolder) {
            try {
                ((VideoViewHolder) baseHolder).bind(results.get(position - 2));
                // The click handler captures this bound position; onItemClicked subtracts 2 from
                // it to reach the result.
                baseHolder.itemView.setOnClickListener(v -> onItemClicked(position, v));
            } catch (NullPointerException e) {
                ErrorLogger.log(e);
            }
        }

        // Example: with 3 results the count is 5, so binding position 4 (results index 2) fires
        // the listener; it fires on every bind of that row, and loadNextPage ignores repeats while
        // a request is pending.
        if (position == getItemCount() - 1 && scrollListener != null) {
            scrollListener.onScrollToBottom();
        }
    }

    @Override
    public int getItemCount() {
        return 2 + results.size();
    }

    @Override
    public int getItemViewType(int position) {
        // These types must match createViewHolderForType: 1 is the ad row, 0 the header, and 100
        // any video row.
        if (1 == position)
            return 1;

        if (position == 0)
            return 0;

        return 100;
    }
}
