/*
 * Feeds the player screen's list: four fixed header rows come first (a frame holding footerView,
 * then the title, channel and description rows), followed by the playlist items from position 4
 * on. getItemViewType maps positions 0 to 3 onto types 0 to 3 and every later position onto 100.
 * createItemViewHolder turns each type into its holder, and bindItemViewHolder fills that holder
 * from the video fields given to the constructor or from the item list. The activity grows the
 * list through addItems and sets listeners for item clicks, subscribe clicks and reaching the last
 * row, which it uses to fetch the next page.
 */
package com.rensarex.toptube.live.backend.google.youtube.player;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taltevia.common.log.ErrorLogger;
import com.google.api.client.util.DateTime;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemListResponse;
import com.google.api.services.youtube.model.PlaylistItemSnippet;
import com.google.api.services.youtube.model.Thumbnail;
import com.google.api.services.youtube.model.ThumbnailDetails;
import com.rensarex.toptube.live.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

class PlayerAdapter extends RecyclerView.Adapter {

    private String videoTitle;
    private String videoDescription;
    private String publishedDate;
    /**
     * -1 stands for an unknown count and makes TitleViewHolder hide the count.
     */
    private long viewCount = -1;
    private String channelTitle;
    /**
     * Shown in the frame row at position 0; while it is null, binding leaves that row as it is.
     */
    private View footerView;

    interface OnScrollToBottomListener {
        void onScrollToBottom();
    }

    private OnScrollToBottomListener scrollListener;

    interface OnSubscribeClickListener {
        void onSubscribeClick();
    }

    private OnSubscribeClickListener subscribeListener;

    public interface OnItemClickListener {
        void onItemClick(PlaylistItem item);
    }

    private OnItemClickListener itemClickListener;

    /**
     * Playlist items in load order; the item at index i is shown at adapter position i + 4.
     */
    private List<PlaylistItem> items = new ArrayList<>();

    PlayerAdapter(String videoTitle, String videoDescription,
                  DateTime date,
                  long viewCount, String channelTitle,
                  PlaylistItemListResponse response) {
        this.videoTitle = videoTitle;
        this.videoDescription = videoDescription;
        // The date is formatted once here, in the default locale's medium date style, so
        // DescriptionViewHolder only receives text.
        publishedDate = DateFormat.getDateInstance(DateFormat.MEDIUM)
                .format(date.getValue());
        this.viewCount = viewCount;
        this.channelTitle = channelTitle;

        // A null response, as the activity passes when there is no playlist or the request failed,
        // leaves the list empty, so only the header rows show.
        if (response != null) {
            items.addAll(response.getItems());
        }
    }

    private void onItemClicked(int position, View view) {
        if (itemClickListener != null) {
            // Adapter positions are shifted back by the four header rows: a click at position 5
            // opens items.get(1).
            itemClickListener.onItemClick(items.get(position - 4));
        }
    }

    /**
     * Factory method to create a ViewHolder with the correct type.
     */
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType; any value outside 0 to 3 falls through to the
        // playlist row holder.
        if (viewType == 0) {
            // Type 0 gets a bare FrameLayout built in code rather than inflated, so setContent can
            // swap its only child.
            return new FrameViewHolder(new FrameLayout(parent.getContext()));
        } else if (1 == viewType) {
            return new TitleViewHolder(LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.youtube_player_video_title_view, parent, false));
        } else if (2 == viewType) {
            return new ChannelViewHolder(LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.youtube_player_channel_view, parent, false));
        } else if (3 == viewType) {
            return new DescriptionViewHolder(LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.youtube_player_video_description_view, parent, false));
        } else {
            return new VideoItemViewHolder(LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.youtube_player_video_item_view, parent, false));
        }
    }

    /**
     * Only stores the view; the caller must call notifyDataSetChanged before the frame row shows
     * it.
     */
    void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    void addItems(PlaylistItemListResponse response) {
        if (response == null) {
            return;
        }
        // Appends without checking for duplicates; the caller notifies the adapter itself.
        items.addAll(response.getItems());
    }

    void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    void setScrollListener(OnScrollToBottomListener listener) {
        scrollListener = listener;
    }

    void setSubscribeListener(OnSubscribeClickListener listener) {
        subscribeListener = listener;
    }

    public void bindItemViewHolder(BaseViewHolder holder, final int position) {
        // Holders are told apart by their class, which matches the view type chosen for their
        // position.
        if (holder instanceof FrameViewHolder) {
            if (footerView == null) {
                return;
            }
            ((FrameViewHolder) holder).setContent(footerView);
        } else if (holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).bind(videoTitle, viewCount);
        } else if (holder instanceof ChannelViewHolder) {
            ((ChannelViewHolder) holder).bind(channelTitle, subscribeListener);
        } else if (holder instanceof DescriptionViewHolder) {
            ((DescriptionViewHolder) holder).bind(publishedDate, videoDescription);
        } else if (holder instanceof VideoItemViewHolder) {
            // A missing snippet throws here. The exception is logged and the recycled row keeps
            // whatever it showed before.
            try {
                final PlaylistItemSnippet snippet = items.get(position - 4).getSnippet();
                final ThumbnailDetails thumbnails = snippet.getThumbnails();

                // If getMaxres() gives no thumbnail, getDefault() is tried. If both are null, or
                // there are no thumbnails, a null URL is passed and the image is hidden; so is a
                // missing date.
                Thumbnail thumbnail = thumbnails == null ? null : thumbnails.getMaxres();
                if (thumbnail == null && thumbnails != null) {
                    thumbnail = thumbnails.getDefault();
                }

                ((VideoItemViewHolder) holder).bind(thumbnail == null ? null : thumbnail.getUrl(),
                        snippet.getTitle(),
                        snippet.getPublishedAt() == null ? null
                                : DateFormat.getDateInstance(DateFormat.MEDIUM).format(snippet.getPublishedAt().getValue())
                );
                // The lambda captures this bind's position; a later bind of the same holder
                // replaces it with the current position.
                holder.itemView.setOnClickListener(view -> {
                    onItemClicked(position, view);
                });
            } catch (NullPointerException e) {
                ErrorLogger.log(e);
            }
        }

        // Trigger the next PlaylistItems query when scroll reaches the last item
        if (position == (getItemCount() - 1) &&
                scrollListener != null) {
            // This runs for every row kind: with an empty item list the description row at
            // position 3 is last, so binding it also asks for a page.
            scrollListener.onScrollToBottom();
        }
    }

    @Override
    public int getItemCount() {
        // Offset PlaylistItems by the four header rows.
        return items.size() + 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to 3 are the header rows, each with its own type; 100 marks every playlist
        // row.
        if (position == 0) {
            return 0;
        } else if (1 == position) {
            return 1;
        } else if (2 == position) {
            return 2;
        } else if (3 == position) {
            return 3;
        }

        return 100;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder only returns BaseViewHolder subclasses.
        bindItemViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

}
