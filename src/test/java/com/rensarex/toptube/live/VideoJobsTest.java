/*
 * Checks the drawer's categories and the paging of the live playlist on MainActivity, then the
 * player screen that a playlist row opens. playlist waits for a non-empty adapter, which the later
 * steps need before they scroll or tap. Paging is driven by scrolling to the last row: the first
 * page brings 50 items and the last page 5 more. The player test also holds background work to
 * check that binding the last row a second time, while a page is still being fetched, asks for
 * nothing more.
 */
package com.rensarex.toptube.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.rensarex.toptube.live.backend.google.youtube.player.YouTubePlayerActivity;
import com.rensarex.toptube.live.frontend.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import io.reactivex.schedulers.TestScheduler;

/** Live playlists in the drawer, and the player. */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {
    @Rule
    public final AppRule app = new AppRule();

    private static RecyclerView playlist(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.common_recycler_list);
        AppRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    @Test
    public void drawerListsConfiguredCategoriesAndPlaylistsPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The scheduled category has an empty id in the defaults, so it is left out.
        assertEquals(Arrays.asList("Subscriptions", "Live", "Sports", "Gaming", "News", "Technology",
                "Animals", "Settings"), AppRule.drawerLabels(activity));

        RecyclerView list = playlist(activity);
        // The first page alone holds 50 rows.
        assertEquals(50, list.getAdapter().getItemCount());
        AppRule.scrollToEnd(list);
        // 50 rows plus the 5 of the second page.
        AppRule.waitFor(() -> list.getAdapter().getItemCount() == 55);
        // The last page has no next token, so reaching the bottom again asks for nothing: a
        // request would show the loading dialog at once.
        AppRule.scrollToEnd(list);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        AppRule.clickDrawerItem(activity, "Sports");
        // Calling playlist inside the condition nests its own waitFor, which returns as soon as
        // the adapter is non-empty; the Sports list has two items.
        AppRule.waitFor(() -> playlist(activity).getAdapter().getItemCount() == 2);
        assertEquals("Sports", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void playlistRowOpensThePlayerWhichPlaysAndListsThePlaylist() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).getNextStartedActivity(); // the splash
        RecyclerView list = playlist(main);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("vid_news_1", intent.getStringExtra("EXTRA_VIDEO_ID"));

        YouTubePlayerActivity player = Robolectric.buildActivity(YouTubePlayerActivity.class, intent).setup().get();
        TextView playerView = player.findViewById(R.id.youtube_view);
        // The player view here is a TextView whose text names the video being played.
        AppRule.waitFor(() -> playerView.getText().toString().equals("Playing vid_news_1"));
        RecyclerView rows = player.findViewById(R.id.recyclerView);
        // Rows: ad frame, title, channel, description, then the playlist's items (paged).
        AppRule.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 4 + 50);
        // Held from here on, so the next page's request stays pending while the last row is bound
        // twice.
        TestScheduler background = AppRule.holdBackgroundWork();
        AppRule.scrollToEnd(rows);
        // Bound again while the next page is still being fetched, the last row asks for no more.
        rows.getAdapter().notifyItemChanged(4 + 49);
        AppRule.scrollToEnd(rows);
        // Releases the held page request; the count must then reach 4 + 55 = 59.
        background.triggerActions();
        AppRule.waitFor(() -> rows.getAdapter().getItemCount() == 4 + 55);
        View title = AppRule.showRow(rows, 1);
        assertEquals("World News Live", ((TextView) title.findViewById(R.id.videoTitleView)).getText());
        assertEquals(View.GONE, title.findViewById(R.id.videoViewCountView).getVisibility());
        View channel = AppRule.showRow(rows, 2);
        assertEquals("Newsroom Live", ((TextView) channel.findViewById(R.id.channelTitleView)).getText());
        View description = AppRule.showRow(rows, 3);
        assertEquals("Breaking news from every continent",
                ((TextView) description.findViewById(R.id.videoDescView)).getText());
        // Checks only the start of the text, because more follows after the date.
        assertTrue(((TextView) description.findViewById(R.id.videoPublishedDateView)).getText()
                .toString().startsWith("Published on Dec 1, 2026"));

        // Another item of the playlist opens in a new player.
        View second = AppRule.showRow(rows, 5);
        assertEquals("Markets Live", ((TextView) second.findViewById(R.id.videoTitleView)).getText());
        second.performClick();
        assertEquals("vid_news_2", shadowOf(player).getNextStartedActivity().getStringExtra("EXTRA_VIDEO_ID"));

        // A tap puts the player in full screen; back first leaves it, then leaves the screen.
        playerView.performClick();
        player.onBackPressed();
        // Leaving full screen keeps the same video playing.
        assertEquals("Playing vid_news_1", playerView.getText().toString());
        assertTrue(!player.isFinishing());
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }
}
