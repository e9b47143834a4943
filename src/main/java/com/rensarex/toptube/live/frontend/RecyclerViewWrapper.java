/*
 * Sets up a recycler wrapper as a vertical list with a text view for the no-data state. Every
 * constructor calls the same setup after the superclass constructor has run, so the view gets the
 * same configuration whether it is inflated from XML or built in code.
 */
package com.rensarex.toptube.live.frontend;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.taltevia.uikit.uitemplate.recyclerview.BaseRecyclerViewWrapper;
import com.taltevia.util.common.DimensionUtils;
import com.rensarex.toptube.live.R;

public class RecyclerViewWrapper extends BaseRecyclerViewWrapper {

    public RecyclerViewWrapper(Context context) {
        super(context);
        setupViews();
    }

    public RecyclerViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    public RecyclerViewWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews();
    }

    public RecyclerViewWrapper(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupViews();
    }

    /**
     * Runs once per instance, from the constructor. It installs the layout manager and hands the
     * finished placeholder to the base class through setEmptyPlaceHolder.
     */
    private void setupViews() {
        // A LinearLayoutManager built from only a context lays items out vertically.
        setLayoutManager(new LinearLayoutManager(getContext()));
        TextView noDataIndicatorView = new TextView(getContext());
        noDataIndicatorView.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.img_placeholder, 0, 0);
        // setCompoundDrawablePadding takes pixels, so the 24 dp gap between the top image and the
        // text is converted first.
        noDataIndicatorView.setCompoundDrawablePadding(DimensionUtils.dpToPx(getContext(), 24));
        noDataIndicatorView.setText(R.string.msg_no_data);
        noDataIndicatorView.setTextColor(0xFF8b8b8b);
        // The size is given explicitly in dp, not sp, so it does not follow the user's font scale.
        noDataIndicatorView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        setEmptyPlaceHolder(noDataIndicatorView);
    }
}
