/*
 * Shows YouTube search results page by page for the query of an ACTION_SEARCH intent. A query from
 * the launching intent or from onNewIntent goes through submitQuery, which clears the list and
 * drops any pending request. fetchResults then asks the YouTube client for the first page on an io
 * thread. Each answer arrives on the main thread in showResults, which stores the next-page token,
 * creates or extends the adapter and sets its listeners again; scrolling to the bottom calls
 * loadNextPage with the same query. mFetchRequest and mNextPageToken together decide whether
 * another page may be fetched.
 */
package com.rensarex.toptube.live.frontend.search;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.taltevia.util.common.DimensionUtils;
import com.taltevia.common.log.ErrorLogger;
import com.taltevia.uikit.uitemplate.recyclerview.BaseRecyclerViewAdapter;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.rensarex.toptube.live.BaseActivity;
import com.rensarex.toptube.live.R;
import com.rensarex.toptube.live.backend.google.auth.GoogleAuthManager;
import com.rensarex.toptube.live.backend.google.youtube.api.YouTubeClient;
import com.rensarex.toptube.live.backend.google.youtube.channel.YouTubeChannelActivity;
import com.rensarex.toptube.live.backend.google.youtube.player.YouTubePlayerActivity;
import com.rensarex.toptube.live.frontend.RecyclerViewWrapper;
import com.rensarex.toptube.live.frontend.decoration.SpacingItemDecoration;
import com.rensarex.toptube.live.frontend.dialog.SubscriptionDialogs;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SearchResultActivity extends BaseActivity {

    /**
     * Token of the page after the last one shown, as returned by the latest response; a null
     * value, before any answer or after the last page, stops loadNextPage.
     */
    private String mNextPageToken;
    /**
     * The request of the current query's latest page; disposed once it has answered.
     */
    private Disposable mFetchRequest;
    private RecyclerViewWrapper mResultList;
    /**
     * Set only in onCreateOptionsMenu, so submitQuery cannot run before the menu exists.
     */
    private SearchView mSearchView;

    private void fetchResults(String query, String pageToken) {
        showProgress(true);
        // Asks for up to 50 results per page, and a null pageToken asks for the first page.
        // bindUntilEvent ends the stream when the activity is destroyed, and observing on the main
        // thread lets the callbacks touch the views.
        mFetchRequest = YouTubeClient.getInstance()
                .searchVideos(query, 50, pageToken)
                .subscribeOn(Schedulers.io())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onFetchSuccess(query, response), this::onFetchError);
    }

    private void onFetchSuccess(String query, SearchListResponse response) {
        showResults(query, response);
    }

    /**
     * The token stays as it was and the request has ended, so a later scroll to the bottom asks
     * for the same page again.
     */
    private void onFetchError(Throwable throwable) {
        showProgress(false);
        mResultList.refreshState();
        ErrorLogger.log(throwable);
    }

    private void handleSearchIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            submitQuery(query);
        }
    }

    private void submitQuery(String query) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(query);
        }
        // Collapses the search field and puts the query back into it; false keeps setQuery from
        // submitting the query a second time.
        mSearchView.onActionViewCollapsed();
        mSearchView.setQuery(query, false);
        // Old results are cleared first, and the previous query's pending request is dropped, so
        // the new query's pages don't land under the previous query's rows.
        if (mFetchRequest != null) {
            mFetchRequest.dispose();
        }
        if (mResultList.getAdapter() != null) {
            //noinspection ConstantConditions
            mResultList.getAdapter().clear();
        }
        // a new query starts from its first page
        fetchResults(query, null);
    }

    private void setupToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * A signed-out user gets the sign-in dialog instead; otherwise the dialog receives the
     * channel's title and id. Both dialogs are bound to the activity's destroy event.
     */
    private void showSubscribeDialog(SearchResult item) {
        if (GoogleAuthManager.isSignedOut(SearchResultActivity.this)) {
            SubscriptionDialogs.createSignInDialog(
                    this, bindUntilEvent(ActivityEvent.DESTROY)).show();
        } else {
            SubscriptionDialogs.createSubscribeDialog(
                    this, item.getSnippet().getTitle(), item.getId().getChannelId(), bindUntilEvent(ActivityEvent.DESTROY)).show();
        }
    }

    /**
     * Load next page of given query and page-token.
     */
    private void loadNextPage(String query) {
        // A null token means the last page was reached, so reaching the bottom again does nothing;
        // neither does it while the next page is still being fetched.
        if (mNextPageToken != null && mFetchRequest.isDisposed()) {
            fetchResults(query, mNextPageToken);
        }
    }

    private void showResults(final String query, final SearchListResponse result) {
        mNextPageToken = result.getNextPageToken();
        final SearchResultAdapter adapter = (SearchResultAdapter) mResultList.getAdapter();
        // The first response creates the adapter. Later ones, including a new query's pages after
        // submitQuery cleared the list, are appended and redrawn. The listeners below are set
        // again on every response, and the scroll listener captures this response's query so later
        // pages keep using it.
        if (adapter == null) {
            final SearchResultAdapter newAdapter = new SearchResultAdapter(result.getItems());
            mResultList.setAdapter(newAdapter);
        } else {
            adapter.addItems(result.getItems());
            adapter.notifyDataSetChanged();
        }

        //noinspection ConstantConditions
        ((SearchResultAdapter) mResultList.getAdapter()).setItemListener(new BaseRecyclerViewAdapter.ItemListener<SearchResult>() {
            @Override
            public void onItemClick(SearchResult item) {
                // The channel id is checked first; a result with neither a channel id nor a video
                // id does nothing when clicked.
                if (item.getId().getChannelId() != null) {
                    // this is a channel item
                    startActivity(YouTubeChannelActivity.createIntent(
                            SearchResultActivity.this, item));
                } else if (item.getId().getVideoId() != null) {
                    // this is a video item
                    startActivity(YouTubePlayerActivity.createIntent(
                            SearchResultActivity.this, item));
                }
            }

            @Override
            public void onItemLongClick(SearchResult item) {
                // empty
            }
        });

        //noinspection ConstantConditions
        ((SearchResultAdapter) mResultList.getAdapter()).setScrollToBottomListener(() -> loadNextPage(query));

        //noinspection ConstantConditions
        ((SearchResultAdapter) mResultList.getAdapter()).setSubscribeListener(item -> {
            showSubscribeDialog(item);
        });

        showProgress(false);
        mResultList.refreshState();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);

        setupToolbar();

        mResultList = (RecyclerViewWrapper) findViewById(R.id.search_result_list);
        final SpacingItemDecoration dec = new SpacingItemDecoration(DimensionUtils.dpToPx(this, 8));
        mResultList.addItemDecoration(dec);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        mSearchView = searchView;
        if (searchManager != null) {
            searchView.setSearchableInfo(
                    searchManager.getSearchableInfo(this.getComponentName()));
        }
        // Lets the expanded search field take the whole toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // The launching intent is handled here and not in onCreate because submitQuery needs
        // mSearchView, which exists only once the menu is inflated.
        handleSearchIntent(getIntent());
        return true;
    }

    @Override
    public void onDestroy() {
        mNextPageToken = null;
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent returns this search, including when the menu is
        // created again and onCreateOptionsMenu handles it.
        setIntent(intent);
        handleSearchIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so each menu selection counts as handled here.
        return true;
    }

}
