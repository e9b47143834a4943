/*
 * Shows the published date and the description under the video title, hiding each part that has no
 * value and hiding the whole row when both are absent.
 */
package com.rensarex.toptube.live.backend.google.youtube.player;

import android.view.View;
import android.widget.TextView;

import com.rensarex.toptube.live.R;

class DescriptionViewHolder extends BaseViewHolder {
    private TextView publishedDateView;
    private TextView descriptionView;

    DescriptionViewHolder(View itemView) {
        super(itemView);
        publishedDateView = (TextView) itemView.findViewById(R.id.videoPublishedDateView);
        descriptionView = (TextView) itemView.findViewById(R.id.videoDescView);
    }

    void bind(String publishedDate, String desc) {
        // The row is gone only when both values are null or empty; either one on its own is enough
        // to show the row.
        if ((publishedDate == null || publishedDate.isEmpty()) &&
                (desc == null || desc.isEmpty())) {
            itemView.setVisibility(View.GONE);
        } else {
            itemView.setVisibility(View.VISIBLE);
            if (publishedDate != null) {
                publishedDateView.setText(itemView.getResources().
                        getString(R.string.msg_published_on, publishedDate));
                publishedDateView.setVisibility(View.VISIBLE);
            } else {
                publishedDateView.setVisibility(View.GONE);
            }

            // Both visibility branches are set explicitly because recycled rows can still carry
            // the state of an earlier bind.
            if (desc != null && !desc.isEmpty()) {
                descriptionView.setText(desc);
                descriptionView.setVisibility(View.VISIBLE);
            } else {
                descriptionView.setVisibility(View.GONE);
            }
        }
    }

}
