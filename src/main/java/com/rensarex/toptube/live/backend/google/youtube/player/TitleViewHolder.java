/*
 * Shows the video title row with an optional view count, hiding the count when it is unknown and
 * hiding the whole row when there is no title.
 */
package com.rensarex.toptube.live.backend.google.youtube.player;

import android.view.View;
import android.widget.TextView;

import com.rensarex.toptube.live.R;

import java.text.NumberFormat;

class TitleViewHolder extends BaseViewHolder {
    private TextView titleView;
    private TextView viewCountView;

    TitleViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.videoTitleView);
        viewCountView = (TextView) itemView.findViewById(R.id.videoViewCountView);
    }

    void bind(String title, long viewCount) {
        if (title == null || title.isEmpty()) {
            itemView.setVisibility(View.GONE);
        } else {
            itemView.setVisibility(View.VISIBLE);
            titleView.setText(title);
            // -1 is the unknown marker carried through the intent and the adapter; any other
            // value, even 0, is shown.
            if (viewCount != -1) {
                // NumberFormat groups digits by the default locale, so 1234567 shows as 1,234,567
                // in an English locale.
                viewCountView.setText(itemView.getResources().
                        getString(R.string.label_view_count,
                                NumberFormat.getInstance().
                                        format(viewCount)));
                viewCountView.setVisibility(View.VISIBLE);
            } else {
                viewCountView.setVisibility(View.GONE);
            }
        }
    }

}
