/*
 * Plays one video with the YouTube Android Player API and lists more videos from the same playlist
 * below it. onCreate reads the intent extras built by createIntent, and the player then loads that
 * video. Meanwhile the first playlist page is fetched through YouTubeClient and handed to
 * showVideoList, which creates or extends the PlayerAdapter. Reaching the last row calls
 * loadNextPage, which chains further pages through nextPageToken and pageRequest. A banner ad,
 * gated by remote config, is put into the adapter's frame row, and all subscriptions are collected
 * in disposables, which onDestroy clears.
 */
package com.rensarex.toptube.live.backend.google.youtube.player;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.taltevia.ads.loader.BannerAdLoader;
import com.taltevia.ads.loader.ContentRating;
import com.taltevia.common.log.ErrorLogger;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.api.client.util.DateTime;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.rensarex.toptube.live.R;
import com.rensarex.toptube.live.backend.google.auth.GoogleAuthManager;
import com.rensarex.toptube.live.backend.google.youtube.api.YouTubeClient;
import com.rensarex.toptube.live.frontend.dialog.SubscriptionDialogs;
import com.trello.rxlifecycle2.RxLifecycle;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class YouTubePlayerActivity extends YouTubeBaseActivity implements
        YouTubePlayer.OnInitializedListener {

    /**
     * Request code for the player's recovery dialog; onActivityResult retries initialization when
     * this code comes back.
     */
    private static final int RQS_RECOVERY_DIALOG_REQUEST = 1;

    private YouTubePlayer youTubePlayer;

    private String videoId;
    private String videoTitle;
    private String videoDescription;
    private DateTime publishedAt;
    /**
     * -1 means the count is unknown; both convenience createIntent overloads pass this value.
     */
    private long viewCount = -1;
    private String channelId;
    private String channelTitle;
    private String playlistId;
    /**
     * Token for the following page; it is null before the first load and after the last page.
     */
    private String nextPageToken;
    /**
     * The latest playlist page request; disposed once it has answered.
     */
    private Disposable pageRequest;
    private RecyclerView recyclerView;
    /**
     * Mirrors the player's fullscreen state through its listener, so a back press can leave full
     * screen before it leaves the screen.
     */
    private boolean fullscreen = false;

    private BannerAdLoader adManager;

    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Emits once, in onDestroy; streams bound to it through RxLifecycle.bind end at that point.
     */
    private Subject<Boolean> lifecycleSubject = PublishSubject.create();

    /**
     * Playlist items carry their playlistId, so the opened player lists the same playlist again;
     * the item's snippet and resource id must be non-null.
     */
    public static Intent createIntent(Context context, PlaylistItem item) {
        return createIntent(context, item.getSnippet().
                getResourceId().getVideoId(), item.getSnippet().getTitle(), item.getSnippet().getDescription(), item.getSnippet().getPublishedAt(), -1,
                item.getSnippet().getChannelId(), item.getSnippet().getChannelTitle(), item.getSnippet().getPlaylistId());
    }

    /**
     * Search results pass a null playlistId, so the opened player shows only the header rows and
     * no related videos.
     */
    public static Intent createIntent(Context context, SearchResult item) {
        return createIntent(context, item.getId().getVideoId(), item.getSnippet().getTitle(),
                item.getSnippet().getDescription(), item.getSnippet().getPublishedAt(), -1,
                item.getSnippet().getChannelId(), item.getSnippet().getChannelTitle(), null);
    }

    public static Intent createIntent(Context context, String videoId,
                                      String videoTitle, String videoDescription,
                                      DateTime publishedAt, long viewCount,
                                      String channelId, String channelTitle,
                                      String playlistId) {
        Intent intent = new Intent(context, YouTubePlayerActivity.class);
        intent.putExtra("EXTRA_VIDEO_ID", videoId);
        intent.putExtra("EXTRA_VIDEO_TITLE", videoTitle);
        intent.putExtra("EXTRA_VIDEO_DESCRIPTION", videoDescription);
        // DateTime goes in as a Serializable extra and is read back with getSerializableExtra.
        intent.putExtra("EXTRA_VIDEO_PUBLISHED_AT", publishedAt);
        intent.putExtra("EXTRA_VIDEO_VIEW_COUNT", viewCount);
        intent.putExtra("EXTRA_CHANNEL_ID", channelId);
        intent.putExtra("EXTRA_CHANNEL_TITLE", channelTitle);
        intent.putExtra("EXTRA_PLAYLIST_ID", playlistId);

        return intent;
    }

    private void showAd(BannerAdLoader adManager) {
        // An ad that loads before the first page has no adapter to go into; showVideoList then
        // picks up adManager's view when it creates the adapter.
        if (recyclerView.getAdapter() != null) {
            PlayerAdapter adapter = (PlayerAdapter) recyclerView.getAdapter();
            adapter.setFooterView(adManager.getView());
            // Rebinding all rows makes the frame row at position 0 show the new footer.
            adapter.notifyDataSetChanged();
        }
    }

    private void launchPlayer(PlaylistItem item) {
        final Intent intent = YouTubePlayerActivity.
                createIntent(YouTubePlayerActivity.this, item);
        startActivity(intent);
    }

    private void showVideoList(PlaylistItemListResponse response) {
        if (response != null) {
            // A null response, from a failure or from having no playlist, keeps the previous
            // token, so after a failed later page the next scroll to the bottom asks for that page
            // again.
            nextPageToken = response.getNextPageToken();
        }

        PlayerAdapter adapter =
                (PlayerAdapter) recyclerView.getAdapter();

        // The first call builds the adapter from the header data and the first page; later calls
        // only append items.
        if (adapter == null) {
            adapter = new PlayerAdapter(videoTitle,
                    videoDescription,
                    publishedAt,
                    viewCount,
                    channelTitle,
                    response);
            if (adManager != null) {
                adapter.setFooterView(adManager.getView());
            }
            recyclerView.setAdapter(adapter);
            // initAd returns early once adManager exists, so calling it here and in onCreate
            // creates at most one loader.
            initAd();
        } else {
            adapter.addItems(response);
            adapter.notifyDataSetChanged();
        }
        // The listeners are set again for every page, and each call replaces the previous one.
        adapter.setScrollListener(() -> {
            loadNextPage();
        });
        adapter.setSubscribeListener(() -> {
            showChannelDialog();
        });
        adapter.setItemClickListener(item -> {
            launchPlayer(item);
        });
    }

    private void loadRelatedVideos(String pageToken) {
        // Without a playlist nothing is fetched, but showVideoList(null) still builds the adapter
        // so the header rows appear.
        if (playlistId == null) {
            showVideoList(null);
            return;
        }

        // The request runs on the io scheduler and delivers its result on the main thread, where
        // the adapter is changed.
        pageRequest = YouTubeClient.getInstance().
                fetchPlaylistItemsList(playlistId, 50, pageToken).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(response -> {
                            showVideoList(response);
                        }, e -> {
                            handleError(e);
                        }
                );
        // Added to disposables so that onDestroy cancels a request still in flight.
        disposables.add(pageRequest);
    }

    private void handleError(Throwable e) {
        ErrorLogger.log(e);
        // The header rows still appear after a failure because showVideoList runs with a null
        // response.
        showVideoList(null);
    }

    private void setFullscreen(boolean enabled) {
        fullscreen = enabled;
    }

    private YouTubePlayer.Provider findPlayerView() {
        return (YouTubePlayerView) findViewById(R.id.youtube_view);
    }

    private void initPlayer() {
        // initialize answers on this activity through onInitializationSuccess or
        // onInitializationFailure.
        findPlayerView().
                initialize(YouTubeClient.apiKey, this);
    }

    private void readIntentExtras() {
        videoId = getIntent().getStringExtra("EXTRA_VIDEO_ID");
        videoTitle = getIntent().getStringExtra("EXTRA_VIDEO_TITLE");
        videoDescription = getIntent().getStringExtra("EXTRA_VIDEO_DESCRIPTION");
        publishedAt = (DateTime) getIntent().getSerializableExtra("EXTRA_VIDEO_PUBLISHED_AT");
        // When the extra is missing, the default -1 marks the view count as unknown.
        viewCount = getIntent().getLongExtra("EXTRA_VIDEO_VIEW_COUNT", -1);
        channelId = getIntent().getStringExtra("EXTRA_CHANNEL_ID");
        channelTitle = getIntent().getStringExtra("EXTRA_CHANNEL_TITLE");
        playlistId = getIntent().getStringExtra("EXTRA_PLAYLIST_ID");
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // nextPageToken is still null at this point, so this requests the first page.
        loadRelatedVideos(nextPageToken);
    }

    /**
     * The remote config flag "ad_player_enable" gates the banner. While it is off, adManager stays
     * null and every lifecycle hook skips it. Once it is set, a further call keeps it.
     */
    private void initAd() {
        final boolean enabled = FirebaseRemoteConfig.
                getInstance().getBoolean("ad_player_enable");
        if (!enabled || adManager != null) {
            return;
        }
        final String adID = "AD_PLAYER";
        final String facebookID = FirebaseRemoteConfig.
                getInstance().getString("ad_facebook_banner_player_id");
        final String admobID = FirebaseRemoteConfig.
                getInstance().getString("ad_admob_banner_player_id");
        // Remote config gives a long, which is narrowed to int for the loader.
        final int priority = (int) FirebaseRemoteConfig.
                getInstance().getLong("ad_player_priority");

        adManager = new BannerAdLoader(this,
                adID, facebookID, admobID, priority);
        adManager.setRating(ContentRating.T);
        adManager.loadNext();

        // Failures of the ad load are only logged.
        final Disposable disposable = BannerAdLoader.load(adManager).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(adLoader -> {
                    showAd(adLoader);
                }, ErrorLogger::log);
        disposables.add(disposable);
    }

    /**
     * Signed-out users get the sign-in dialog and others get the subscribe dialog for channelId;
     * both dialogs receive a transformer bound to lifecycleSubject.
     */
    private void showChannelDialog() {
        (GoogleAuthManager.
                isSignedOut(this) ?
                SubscriptionDialogs.createSignInDialog(this,
                        RxLifecycle.bind(lifecycleSubject)) :
                SubscriptionDialogs.createSubscribeDialog(this,
                        channelTitle, channelId,
                        RxLifecycle.bind(lifecycleSubject))).show();
    }

    /**
     * Called by the adapter each time the last row is bound. A null token means there is no
     * further page; while the next page is still being fetched, nothing more is asked.
     */
    private void loadNextPage() {
        // nextPageToken only becomes non-null after a fetched page, so pageRequest has always been
        // set by the time it is checked here.
        if (nextPageToken != null && pageRequest.isDisposed()) {
            loadRelatedVideos(nextPageToken);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult errorReason) {
        if (errorReason.isUserRecoverableError()) {
            // If user needs to resolve error, start Dialog to resolve it.
            errorReason.getErrorDialog(this, RQS_RECOVERY_DIALOG_REQUEST).show();
        } else {
            // If the error is not recoverable, then display error message.
            final String errorMessage = errorReason.toString();
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                        final YouTubePlayer youTubePlayer,
                                        boolean wasRestored) {
        // A restored player goes on with its video; the fullscreen listener and the field are
        // set either way, so back still leaves full screen first.
        youTubePlayer.setOnFullscreenListener(isFullscreen -> setFullscreen(isFullscreen));
        this.youTubePlayer = youTubePlayer;
        if (!wasRestored) {
            // Only a fresh player loads the video and installs the state listener.
            youTubePlayer.loadVideo(videoId);
            youTubePlayer.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                @Override
                public void onLoading() {
                }

                @Override
                public void onAdStarted() {
                }

                @Override
                public void onVideoStarted() {
                }

                @Override
                public void onVideoEnded() {
                }

                // Starts playback once the video has loaded.
                @Override
                public void onLoaded(String s) {
                    youTubePlayer.play();
                }

                @Override
                public void onError(YouTubePlayer.ErrorReason errorReason) {
                    // Player errors only show a toast, and the activity stays open.
                    Toast.makeText(YouTubePlayerActivity.this, errorReason.toString(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so initialization is retried whatever the dialog returned.
        if (requestCode == RQS_RECOVERY_DIALOG_REQUEST) {
            // Retry initialization after the recovery dialog
            initPlayer();
        }
    }

    @Override
    public void onBackPressed() {
        if (youTubePlayer != null && fullscreen) {
            youTubePlayer.setFullscreen(false);
            // The field is cleared here as well as through the listener, so the next back press
            // leaves the activity.
            fullscreen = false;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Called when the activity is starting.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_player);

        // The extras are read first because initPlayer's callback and initRecyclerView use
        // videoId, playlistId and the header fields.
        readIntentExtras();
        initPlayer();
        initRecyclerView();
        // When there is no playlist, initRecyclerView has already built the adapter and called
        // initAd, so this call then does nothing.
        initAd();
    }

    @Override
    protected void onDestroy() {
        // Disposes pending page and ad requests so their callbacks no longer run.
        disposables.clear();
        if (adManager != null) {
            adManager.destroy();
        }
        // Ends everything bound through RxLifecycle.bind(lifecycleSubject), such as the
        // subscription dialogs.
        lifecycleSubject.onNext(true);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The ad loader is paused before the activity's own pause and resumed after its own
        // resume.
        if (adManager != null) {
            adManager.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adManager != null) {
            adManager.resume();
        }
    }

}
