/*
 * Launches MainActivity with native graphics and waits until the first playlist row has its
 * thumbnail. It then draws the decor view into a PNG, taps the toolbar's navigation button, lets
 * the drawer animation run and saves a second PNG. The paths are relative to the working
 * directory, so FileOutputStream throws if the target folder does not exist.
 */
package com.rensarex.toptube.live;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.rensarex.toptube.live.frontend.main.MainActivity;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The README's start command: starts the app as its users do (the manifest's Application, then
 * the launcher MainActivity) with the data-API stand-in running, and saves the screen it shows to
 * target/main-screen.png, then with its drawer open to
 * target/main-screen-drawer.png. Not a test: surefire runs it only when named with -Dtest.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {
    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void start() throws IOException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.common_recycler_list);
        AppRule.waitFor(() -> list.getAdapter() != null);
        // The thumbnails arrive through Glide, from the stand-in.
        AppRule.waitFor(() -> list.getChildCount() > 0
                && ((ImageView) list.getChildAt(0).findViewById(R.id.thumbnail)).getDrawable() != null);
        View screen = activity.getWindow().getDecorView();
        save(screen, "target/main-screen.png");
        // The toolbar's navigation button opens the drawer, as a user's tap does.
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Clicks every ImageButton child of the toolbar; the navigation button is among them.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // Advances the looper's clock by two seconds so the drawer's opening animation has ended
        // before the second capture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        save(screen, "target/main-screen-drawer.png");
    }

    private static void save(View screen, String path) throws IOException {
        // The xxhdpi qualifier means a density of 3, so the configured 360x640 dp screen is
        // 1080x1920 pixels, the size measured, laid out and drawn here.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // try-with-resources closes the file even when compress throws.
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
