/*
 * Drives SearchResultActivity with ACTION_SEARCH intents, and the channel screen, against
 * YouTubeDataApiServer's replies. One test follows a query from MainActivity's toolbar SearchView
 * to the search intent it starts. The others check the listed results and the player intent that a
 * row starts, a second query arriving before the first reply and replacing it, the empty
 * placeholder, and the toast for a channel with no live videos. search builds the activity fully,
 * so its request is already out when it returns.
 */
package com.rensarex.toptube.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.rensarex.toptube.live.backend.google.youtube.channel.YouTubeChannelActivity;
import com.rensarex.toptube.live.backend.google.youtube.player.YouTubePlayerActivity;
import com.rensarex.toptube.live.frontend.main.MainActivity;
import com.rensarex.toptube.live.frontend.search.SearchResultActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Method;

import io.reactivex.schedulers.TestScheduler;

/** Search, and the channel screen of a channel without live videos. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndChannelTest {
    @Rule
    public final AppRule app = new AppRule();

    /**
     * Puts the text in the QUERY extra, where a search intent carries it.
     */
    private static SearchResultActivity search(String query) {
        Intent intent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
        return Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
    }

    @Test
    public void mainSearchViewSubmitsToTheSearchScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Removes the splash intent so that the next getNextStartedActivity returns the search
        // intent.
        shadowOf(main).getNextStartedActivity(); // the splash
        // A condition that is already true just runs the main looper once, so work posted during
        // setup has run before the toolbar menu is read.
        AppRule.waitFor(() -> true);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        SearchView searchView = (SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView();
        // Robolectric's SearchManager reads no searchable meta-data, so the test gives the view what
        // the framework makes of the manifest's: res/xml/searchable.xml for SearchResultActivity.
        Method metaData = SearchableInfo.class.getDeclaredMethod("getActivityMetaData",
                Context.class, XmlPullParser.class, ComponentName.class);
        metaData.setAccessible(true);
        // The receiver is null because the method is static.
        searchView.setSearchableInfo((SearchableInfo) metaData.invoke(null, main,
                main.getResources().getXml(R.xml.searchable), new ComponentName(main, SearchResultActivity.class)));
        // Passing true submits the query, which makes the view start a search intent for the
        // component in its SearchableInfo.
        searchView.setQuery("reef", true);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEARCH, intent.getAction());
        assertEquals(SearchResultActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("reef", intent.getStringExtra(SearchManager.QUERY));
    }

    @Test
    public void resultsListTheMatchingLiveVideosThatOpenThePlayer() {
        SearchResultActivity activity = search("news");
        RecyclerView list = activity.findViewById(R.id.common_recycler_list);
        AppRule.waitFor(() -> list.getAdapter() != null);
        // The live video that matches; the recorded one that matches is left out.
        assertEquals(1, list.getAdapter().getItemCount());
        View videoRow = AppRule.showRow(list, 0);
        assertNotNull(videoRow.findViewById(R.id.ranking));
        assertEquals("World News Live", ((TextView) videoRow.findViewById(R.id.title)).getText());
        videoRow.performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(YouTubePlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("vid_news_1", video.getStringExtra("EXTRA_VIDEO_ID"));
    }

    @Test
    public void aNewQueryReplacesTheOneBeforeAlsoWhenTheMenuIsRebuilt() {
        // Installed before the activity is built, so the first query's request is held instead of
        // running.
        TestScheduler background = AppRule.holdBackgroundWork();
        ActivityController<SearchResultActivity> controller = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "news")).setup();
        // The second query arrives while the first one's request is still out.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "panda"));
        // Runs both held requests in the order they were scheduled; the list must then show only
        // the second query's single result.
        background.triggerActions();
        RecyclerView list = controller.get().findViewById(R.id.common_recycler_list);
        AppRule.waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Panda Cam", ((TextView) AppRule.showRow(list, 0).findViewById(R.id.title)).getText());

        // Rebuilding the menu must not bring back the first query as the title.
        controller.get().invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("panda", controller.get().getSupportActionBar().getTitle());
    }

    @Test
    public void queryWithoutMatchesShowsTheEmptyPlaceholder() {
        SearchResultActivity activity = search("no such stream");
        View placeholder = activity.findViewById(R.id.common_recylcer_empty_placeholder);
        AppRule.waitFor(() -> placeholder.getVisibility() == View.VISIBLE);
        // When nothing matches, the list is hidden while the placeholder shows.
        assertEquals(View.GONE, activity.findViewById(R.id.common_recycler_list).getVisibility());
    }

    @Test
    public void channelWithoutLiveVideosSaysSo() {
        Robolectric.buildActivity(YouTubeChannelActivity.class, YouTubeChannelActivity.createIntentFromExtras(
                org.robolectric.RuntimeEnvironment.getApplication(), "UC_QUIET", "Quiet Studio", "",
                null, "thumb", -1)).setup();
        // getLatestToast stays null until a toast is shown, so polling it waits for the channel's
        // reply.
        AppRule.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("This channel has no live streams now", ShadowToast.getTextOfLatestToast());
    }
}
