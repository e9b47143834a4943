package com.rensarex.toptube.live.backend.google.youtube.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.FrameLayout;

import com.google.api.client.util.DateTime;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemListResponse;
import com.google.api.services.youtube.model.PlaylistItemSnippet;
import com.google.api.services.youtube.model.ThumbnailDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The four fixed rows above the playlist's items. */
@RunWith(RobolectricTestRunner.class)
public class PlayerAdapterTest {
    private static PlaylistItem item(String title) {
        return new PlaylistItem().setSnippet(new PlaylistItemSnippet().setTitle(title)
                .setPublishedAt(new DateTime(0)).setThumbnails(new ThumbnailDetails()));
    }

    @Test
    public void fixedRowsComeBeforeThePlaylistItems() {
        PlaylistItem first = item("first");
        PlaylistItem third = item("third");
        PlayerAdapter adapter = new PlayerAdapter("video", "desc", new DateTime(0), -1, "channel",
                new PlaylistItemListResponse().setItems(Arrays.asList(first, item("second"), third)));
        assertEquals(7, adapter.getItemCount());
        assertEquals(Arrays.asList(0, 1, 2, 3, 100), Arrays.asList(adapter.getItemViewType(0),
                adapter.getItemViewType(1), adapter.getItemViewType(2), adapter.getItemViewType(3),
                adapter.getItemViewType(4)));

        List<PlaylistItem> clicked = new ArrayList<>();
        adapter.setItemClickListener(clicked::add);
        List<String> bottoms = new ArrayList<>();
        adapter.setScrollListener(() -> bottoms.add("bottom"));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        BaseViewHolder row = adapter.createItemViewHolder(parent, 100);
        adapter.bindItemViewHolder(row, 6);
        row.itemView.performClick();
        assertSame(third, clicked.get(0));
        assertEquals(1, bottoms.size());
        adapter.bindItemViewHolder(adapter.createItemViewHolder(parent, 100), 4);
        assertEquals(1, bottoms.size());

        // A null page adds nothing; the fixed rows stay.
        adapter.addItems(null);
        assertEquals(7, adapter.getItemCount());
    }
}
