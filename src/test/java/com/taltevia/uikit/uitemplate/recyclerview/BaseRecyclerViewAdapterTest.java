package com.taltevia.uikit.uitemplate.recyclerview;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The UI kit's list adapter: new items replace the shown ones. */
@RunWith(RobolectricTestRunner.class)
public class BaseRecyclerViewAdapterTest {
    @Test
    public void setItemsReplacesTheShownItemsAndLeavesTheGivenListAsItIs() {
        BaseRecyclerViewAdapter<String, RecyclerView.ViewHolder> adapter =
                new BaseRecyclerViewAdapter<String, RecyclerView.ViewHolder>(new ArrayList<>(Arrays.asList("old", "older"))) {
                    @Override
                    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        return null;
                    }
                };
        List<String> fresh = new ArrayList<>(Collections.singletonList("new"));
        adapter.setItems(fresh);
        assertEquals(1, adapter.getItemCount());
        assertEquals(Collections.singletonList("new"), fresh);
    }
}
