// Shared by the ad-network stand-ins (not part of any real library): the ad itself, a solid block
// with the word "Ad", in each network's own colours.
package standin;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public final class AdBlock {
    private AdBlock() {
    }

    public static TextView create(Context context, int heightDp, int textColor, int backgroundColor) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(textColor);
        view.setBackgroundColor(backgroundColor);
        view.setMinHeight((int) (heightDp * context.getResources().getDisplayMetrics().density));
        return view;
    }
}
