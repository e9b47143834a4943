package com.rensarex.toptube.live.backend.google.youtube.player;

import static org.junit.Assert.assertEquals;

import com.google.api.client.util.DateTime;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemListResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The player's rows when a further page of the playlist fails: the activity adds a null page. */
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
}
