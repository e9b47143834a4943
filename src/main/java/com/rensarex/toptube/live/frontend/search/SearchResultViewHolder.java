package com.rensarex.toptube.live.frontend.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.api.services.youtube.model.SearchResult;

/**
 * ViewHolder for binding SearchResult according to layout.
 */
abstract class SearchResultViewHolder extends RecyclerView.ViewHolder {

    /**
     * Subclasses must fully reset their views in bind, since RecyclerView reuses holders across
     * items.
     */
    public SearchResultViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Bind item with SearchResultAdapter.SubscribeListener listener instance.
     *
     * @param item     SearchResult item to bind with
     * @param listener Subscribe listener to set on attached subscribe-click listener
     */
    abstract void bind(SearchResult item, SearchResultAdapter.SubscribeListener listener);

}
