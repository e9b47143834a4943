/*
 * A settings row with a title and a content text: every constructor inflates the setting_text_item
 * layout into this RelativeLayout and keeps its two TextViews, which the setters then update
 * independently.
 */
package com.taltevia.uikit.uitemplate.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevia.uikit.uitemplate.R;

public class SettingTextItem extends RelativeLayout {

    private TextView titleView;
    private TextView contentView;

    public SettingTextItem(Context context) {
        super(context);
        initViews();
    }

    public SettingTextItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SettingTextItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Attached to this view (true), so both TextViews become its children and findViewById can
        // locate them.
        layoutInflater.inflate(R.layout.setting_text_item, this, true);

        titleView = (TextView) findViewById(R.id.setting_text_item_title);
        contentView = (TextView) findViewById(R.id.setting_text_item_content);
    }

    /**
     * Changes only the content view; the title keeps whatever setTitle or the layout gave it.
     */
    public void setContent(String text) {
        contentView.setText(text);
    }

    public void setContentTextColor(int color) {
        contentView.setTextColor(color);
    }

    public void setTitle(String text) {
        titleView.setText(text);
    }

    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }
}
