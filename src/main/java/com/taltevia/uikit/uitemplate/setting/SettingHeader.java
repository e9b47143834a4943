/*
 * A settings section header: a RelativeLayout that inflates the setting_header layout into itself
 * in every constructor and forwards text, color and icon calls to the one title TextView found
 * there.
 */
package com.taltevia.uikit.uitemplate.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevia.uikit.uitemplate.R;

public class SettingHeader extends RelativeLayout {
    private TextView titleView;

    public SettingHeader(Context context) {
        super(context);
        initViews();
    }

    public SettingHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SettingHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        layoutInflater.inflate(R.layout.setting_header, this, true);

        titleView = (TextView) findViewById(R.id.setting_header_title);
    }

    /**
     * Puts the drawable resource to the left of the title and none on the other sides; an id of 0
     * removes the left icon.
     */
    public void setDrawable(int resourceId) {
        titleView.setCompoundDrawablesWithIntrinsicBounds(resourceId, 0, 0, 0);
    }

    public void setText(String text) {
        titleView.setText(text);
    }

    public void setTextColor(int color) {
        titleView.setTextColor(color);
    }
}
