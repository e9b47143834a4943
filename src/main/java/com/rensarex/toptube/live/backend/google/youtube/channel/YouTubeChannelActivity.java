/*
 * Shows one channel's live videos: intent extras carry the channel's details, and when they hold
 * no banner URL the channel is fetched first to read it. Video pages are then requested; the first
 * answer creates the ChannelAdapter and starts ad loading, and later pages are appended to it.
 * Paging is driven by the adapter's scroll-to-bottom callback, which calls loadNextPage, where
 * nextPageToken and pageRequest together decide whether another page may be fetched. The banner
 * ad's resume, pause and destroy follow the activity's lifecycle, and every request is bound to
 * end at DESTROY.
 */
package com.rensarex.toptube.live.backend.google.youtube.channel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.taltevia.ads.loader.BannerAdLoader;
import com.taltevia.ads.loader.ContentRating;
import com.taltevia.common.log.ErrorLogger;
import com.google.api.services.youtube.model.ChannelListResponse;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.Subscription;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.rensarex.toptube.live.BaseActivity;
import com.rensarex.toptube.live.R;
import com.rensarex.toptube.live.backend.google.auth.GoogleAuthManager;
import com.rensarex.toptube.live.backend.google.youtube.api.YouTubeClient;
import com.rensarex.toptube.live.backend.google.youtube.player.YouTubePlayerActivity;
import com.rensarex.toptube.live.frontend.dialog.SubscriptionDialogs;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class YouTubeChannelActivity extends BaseActivity {

    private RecyclerView recyclerView;
    /**
     * Token for the page after the last one received; null before the first page and once no
     * further page is offered, and left unchanged by a failed request.
     */
    private String nextPageToken;
    /**
     * The latest video page request; disposed once it has answered.
     */
    private Disposable pageRequest;

    private String channelId;
    private String channelTitle;
    private String channelDescription;
    private String bannerUrl;
    private String thumbnailUrl;
    /**
     * -1 stands for an unknown count, which makes the header hide it.
     */
    private long subscriberCount;

    /**
     * Null until initAds runs with ads enabled by remote config, which is why each lifecycle hook
     * checks it.
     */
    private BannerAdLoader adBanner;

    /**
     * Leaves the banner null so the channel is fetched for it, and the count at -1 so the header
     * hides it; a snippet without a default thumbnail makes this throw.
     */
    public static Intent createIntent(final Context context, final SearchResult searchResult) {
        final String channelId = searchResult.getSnippet().getChannelId();
        final String channelTitle = searchResult.getSnippet().getChannelTitle();
        final String channelDescription = searchResult.getSnippet().getDescription();
        final String bannerUrl = null;
        final String thumbnailUrl = searchResult.getSnippet().getThumbnails().getDefault().getUrl();
        final long subscriberCount = -1;

        return createIntentFromExtras(context, channelId, channelTitle, channelDescription, bannerUrl, thumbnailUrl, subscriberCount);
    }

    public static Intent createIntentFromSubscription(final Context context, final Subscription subscription) {
        final String channelId = subscription.getSnippet().getResourceId().getChannelId();
        final String channelTitle = subscription.getSnippet().getTitle();
        final String channelDescription = subscription.getSnippet().getDescription();
        final String bannerUrl = null;
        final String thumbnailUrl = subscription.getSnippet().getThumbnails().getDefault().getUrl();
        final long subscriberCount = -1;

        return createIntentFromExtras(context, channelId, channelTitle, channelDescription, bannerUrl, thumbnailUrl, subscriberCount);
    }

    /**
     * The extra keys here must stay the same as those read in readExtras.
     */
    public static Intent createIntentFromExtras(final Context context, final String channelId, final String channelTitle, final String channelDesc, final String bannerUrl, final String thumbnailUrl, final long subscriberCount) {
        Intent intent = new Intent(context, YouTubeChannelActivity.class);
        intent.putExtra("EXTRA_CHANNEL_ID", channelId);
        intent.putExtra("EXTRA_CHANNEL_TITLE", channelTitle);
        intent.putExtra("EXTRA_CHANNEL_DESCRIPTION", channelDesc);
        intent.putExtra("EXTRA_CHANNEL_BANNER_URL", bannerUrl);
        intent.putExtra("EXTRA_CHANNEL_THUMBNAIL_URL", thumbnailUrl);
        intent.putExtra("EXTRA_CHANNEL_SUBSCRIBER_COUNT", subscriberCount);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_channel);

        // The views are looked up before readExtras starts requests whose callbacks read
        // recyclerView.
        initViews();
        readExtras();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (adBanner != null) {
            adBanner.resume();
        }
    }

    @Override
    protected void onPause() {
        if (adBanner != null) {
            adBanner.pause();
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (adBanner != null) {
            adBanner.destroy();
        }

        super.onDestroy();
    }

    private void readExtras() {

        channelId = getIntent().getStringExtra("EXTRA_CHANNEL_ID");
        channelTitle = getIntent().getStringExtra("EXTRA_CHANNEL_TITLE");
        channelDescription = getIntent().getStringExtra("EXTRA_CHANNEL_DESCRIPTION");
        bannerUrl = getIntent().getStringExtra("EXTRA_CHANNEL_BANNER_URL");
        thumbnailUrl = getIntent().getStringExtra("EXTRA_CHANNEL_THUMBNAIL_URL");
        // Defaults to -1 so a missing extra is treated as an unknown count.
        subscriberCount = getIntent().getLongExtra("EXTRA_CHANNEL_SUBSCRIBER_COUNT", -1);

        if (bannerUrl == null) {
            // Progress is shown now, because the channel fetch comes before the first video
            // request.
            showProgress(true);

            // Banner not passed in: fetch the channel first to get it
            YouTubeClient.getInstance()
                    .fetchChannelList(channelId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(response -> onChannelLoaded(response), throwable -> onChannelError(throwable));
        } else {
            loadVideos(nextPageToken);
        }
    }

    private void onChannelLoaded(ChannelListResponse response) {
        // Only the first returned channel is read, through its branding settings, for the banner
        // URL.
        bannerUrl = response.getItems().get(0).getBrandingSettings().getImage().getBannerImageUrl();
        loadVideos(nextPageToken);
    }

    /**
     * A failed channel fetch still loads the videos; the banner stays null, so the header shows no
     * banner.
     */
    private void onChannelError(Throwable e) {
        ErrorLogger.log(e);
        loadVideos(nextPageToken);
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }

    /**
     * Only requests another page while a token is held and no page is being fetched; a null token
     * stops paging.
     */
    private void loadNextPage() {
        if (nextPageToken != null && pageRequest.isDisposed()) {
            loadVideos(nextPageToken);
        }
    }

    /**
     * The stored Disposable lets loadNextPage tell whether a request is still in flight, and the
     * DESTROY binding ends it if the screen closes first.
     */
    private void loadVideos(String nextPage) {
        showProgress(true);

        pageRequest = YouTubeClient.getInstance()
                .searchLiveVideosList(channelId, 50, nextPage)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onVideosLoaded(response), throwable -> onVideosError(throwable));
    }

    private void onVideosError(Throwable e) {
        ErrorLogger.log(e);
        // Passing null hides progress, shows the empty message and keeps the old page token, so a
        // later scroll can retry that page.
        onVideosLoaded(null);
    }

    private void onVideosLoaded(SearchListResponse response) {
        showProgress(false);

        if (response != null) {
            nextPageToken = response.getNextPageToken();
        }

        // The message shows on failure or on an empty page, which includes a later page that
        // returns nothing.
        if (response == null || response.getItems() == null || response.getItems().isEmpty()) {
            Toast.makeText(YouTubeChannelActivity.this, R.string.msg_no_live_streams, Toast.LENGTH_SHORT).show();
        }

        ChannelAdapter channelAdapter = (ChannelAdapter) recyclerView.getAdapter();

        // Only the first answer creates the adapter, and initAds runs only on this path, so ads
        // are loaded once per screen; showAd hands over the ad view once it arrives.
        if (channelAdapter == null) {
            channelAdapter = new ChannelAdapter(channelTitle, channelDescription, bannerUrl, thumbnailUrl, subscriberCount, response);
            if (adBanner != null) {
                channelAdapter.setAdView(adBanner.getView());
            }
            recyclerView.setAdapter(channelAdapter);
            initAds();
        } else {
            channelAdapter.addResponse(response);
            channelAdapter.notifyDataSetChanged();
        }

        // The listeners are set again after every page, and each replacement calls the same
        // methods.
        channelAdapter.setOnScrollToBottomListener(() -> loadNextPage());
        channelAdapter.setOnItemClickListener(searchResult -> openVideo(searchResult));
        channelAdapter.setOnSubscribeClickListener(() -> showSubscribeDialog());
    }

    private void openVideo(SearchResult searchResult) {
        startActivity(YouTubePlayerActivity.createIntent(this, searchResult));
    }

    private void initAds() {

        if (!FirebaseRemoteConfig.getInstance().getBoolean("ad_channel_enable")) {
            return;
        }

        // Both ad unit IDs and the priority come from remote config; the priority is read as a
        // long and narrowed to int.
        adBanner = new BannerAdLoader(this, "AD_CHANNEL",
                FirebaseRemoteConfig.getInstance().getString("ad_facebook_banner_channel_id"),
                FirebaseRemoteConfig.getInstance().getString("ad_admob_banner_channel_id"),
                (int)FirebaseRemoteConfig.getInstance().getLong("ad_channel_priority"));
        adBanner.setRating(ContentRating.T);
        adBanner.loadNext();

        // A loading error is only logged, which leaves the ad slot row empty.
        BannerAdLoader.load(adBanner)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(adBanner -> showAd(adBanner), ErrorLogger::log);
    }

    private void showAd(BannerAdLoader adBanner) {

        // Without an adapter there is no ad row to fill; otherwise the whole list is refreshed so
        // position 1 is bound again with the ad.
        if (recyclerView.getAdapter() != null) {
            ChannelAdapter adapter = (ChannelAdapter) recyclerView.getAdapter();
            adapter.setAdView(adBanner.getView());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Signed-out users get a sign-in dialog instead of the subscribe dialog, and both are given
     * the DESTROY binding.
     */
    private void showSubscribeDialog() {
        (GoogleAuthManager.isSignedOut(this)
                ? SubscriptionDialogs.createSignInDialog(this, bindUntilEvent(ActivityEvent.DESTROY))
                : SubscriptionDialogs.createSubscribeDialog(this, channelTitle, channelId, bindUntilEvent(ActivityEvent.DESTROY)))
                .show();
    }
}
