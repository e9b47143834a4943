/*
 * A FrameLayout that inflates a RecyclerView and an empty placeholder and shows one of the two.
 * Every constructor runs initViews, and the adapter, layout manager and item decorations are
 * passed straight to the inner RecyclerView. The wrapper does not watch the adapter, so after
 * setting one or changing its items the caller runs refreshState to pick the visible view.
 */
package com.taltevia.uikit.uitemplate.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taltevia.uikit.uitemplate.R;

public class BaseRecyclerViewWrapper extends FrameLayout {

    private RecyclerView recyclerView;
    private ViewGroup emptyPlaceholder;

    public BaseRecyclerViewWrapper(Context context) {
        super(context);
        initViews();
    }

    public BaseRecyclerViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BaseRecyclerViewWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public BaseRecyclerViewWrapper(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Attaching to this wrapper (true) puts the inflated children inside it, which lets
        // findViewById below find both views.
        layoutInflater.inflate(R.layout.recycler_view_wrapper, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.common_recycler_list);
        emptyPlaceholder = (ViewGroup) findViewById(R.id.common_recylcer_empty_placeholder);
    }

    private void showEmptyPlaceholder() {
        recyclerView.setVisibility(GONE);
        emptyPlaceholder.setVisibility(VISIBLE);
    }

    private void showRecyclerView() {
        emptyPlaceholder.setVisibility(GONE);
        recyclerView.setVisibility(VISIBLE);
    }

    public void refreshState() {
        BaseRecyclerViewAdapter adapter = getAdapter();
        // A missing adapter counts as empty; e.g. an adapter with 3 items shows the list, and one
        // with 0 items shows the placeholder.
        if (adapter == null || adapter.getItemCount() == 0) {
            showEmptyPlaceholder();
        } else {
            showRecyclerView();
        }
    }

    public void addItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        recyclerView.addItemDecoration(itemDecoration);
    }

    public BaseRecyclerViewAdapter getAdapter() {
        // The cast relies on setAdapter accepting only a BaseRecyclerViewAdapter.
        return (BaseRecyclerViewAdapter) recyclerView.getAdapter();
    }

    public void setAdapter(BaseRecyclerViewAdapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setEmptyPlaceHolder(View layout) {
        // Clearing first leaves the given view as the placeholder's only content.
        emptyPlaceholder.removeAllViews();
        emptyPlaceholder.addView(layout);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }
}
