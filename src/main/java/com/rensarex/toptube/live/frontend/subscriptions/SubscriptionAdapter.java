/*
 * Adapts a list of YouTube subscriptions to rows inflated from one channel layout, and hands each
 * row its item and the current subscribe-click listener at bind time. The base adapter holds the
 * item list. Removing by id edits that list in place and leaves redrawing to the caller, which
 * must notify the adapter afterwards.
 */
package com.rensarex.toptube.live.frontend.subscriptions;

import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltevia.uikit.uitemplate.recyclerview.BaseRecyclerViewAdapter;
import com.google.api.services.youtube.model.Subscription;
import com.rensarex.toptube.live.R;

import java.util.List;

class SubscriptionAdapter extends BaseRecyclerViewAdapter<Subscription, SubscriptionViewHolder> {
  @Nullable
  private OnSubscribeClickListener subscribeListener;

  SubscriptionAdapter(List<Subscription> items) {
    super(items);
  }

  @Override
  public SubscriptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_item, parent, false);
    return new SubscriptionViewHolder(itemView);
  }

  /**
   * The listener is read on each bind, so one set later reaches only rows bound after that.
   */
  void setOnSubscribeClickListener(@Nullable OnSubscribeClickListener subscribeListener) {
    this.subscribeListener = subscribeListener;
  }

  @Override
  public void onBindViewHolder(SubscriptionViewHolder holder, int position) {
    super.onBindViewHolder(holder, position);

    Subscription item = items.get(position);
    holder.bind(item, subscribeListener);
  }

  void removeSubscription(String subscriptionId) {
    for (Subscription item : items) {
      String itemId = item.getId();
      if (itemId.equals(subscriptionId)) {
        // Only the first match is removed. The break ends the for-each loop before it steps on
        // over the changed list, which would throw ConcurrentModificationException.
        items.remove(item);
        break;
      }
    }
  }

  interface OnSubscribeClickListener {
    void onItemSubscribeClick(Subscription item);
  }
}
