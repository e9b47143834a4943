package com.rensarex.toptube.live.backend.google.youtube.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.FrameLayout;

import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The header row, the ad slot and the video rows behind them. */
@RunWith(RobolectricTestRunner.class)
public class ChannelAdapterTest {
    @Test
    public void headerAndAdSlotComeBeforeTheVideos() {
        SearchResult first = new SearchResult();
        SearchResult second = new SearchResult();
        ChannelAdapter adapter = new ChannelAdapter("title", "desc", null, null, -1,
                new SearchListResponse().setItems(Arrays.asList(first, second)));
        assertEquals(4, adapter.getItemCount());
        assertEquals(Arrays.asList(0, 1, 100, 100), Arrays.asList(adapter.getItemViewType(0),
                adapter.getItemViewType(1), adapter.getItemViewType(2), adapter.getItemViewType(3)));

        List<SearchResult> clicked = new ArrayList<>();
        adapter.setOnItemClickListener(clicked::add);
        List<String> bottoms = new ArrayList<>();
        adapter.setOnScrollToBottomListener(() -> bottoms.add("bottom"));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        BaseViewHolder lastRow = adapter.createViewHolderForType(parent, adapter.getItemViewType(3));
        adapter.bindViewHolder(lastRow, 3);
        lastRow.itemView.performClick();
        assertSame(second, clicked.get(0));
        assertEquals(1, bottoms.size());

        // Without results only the header and the ad slot remain; the slot shows the ad and is
        // the bottom.
        ChannelAdapter empty = new ChannelAdapter("title", "desc", null, null, -1, null);
        assertEquals(2, empty.getItemCount());
        empty.setOnScrollToBottomListener(() -> bottoms.add("bottom"));
        View ad = new View(parent.getContext());
        empty.setHeaderView(ad);
        BaseViewHolder slot = empty.createViewHolderForType(parent, 1);
        empty.bindViewHolder(slot, 1);
        assertSame(ad, ((FrameLayout) slot.itemView).getChildAt(0));
        assertEquals(2, bottoms.size());
    }
}
