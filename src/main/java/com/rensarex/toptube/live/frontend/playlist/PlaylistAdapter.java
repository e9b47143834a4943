/*
 * An adapter for playlist items that creates a VideoViewHolder for every row. Creation inflates
 * video_item. Binding first runs the base class bind, then fills the holder from the item at that
 * position. The view-type argument is ignored, so every row uses the same layout.
 */
package com.rensarex.toptube.live.frontend.playlist;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.taltevia.uikit.uitemplate.recyclerview.BaseRecyclerViewAdapter;
import com.google.api.services.youtube.model.PlaylistItem;
import com.rensarex.toptube.live.R;

import java.util.List;

class PlaylistAdapter extends BaseRecyclerViewAdapter<PlaylistItem, RecyclerView.ViewHolder> {

    PlaylistAdapter(List<PlaylistItem> items) {
        super(items);
    }

    public VideoViewHolder onCreateVideoViewHolder(ViewGroup viewGroup, int i) {
        return new VideoViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.video_item, viewGroup, false));
    }

    public void onBindVideoViewHolder(VideoViewHolder videoViewHolder, int i) {
        super.onBindViewHolder(videoViewHolder, i);
        // items is the base class list that the constructor and later addItems calls fill.
        videoViewHolder.bind(items.get(i));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only creates VideoViewHolder instances.
        onBindVideoViewHolder((VideoViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return onCreateVideoViewHolder(viewGroup, i);
    }
}
