/*
 * Drives PlayerAdapter without a RecyclerView. It is built with a title, description, DateTime,
 * -1, a channel and a first page of playlist items, which follow four fixed rows. One test adds a
 * null page. The other binds one item view holder first to a full item and then to one that has
 * only a title, and checks that the rebind hides the thumbnail and that a click reports the item
 * the row is bound to at that moment.
 */
package com.rensarex.toptube.live.backend.google.youtube.player;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.api.client.util.DateTime;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemListResponse;
import com.google.api.services.youtube.model.PlaylistItemSnippet;
import com.google.api.services.youtube.model.Thumbnail;
import com.google.api.services.youtube.model.ThumbnailDetails;
import com.rensarex.toptube.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The player's rows when a further page of the playlist fails (the activity adds a null page), and
 * a row bound again to an item that lacks some of its snippet.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerAdapterTest {
    @Test
    public void aNullPageAddsNoRows() {
        PlayerAdapter adapter = new PlayerAdapter("video", "desc", new DateTime(0), -1, "channel",
                new PlaylistItemListResponse().setItems(Collections.singletonList(new PlaylistItem())));
        adapter.addItems(null);
        // The four fixed rows and the one item stay.
        assertEquals(5, adapter.getItemCount());
    }

    @Test
    public void aRowReboundToAnItemWithoutThumbnailsOrDateShowsAndOpensThatItem() {
        PlaylistItem first = new PlaylistItem().setSnippet(new PlaylistItemSnippet().setTitle("first")
                .setPublishedAt(new DateTime(0)).setThumbnails(new ThumbnailDetails()
                        .setDefault(new Thumbnail().setUrl("http://127.0.0.1/thumbnails/first.png"))));
        PlaylistItem second = new PlaylistItem().setSnippet(new PlaylistItemSnippet().setTitle("second"));
        PlayerAdapter adapter = new PlayerAdapter("video", "desc", new DateTime(0), -1, "channel",
                new PlaylistItemListResponse().setItems(Arrays.asList(first, second)));
        List<PlaylistItem> opened = new ArrayList<>();
        adapter.setItemClickListener(opened::add);
        BaseViewHolder row = adapter.createItemViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 100);
        // Position 4 is the first item after the fixed rows 0 to 3, and 5 is the second item, so
        // the same holder is rebound from the first item to the second.
        adapter.bindItemViewHolder(row, 4);
        adapter.bindItemViewHolder(row, 5);
        assertEquals("second", ((TextView) row.itemView.findViewById(R.id.videoTitleView)).getText());
        // GONE shows that the rebind hides the thumbnail left from the first item.
        assertEquals(View.GONE, row.itemView.findViewById(R.id.videoThumbnailView).getVisibility());
        row.itemView.performClick();
        // Only the second item is reported, because the click follows the latest bind.
        assertEquals(Collections.singletonList(second), opened);
    }
}
