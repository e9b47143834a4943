/*
 * Base adapter that holds a list of items. Each bind wires the row's click and long click to an
 * optional ItemListener, passing the item at that position, and calls an optional
 * OnScrollToBottomListener when the last row is bound. Subclasses get this wiring only by calling
 * super.onBindViewHolder.
 */
package com.taltevia.uikit.uitemplate.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

public abstract class BaseRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected List<T> items;

    protected ItemListener<T> itemListener;

    protected OnScrollToBottomListener<T> scrollListener;

    /**
     * Keeps the caller's list itself, not a copy, so clear and addItems also change that list.
     */
    public BaseRecyclerViewAdapter(List<T> initializeItems) {
        items = initializeItems;
    }

    /**
     * Returns true even with no listener set, so the long click always counts as handled.
     */
    private boolean handleLongClick(int position, View view) {
        if (itemListener != null) {
            itemListener.onItemLongClick(items.get(position));
        }
        return true;
    }

    private void handleClick(int position, View view) {
        if (itemListener != null) {
            itemListener.onItemClick(items.get(position));
        }
    }

    public void clear() {
        items.clear();
    }

    public void setItemListener(ItemListener listener) {
        this.itemListener = listener;
    }

    public void setScrollToBottomListener(OnScrollToBottomListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void addItems(List<T> items) {
        this.items.addAll(items);
    }

    // The given list receives the current items after its own and then replaces them.
    public void setItems(List<T> items) {
        items.addAll(this.items);
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Fires on every bind of the last position, e.g. with 20 items each time row 19 is bound,
        // so it can run more than once for the same end of the list.
        if (position == getItemCount() - 1 && scrollListener != null) {
            scrollListener.onScrollToBottom();
        }
        holder.itemView.setOnClickListener((view) -> handleClick(position, view));
        holder.itemView.setOnLongClickListener((view) -> handleLongClick(position, view));
    }

    public interface OnScrollToBottomListener<T> {
        void onScrollToBottom();
    }

    public interface ItemListener<T> {
        void onItemClick(T item);

        void onItemLongClick(T item);
    }
}
