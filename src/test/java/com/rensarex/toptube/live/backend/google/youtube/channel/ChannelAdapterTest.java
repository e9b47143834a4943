/*
 * Binds ChannelAdapter's rows directly, outside any RecyclerView, for a channel with no results.
 * The count is 2, and binding the view holder of type 1 at position 1 both puts the ad view into
 * the slot and fires the bottom listener.
 */
package com.rensarex.toptube.live.backend.google.youtube.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The channel's rows when it has no results. */
@RunWith(RobolectricTestRunner.class)
public class ChannelAdapterTest {
    @Test
    public void withoutResultsTheAdSlotShowsTheAdAndIsTheBottom() {
        ChannelAdapter empty = new ChannelAdapter("title", "desc", null, null, -1, null);
        // With no results there are two rows, and row 1 is the ad slot.
        assertEquals(2, empty.getItemCount());
        List<String> bottoms = new ArrayList<>();
        // Records each bottom callback, so the count shows that the bind fired it exactly once.
        empty.setOnScrollToBottomListener(() -> bottoms.add("bottom"));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View ad = new View(parent.getContext());
        // Set before binding, because the bind places this view inside the slot's FrameLayout.
        empty.setAdView(ad);
        BaseViewHolder slot = empty.createViewHolderForType(parent, 1);
        empty.bindViewHolder(slot, 1);
        assertSame(ad, ((FrameLayout) slot.itemView).getChildAt(0));
        assertEquals(1, bottoms.size());
    }
}
