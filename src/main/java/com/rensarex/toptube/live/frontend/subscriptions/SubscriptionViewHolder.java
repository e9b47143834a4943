/*
 * Holds the views of one subscription row and fills them from a Subscription. The constructor sets
 * what is the same for every row: an unsubscribe label, a minus icon above it, its text color
 * selector, and the subscriber count view hidden. bind sets the per-item title, a badge for new
 * uploads, the description, a circle-cropped thumbnail and the button's click handler. It resets
 * each of these on every call, so a recycled row keeps nothing of its last item.
 */
package com.rensarex.toptube.live.frontend.subscriptions;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.api.services.youtube.model.Subscription;
import com.google.api.services.youtube.model.Thumbnail;
import com.rensarex.toptube.live.R;

class SubscriptionViewHolder extends RecyclerView.ViewHolder {
  private TextView titleView;
  private TextView descriptionView;
  private ImageView thumbnailView;
  private TextView subscribeButton;

  @SuppressLint("ResourceType")
  SubscriptionViewHolder(@NonNull View itemView) {
    super(itemView);

    titleView = itemView.findViewById(R.id.title);
    descriptionView = itemView.findViewById(R.id.description);
    thumbnailView = itemView.findViewById(R.id.thumbnail);
    subscribeButton = itemView.findViewById(R.id.subscription_btn);

    // The icon goes in the top slot, so it sits above the button's label.
    Drawable iconDrawable = AppCompatResources.getDrawable(itemView.getContext(), R.drawable.selector_ic_minus);
    subscribeButton.setCompoundDrawablesWithIntrinsicBounds(null, iconDrawable, null, null);

    // A color state list is loaded from a drawable resource id; the ResourceType suppression on
    // the constructor covers this mix of resource kinds.
    ColorStateList color = AppCompatResources.getColorStateList(itemView.getContext(), R.drawable.selector_unsubscription_btn_text);
    subscribeButton.setTextColor(color);
    subscribeButton.setText(R.string.label_unsubscription);

    itemView.findViewById(R.id.subscription_count)
        .setVisibility(View.GONE);
  }

  /**
   * With no listener set, a click is ignored.
   */
  private static void dispatchSubscribeClick(@Nullable SubscriptionAdapter.OnSubscribeClickListener listener,
                                             Subscription item, View view) {
    if (listener != null) {
      listener.onItemSubscribeClick(item);
    }
  }

  void bind(Subscription item, @Nullable SubscriptionAdapter.OnSubscribeClickListener listener) {

    titleView.setText(item.getSnippet().getTitle());

    // A positive newItemCount puts the badge left of the title. Otherwise all title drawables are
    // cleared, since a recycled view may still carry the badge from its earlier item.
    if (item.getContentDetails().getNewItemCount() > 0L) {
      titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_newbadge, 0, 0, 0);
    } else {
      titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }
    descriptionView.setText(item.getSnippet().getDescription());

    // Uses the first non-null of five thumbnails, tried in this fixed order. If all are null, no
    // image is loaded and thumbnailView is hidden, so it shows nothing of an earlier row.
    Thumbnail thumbnail = item.getSnippet().getThumbnails()
        .getDefault();
    if (thumbnail == null) {
      thumbnail = item.getSnippet().getThumbnails()
          .getMaxres();
    }
    if (thumbnail == null) {
      thumbnail = item.getSnippet().getThumbnails()
          .getStandard();
    }
    if (thumbnail == null) {
      thumbnail = item.getSnippet().getThumbnails()
          .getHigh();
    }
    if (thumbnail == null) {
      thumbnail = item.getSnippet().getThumbnails()
          .getMedium();
    }
    if (thumbnail != null) {
      thumbnailView.setVisibility(View.VISIBLE);
      Glide.with(itemView.getContext())
          .load(thumbnail.getUrl())
          .apply(RequestOptions.circleCropTransform())
          .into(thumbnailView);
    } else {
      thumbnailView.setVisibility(View.GONE);
    }

    // The lambda captures this item and listener, so a recycled row's button always reports the
    // item bound last.
    subscribeButton.setOnClickListener(view -> dispatchSubscribeClick(listener, item, view));

  }
}
