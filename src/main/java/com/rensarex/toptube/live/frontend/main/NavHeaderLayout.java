/*
 * Drawer header that shows a member panel with a profile image and text, or a non-member panel.
 * Every constructor inflates the same layout into the view, so all six view fields are set before
 * any other method runs. The owner attaches the sign-in and sign-out click listeners, switches
 * panels with setSignStatus and fills the member panel with bindProfile.
 */
package com.rensarex.toptube.live.frontend.main;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.rensarex.toptube.live.R;

public class NavHeaderLayout extends FrameLayout {
  private ImageView profileImage;
  private TextView profileName;
  private TextView signInBtn;
  private TextView signOutBtn;
  private ViewGroup memberContainer;
  private ViewGroup nonMemberContainer;

  public NavHeaderLayout(Context context) {
    super(context);
    initViews();
  }

  public NavHeaderLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  public NavHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews();
  }

  private void initViews() {
    // With attachToRoot true the inflate call returns this layout, so the lookups below search its
    // new children.
    View v = LayoutInflater.from(getContext())
        .inflate(R.layout.nav_header_layout, this, true);
    profileImage = v.findViewById(R.id.profile_image);
    profileName = v.findViewById(R.id.profile_name);
    signInBtn = v.findViewById(R.id.sign_in_btn);
    signOutBtn = v.findViewById(R.id.sign_out_btn);
    memberContainer = v.findViewById(R.id.nav_header_member);
    nonMemberContainer = v.findViewById(R.id.nav_header_non_member);
  }

  /**
   * Glide loads the image asynchronously and crops it to a circle, showing the same drawable as
   * placeholder and on error; the text is set at once.
   */
  void bindProfile(Uri imgUrl, String profileNameContent) {
    RequestOptions options = new RequestOptions();
    options.placeholder(R.drawable.img_profile_1);
    options.error(R.drawable.img_profile_1);
    options.transform(new CircleCrop());
    Glide.with(getContext())
        .load(imgUrl)
        .apply(options)
        .into(profileImage);
    profileName.setText(profileNameContent);
  }

  void setSignInBtnListener(OnClickListener listener) {
    signInBtn.setOnClickListener(listener);
  }

  void setSignOutBtnListener(OnClickListener listener) {
    signOutBtn.setOnClickListener(listener);
  }

  /**
   * Exactly one of the two panels is left visible; the other is GONE and takes no space.
   */
  void setSignStatus(boolean isMember) {
    if (isMember) {
      memberContainer.setVisibility(VISIBLE);
      nonMemberContainer.setVisibility(GONE);
    } else {
      memberContainer.setVisibility(GONE);
      nonMemberContainer.setVisibility(VISIBLE);
    }
  }
}
