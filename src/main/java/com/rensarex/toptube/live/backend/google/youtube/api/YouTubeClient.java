/*
 * Wraps YouTube Data API calls in RxJava Singles. initialize must run first to set the two API
 * keys and create the singleton, since getInstance returns null until then. Each public method
 * builds a fresh YouTube service against rootUrl, with a GoogleAccountCredential for calls on the
 * user's own subscriptions and none for public lookups, and returns a Single whose private helper
 * executes one blocking request on subscription and emits the response. Credential-backed calls
 * send apiKey, anonymous ones serverApiKey; an IOException from execute ends the Single with that
 * error.
 */
package com.rensarex.toptube.live.backend.google.youtube.api;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.ChannelListResponse;
import com.google.api.services.youtube.model.PlaylistItemListResponse;
import com.google.api.services.youtube.model.ResourceId;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.Subscription;
import com.google.api.services.youtube.model.SubscriptionListResponse;
import com.google.api.services.youtube.model.SubscriptionSnippet;

import java.io.IOException;

public class YouTubeClient {
  /**
   * Key sent with the credential-backed subscription calls; replaced by initialize.
   */
  public static String apiKey = "YOUR_API_KEY";
  /**
   * Key sent with the anonymous search, channel and playlist requests; replaced by initialize.
   */
  private static String serverApiKey = "YOUR_API_KEY";
  /**
   * Root URL of the Data API that every service is built against; the real API's by default.
   */
  public static String rootUrl = YouTube.DEFAULT_ROOT_URL;

  private static YouTubeClient instance;

  private final HttpTransport httpTransport = AndroidHttp.newCompatibleTransport();
  private final JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
  /**
   * Sent as the application name on every request; fixed by the first initialize call.
   */
  private final String applicationName;

  private YouTubeClient(String applicationName) {
    this.applicationName = applicationName;
  }

  public static YouTubeClient getInstance() {
    return instance;
  }

  /**
   * setMine(true) lists subscriptions of the account behind the service's credential, so it needs
   * a credential-backed service; pass a prior response's nextPageToken to continue paging.
   */
  private static void fetchSubscriptions(YouTube youtube,
                                         int maxResults,
                                         String pageToken,
                                         SingleEmitter<SubscriptionListResponse> single) throws IOException {
    SubscriptionListResponse subscriptionListResponse =
        youtube.subscriptions().list("snippet,contentDetails").setKey(apiKey).setMine(true)
            .setMaxResults(Long.valueOf(maxResults)).setPageToken(pageToken).execute();
    single.onSuccess(subscriptionListResponse);
  }

  /**
   * Free-text search restricted to live, embeddable results of type video.
   */
  private static void searchLiveVideos(YouTube youtube,
                                       String query,
                                       int maxResults,
                                       String pageToken,
                                       SingleEmitter<SearchListResponse> single
  ) throws IOException {
    SearchListResponse searchListResponse =
        youtube.search().list("id,snippet").setKey(serverApiKey).setQ(query).setEventType("live")
            .setType("video").setMaxResults(Long.valueOf(maxResults)).setPageToken(pageToken)
            .setVideoEmbeddable("true").execute();
    single.onSuccess(searchListResponse);
  }

  /**
   * Looks up a channel by id, asking only for branding settings and content details.
   */
  private static void fetchChannel(YouTube youtube,
                                   String id,
                                   SingleEmitter<ChannelListResponse> single) throws IOException {
    ChannelListResponse response =
        youtube.channels().list("brandingSettings,contentDetails").setId(id).setKey(serverApiKey).execute();
    single.onSuccess(response);
  }

  /**
   * The new subscription points its snippet's resourceId at the channel, typed youtube#channel;
   * the API answers with the created Subscription.
   */
  private static void subscribe(String channelId,
                                YouTube youtube,
                                SingleEmitter<Subscription> single
  ) throws IOException {
    ResourceId resourceId = new ResourceId();
    resourceId.setChannelId(channelId);
    resourceId.setKind("youtube#channel");

    SubscriptionSnippet snippet = new SubscriptionSnippet();
    snippet.setResourceId(resourceId);

    Subscription subscription = new Subscription();
    subscription.setSnippet(snippet);

    Subscription response = youtube.subscriptions().insert(
        "snippet,contentDetails", subscription).setKey(apiKey).execute();
    single.onSuccess(response);
  }

  /**
   * Keys are overwritten on every call but the instance is created once, so calling with name A
   * and then name B keeps A while using the second call's keys.
   */
  public static void initialize(String applicationName, String apiKey, String serverApiKey) {
    YouTubeClient.apiKey = apiKey;
    YouTubeClient.serverApiKey = serverApiKey;
    if (instance == null) {
      synchronized (YouTubeClient.class) {
        if (instance == null) {
          instance = new YouTubeClient(applicationName);
        }
      }
    }
  }

  /**
   * Same live, embeddable video filter as searchLiveVideos, but scoped to one channel instead of a
   * text query.
   */
  private static void searchByChannelId(YouTube youtube,
                                        String channelId,
                                        int maxResults,
                                        String pageToken,
                                        SingleEmitter<SearchListResponse> single) throws IOException {
    SearchListResponse searchListResponse =
        youtube.search().list("id,snippet").setKey(serverApiKey).setChannelId(channelId)
            .setEventType("live").setType("video").setMaxResults(Long.valueOf(maxResults))
            .setPageToken(pageToken).setVideoEmbeddable("true").execute();
    single.onSuccess(searchListResponse);
  }

  /**
   * The delete returns no body, so the Single echoes the given subscription id to tell callers
   * which one was removed.
   */
  private static void unsubscribe(YouTube youtube,
                                  String subscriptionId,
                                  SingleEmitter<String> single) throws IOException {
    youtube.subscriptions().delete(subscriptionId).setKey(apiKey).execute();
    single.onSuccess(subscriptionId);
  }

  /**
   * Lists one page of a playlist's item snippets, up to maxResults, continuing from pageToken.
   */
  private static void fetchPlaylistItems(YouTube youtube,
                                         String playlistId,
                                         int maxResults,
                                         String pageToken,
                                         SingleEmitter<PlaylistItemListResponse> single) throws IOException {
    PlaylistItemListResponse response = youtube.playlistItems().list("snippet")
        .setPlaylistId(playlistId).setMaxResults(Long.valueOf(maxResults)).setPageToken(pageToken)
        .setKey(serverApiKey).execute();
    single.onSuccess(response);
  }

  /**
   * Anonymous service with no credential; the request runs only when the Single is subscribed, on
   * the subscriber's thread.
   */
  public Single<ChannelListResponse> fetchChannelList(String channelId) {
    YouTube youtube = new YouTube.Builder(httpTransport, jsonFactory, null).setApplicationName(applicationName).setRootUrl(rootUrl)
        .build();
    return Single.create(single -> fetchChannel(youtube, channelId, single));
  }

  /**
   * Credential-backed because it lists the signed-in user's own subscriptions; a credential from
   * GoogleAuthManager.createCredential fits here.
   */
  public Single<SubscriptionListResponse>
  fetchSubscriptionList(String pageToken, int count, GoogleAccountCredential credentials) {
    YouTube youtube = new YouTube.Builder(httpTransport, jsonFactory, credentials)
        .setApplicationName(applicationName).setRootUrl(rootUrl).build();
    return Single.create(single -> fetchSubscriptions(youtube, count, pageToken, single));
  }

  public Single<PlaylistItemListResponse>
  fetchPlaylistItemsList(String playlistId, int count, String pageToken) {
    YouTube youtube = new YouTube.Builder(httpTransport, jsonFactory, null).setApplicationName(applicationName).setRootUrl(rootUrl)
        .build();
    return Single.create(single -> fetchPlaylistItems(youtube, playlistId, count, pageToken, single));
  }

  /**
   * Needs the user's credential because it writes a subscription to that account.
   */
  public Single<Subscription> subscribeChannel(String channelId, GoogleAccountCredential credentials) {
    YouTube youtube = new YouTube.Builder(httpTransport, jsonFactory, credentials)
        .setApplicationName(applicationName).setRootUrl(rootUrl).build();
    return Single.create(single -> subscribe(channelId, youtube, single));
  }

  /**
   * Lists live, embeddable videos from the given channel through searchByChannelId as an anonymous
   * request.
   */
  public Single<SearchListResponse>
  searchLiveVideosList(String channelId, int count, String pageToken) {
    YouTube youtube = new YouTube.Builder(httpTransport, jsonFactory, null).setApplicationName(applicationName).setRootUrl(rootUrl)
        .build();
    return Single.create(single -> searchByChannelId(youtube, channelId, count, pageToken, single));
  }

  /**
   * Emits the same subscription id it was given once the delete succeeds.
   */
  public Single<String>
  unsubscribeChannel(String subscriptionId, GoogleAccountCredential credential) {
    YouTube youtube = new YouTube.Builder(httpTransport, jsonFactory, credential)
        .setApplicationName(applicationName).setRootUrl(rootUrl).build();
    return Single.create(single -> unsubscribe(youtube, subscriptionId, single));
  }

  /**
   * Text search for live videos through searchLiveVideos; anonymous, keyed with serverApiKey.
   */
  public Single<SearchListResponse> searchVideos(String query, int count, String pageToken) {
    YouTube youtube = new YouTube.Builder(httpTransport, jsonFactory, null)
        .setApplicationName(applicationName).setRootUrl(rootUrl)
        .build();
    return Single.create(single -> searchLiveVideos(youtube, query, count, pageToken, single));
  }
}
