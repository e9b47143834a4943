/*
 * Adapts a list of SearchResults for a RecyclerView with two row types: results with a channel id
 * become channel rows and all others become video rows. The RecyclerView calls onCreateViewHolder
 * and onBindViewHolder, which hand off to createResultViewHolder and bindViewHolder. Binding
 * passes the current subscribe listener to the holder.
 */
package com.rensarex.toptube.live.frontend.search;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.taltevia.uikit.uitemplate.recyclerview.BaseRecyclerViewAdapter;
import com.google.api.services.youtube.model.SearchResult;
import com.rensarex.toptube.live.R;

import java.util.List;

/**
 * SearchResult Adapter class, support view-type for displaying channel and video result.
 */
class SearchResultAdapter extends BaseRecyclerViewAdapter<SearchResult, RecyclerView.ViewHolder> {

    private SubscribeListener subscribeListener;

    SearchResultAdapter(List<SearchResult> items) {
        super(items);
    }

    /**
     * Any view type other than CHANNEL gets a video row. Rows are inflated without being attached,
     * because the RecyclerView attaches them itself.
     */
    public SearchResultViewHolder createResultViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ItemType.CHANNEL) {
            return new ChannelViewHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.channel_item, parent, false)
            );
        } else {
            return new VideoViewHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.video_item, parent, false)
            );
        }
    }

    /**
     * Holders receive the listener when they are bound, so a new listener only reaches rows bound
     * after this call.
     */
    void setSubscribeListener(SubscribeListener listener) {
        this.subscribeListener = listener;
    }

    public void bindViewHolder(SearchResultViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.bind(this.items.get(position), this.subscribeListener);
    }

    @Override
    public int getItemViewType(int position) {
        // A result with neither a channel id nor a video id is also typed as VIDEO.
        if (this.items.get(position).getId().getChannelId() != null) {
            return ItemType.CHANNEL;
        } else {
            return ItemType.VIDEO;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((SearchResultViewHolder) holder, position);
    }

    @Override
    public SearchResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createResultViewHolder(parent, viewType);
    }

    interface SubscribeListener {

        void onItemSubscribeClick(SearchResult item);

    }

    private interface ItemType {

        int CHANNEL = 0;
        int VIDEO = 1;

    }

}
