/*
 * Hosts the main screen: a toolbar with a search action, a navigation drawer whose items swap the
 * fragment in the content area, and an exit dialog opened by the back button that may hold a
 * native ad. onCreate sets the layout, then builds the drawer, the exit dialog and an event-bus
 * subscription in that order, and the later callbacks rely on the drawer, navHeader and rateDialog
 * fields those steps fill. Sign-in state reaches the UI in two ways: onStart checks it directly,
 * and sign-in and sign-out events from the bus update the subscriptions item and the header.
 * Playlist ids and ad settings come from Firebase Remote Config, and every Rx subscription here
 * lives until DESTROY.
 */
package com.rensarex.toptube.live.frontend.main;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;

import com.facebook.ads.NativeAdView;
import com.taltevia.ads.loader.ContentRating;
import com.taltevia.ads.loader.SizedBannerAdLoader;
import com.taltevia.common.log.ErrorLogger;
import com.taltevia.common.util.FragmentUtils;
import com.taltevia.uikit.uitemplate.dialog.ExitDialog;
import com.taltevia.uikit.uitemplate.update.UpdateDialog;
import com.taltevia.uikit.uitemplate.setting.SettingActivity;
import com.taltevia.uikit.uitemplate.setting.SettingHeader;
import com.taltevia.uikit.uitemplate.setting.SettingTextItem;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.rensarex.toptube.live.BaseActivity;
import com.rensarex.toptube.live.R;
import com.rensarex.toptube.live.backend.events.BackendEvent;
import com.rensarex.toptube.live.backend.events.EventBus;
import com.rensarex.toptube.live.backend.google.auth.GoogleAuthManager;
import com.rensarex.toptube.live.backend.google.auth.events.SignedInEvent;
import com.rensarex.toptube.live.backend.google.auth.events.SignedOutEvent;
import com.rensarex.toptube.live.browser.CustomTabOpener;
import com.rensarex.toptube.live.frontend.dialog.SubscriptionDialogs;
import com.rensarex.toptube.live.frontend.playlist.PlaylistFragment;
import com.rensarex.toptube.live.frontend.subscriptions.SubscriptionListFragment;
import com.rensarex.toptube.live.frontend.splash.SplashActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {
  /**
   * Created the first time the signed-out user taps the subscriptions item, then reused.
   */
  private Dialog signInDialog;
  private Drawer drawer;
  private NavHeaderLayout navHeader;
  private final int requestCode = 100;
  /**
   * Created in onCreate; onBackPressed shows it without a null check, so it must exist before any
   * back press.
   */
  private ExitDialog rateDialog;
  /**
   * Stays null while no ad is loaded or loading; loadBackPressAd sets it and the error path clears
   * it again.
   */
  private SizedBannerAdLoader backPressAd;
  /**
   * Hash of the live playlist id, set by addLivePlaylists and used as the drawer identifier of the
   * item to preselect.
   */
  private long playlistHash;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs on every creation, including recreation, unlike the splash below.
    DynamicLinkHandler.handleDynamicLink(this, getIntent());
    // onCreate runs again on every recreation, but the splash is launched on the first start only.
    if (savedInstanceState == null) {
      startSplash();
    }
    // Also runs on every creation, and before the content view is set.
    showUpdateDialog();
    setContentView(R.layout.activity_main);
    // Must follow setContentView because the drawer needs the toolbar from that layout; the saved
    // state lets the drawer restore itself.
    setupDrawer(savedInstanceState);
    initRateDialog();
    // Subscribed after setupDrawer, so drawer is already assigned when the first sign-status event
    // arrives.
    observeAccountStatus();
  }

  /**
   * Items appear in the order they are added: header, subscriptions, divider, live playlists,
   * divider, settings.
   */
  private void setupDrawer(Bundle savedInstanceState) {
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    DrawerBuilder drawerBuilder = new DrawerBuilder();
    drawerBuilder.withActivity(this);
    drawerBuilder.withToolbar(toolbar);
    drawerBuilder.withSavedInstance(savedInstanceState);
    setupNavHeader(drawerBuilder);
    setupSubscriptionItem(drawerBuilder);
    // Sets playlistHash, which must happen before setSelection below reads it.
    addLivePlaylists(drawerBuilder);
    drawerBuilder.addDrawerItems(new DividerDrawerItem());
    addSettingsItem(drawerBuilder);
    drawer = drawerBuilder.build();
    // The int hash widens to long and so matches the (long) identifier given to the live playlist
    // item.
    drawer.setSelection(playlistHash);
  }

  @Override
  protected void onStart() {
    super.onStart();
    // A signed-out user gets the non-member header; otherwise a silent sign-in runs on the io
    // scheduler, its result arrives on the main thread, and errors are only logged.
    if (GoogleAuthManager.isSignedOut(this)) {
      if (navHeader != null) {
        navHeader.setSignStatus(false);
      }
    } else {
      GoogleAuthManager.getInstance().silentSignInSingle()
          .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
          .compose(bindUntilEvent(ActivityEvent.DESTROY))
          .subscribe(account -> onSilentSignInAccount(account)
              , ErrorLogger::log);
    }
  }

  /**
   * Inflates the menu and ties the search view to this activity's searchable configuration.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.main, menu);

    // Associate searchable configuration with the SearchView
    SearchManager searchManager =
        (SearchManager) getSystemService(Context.SEARCH_SERVICE);
    final SearchView searchView =
        (SearchView) menu.findItem(R.id.menu_search).getActionView();

    // getSystemService can return null, in which case the search view is left without searchable
    // info.
    if (searchManager != null) {
      searchView.setSearchableInfo(
          searchManager.getSearchableInfo(getComponentName()));
    }

    // Lets the expanded search view use the whole toolbar width instead of its default maximum.
    searchView.setMaxWidth(Integer.MAX_VALUE);

    // listening to search query text change
    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
      @Override
      public boolean onQueryTextSubmit(String query) {
        // Collapses the view after submit; returning false leaves the submit to SearchView's
        // default handling.
        searchView.onActionViewCollapsed();
        return false;
      }

      @Override
      public boolean onQueryTextChange(String query) {
        // Nothing is done per keystroke.
        return false;
      }
    });
    return true;
  }

  private void setupNavHeader(DrawerBuilder drawerBuilder) {
    // Created only when absent, so the button listeners are attached once.
    if (navHeader == null) {
      navHeader = new NavHeaderLayout(this);
      navHeader.setSignInBtnListener(view -> signIn(view));
      navHeader.setSignOutBtnListener(view -> signOut(view));
    }
    drawerBuilder.withHeader(navHeader).withHeaderDivider(false);
  }

  /**
   * Adds the subscriptions item, selectable only while a user is signed in, followed by its
   * divider.
   */
  private void setupSubscriptionItem(DrawerBuilder drawerBuilder) {
    // This 100L must match the 100L that updateSignStatus passes to drawer.getDrawerItem on sign-in and
    // sign-out.
    drawerBuilder.addDrawerItems(styleDrawerItem(new PrimaryDrawerItem())
        .withName(R.string.label_subscriptions_box)
        .withIdentifier(100L)
        .withSelectable(!GoogleAuthManager.isSignedOut(this))
        .withOnDrawerItemClickListener((view, i, iDrawerItem) -> onSubscriptionItemClick(view, i, iDrawerItem)));
    drawerBuilder.addDrawerItems(new DividerDrawerItem());
  }

  /**
   * Returning true consumes the click, so a signed-out tap only opens the sign-in dialog and
   * changes no screen; returning false lets the drawer finish its default handling.
   */
  private boolean onSubscriptionItemClick(View view, int i, IDrawerItem iDrawerItem) {
    if (GoogleAuthManager.isSignedOut(this)) {
      showSignInDialog();
      return true;
    }
    setScreenName(getString(R.string.label_subscriptions_box));
    setActionBarTitle(getString(R.string.label_subscriptions_box));
    FragmentUtils.replaceFragment(getSupportFragmentManager()
        , SubscriptionListFragment.newInstance()
        , R.id.content
        , false);
    return false;
  }

  /**
   * pair.first is the playlist id handed to the fragment, and pair.second is the string resource
   * used for both the screen name and the title.
   */
  private boolean onPlaylistItemClick(Pair pair, View view, int position, IDrawerItem iDrawerItem) {
    setScreenName(getString((Integer) pair.second));
    setActionBarTitle(getString((Integer) pair.second));
    // If the first replacement throws, the same replacement is tried again with the last argument
    // set to true.
    try {
      FragmentUtils.replaceFragment(getSupportFragmentManager()
          , PlaylistFragment.newInstance((String) pair.first)
          , R.id.content
          , false);
    } catch (Exception e) {
      FragmentUtils.replaceFragment(getSupportFragmentManager()
          , PlaylistFragment.newInstance((String) pair.first)
          , R.id.content
          , true);
    }
    return false;
  }

  private boolean onSettingsItemClick(View view, int i, IDrawerItem iDrawerItem) {
    showSettings();
    return false;
  }

  /**
   * Runs the sign-in flow on the io scheduler and takes its result on the main thread; failures
   * are logged.
   */
  private void signIn(View v) {
    GoogleAuthManager.getInstance().signIn(this)
        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .compose(bindUntilEvent(ActivityEvent.DESTROY))
        .subscribe(account -> onSignInAccount(account)
            , ErrorLogger::log);
  }

  /**
   * Same threading as signIn; failures are logged.
   */
  private void signOut(View v) {
    GoogleAuthManager.getInstance().signOutCompletable()
        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .compose(bindUntilEvent(ActivityEvent.DESTROY))
        .subscribe(() -> onComplete()
            , ErrorLogger::log);
  }

  /**
   * Without an action bar the title change is skipped.
   */
  private void setActionBarTitle(String title) {
    android.support.v7.app.ActionBar actionBar = getSupportActionBar();
    if (actionBar == null) {
      return;
    }
    actionBar.setTitle(title);
  }

  /**
   * The dialog is bound to DESTROY and is shown only when not already visible, so repeated taps do
   * not stack it.
   */
  private void showSignInDialog() {
    if (signInDialog == null) {
      signInDialog = SubscriptionDialogs.createSignInDialog(this, bindUntilEvent(ActivityEvent.DESTROY));
    }
    if (!signInDialog.isShowing()) {
      signInDialog.show();
    }
  }

  /**
   * Only sign-in and sign-out events pass the filter; they are handled on the main thread because
   * the handler changes views.
   */
  private void observeAccountStatus() {
    EventBus.getInstance().observeEvents()
        .filter(MainActivity::isSignStatusEvent)
        .compose(bindUntilEvent(ActivityEvent.DESTROY))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(event -> updateSignStatus(event));
  }

  // Accepts both sign-in and sign-out events.
  private static boolean isSignStatusEvent(BackendEvent event) {
    return event instanceof SignedInEvent
        || event instanceof SignedOutEvent;
  }

  /**
   * Toggles whether the item with identifier 100L can be selected, then switches the header
   * panels; on sign-in the account's photo and email are bound to the header.
   */
  private void updateSignStatus(BackendEvent event) {
    if (event instanceof SignedInEvent) {
      drawer.getDrawerItem(100L).withSelectable(true);
      if (navHeader != null) {
        navHeader.setSignStatus(true);
        SignedInEvent signedInEvent = (SignedInEvent) event;
        GoogleSignInAccount account = signedInEvent.getAccount();
        navHeader.bindProfile(account.getPhotoUrl()
            , signedInEvent.getAccount().getEmail());
      }
    } else if (event instanceof SignedOutEvent) {
      drawer.getDrawerItem(100L).withSelectable(false);
      if (navHeader != null) {
        navHeader.setSignStatus(false);
      }
    }
  }

  /**
   * Reads seven playlist ids from Remote Config, pairs each with its label resource and adds one
   * drawer item per non-empty id. An item's identifier is the id's hashCode widened to long, so an
   * id "abc" becomes 96354L.
   */
  private void addLivePlaylists(DrawerBuilder drawerBuilder) {
    String playlistIdLive = FirebaseRemoteConfig.getInstance().getString("playlist_id_live");
    playlistHash = playlistIdLive.hashCode();
    String playlistIdLiveSports = FirebaseRemoteConfig.getInstance().getString("playlist_id_live_sports");
    String playlistIdLiveGaming = FirebaseRemoteConfig.getInstance().getString("playlist_id_live_gaming");
    String playlistIdLiveNews = FirebaseRemoteConfig.getInstance().getString("playlist_id_live_news");
    String playlistIdLiveTechnology = FirebaseRemoteConfig.getInstance().getString("playlist_id_live_technology");
    String playlistIdLiveAnimals = FirebaseRemoteConfig.getInstance().getString("playlist_id_live_animals");
    String playlistIdLiveScheduled = FirebaseRemoteConfig.getInstance().getString("playlist_id_live_scheduled");

    List<Pair<String, Integer>> playlistIds = new ArrayList<>();
    playlistIds.add(new Pair<>(playlistIdLive, R.string.label_live));
    playlistIds.add(new Pair<>(playlistIdLiveSports, R.string.label_live_sports));
    playlistIds.add(new Pair<>(playlistIdLiveGaming, R.string.label_live_gaming));
    playlistIds.add(new Pair<>(playlistIdLiveNews, R.string.label_live_news));
    playlistIds.add(new Pair<>(playlistIdLiveTechnology, R.string.label_live_technology));
    playlistIds.add(new Pair<>(playlistIdLiveAnimals, R.string.label_live_animals));
    playlistIds.add(new Pair<>(playlistIdLiveScheduled, R.string.label_live_scheduled));

    // The raw Pair type is why the loop needs the casts below.
    for (Pair pair : playlistIds) {
      // A key whose value is empty gets no drawer item.
      if (TextUtils.isEmpty((CharSequence) pair.first)) {
        continue;
      }
      // The lambda captures this pair, so each item opens its own playlist.
      drawerBuilder.addDrawerItems(styleDrawerItem(new PrimaryDrawerItem())
          .withIdentifier((long) ((String) pair.first).hashCode())
          .withName(((Integer) pair.second).intValue())
          .withSelectable(true)
          .withOnDrawerItemClickListener((view, position, iDrawerItem) ->
              onPlaylistItemClick(pair, view, position, iDrawerItem)));
    }
  }

  /**
   * Not selectable, so the drawer's highlight stays on the current playlist while the settings
   * activity is open.
   */
  private void addSettingsItem(DrawerBuilder drawerBuilder) {
    drawerBuilder.addDrawerItems(styleDrawerItem(new PrimaryDrawerItem())
        .withName(R.string.label_setting)
        .withSelectable(false)
        .withOnDrawerItemClickListener((view, i, iDrawerItem) -> {
          return onSettingsItemClick(view, i, iDrawerItem);
        }));
  }

  /**
   * Gives the subscription, playlist and settings items the same text and selection colors.
   */
  private PrimaryDrawerItem styleDrawerItem(PrimaryDrawerItem drawerItem) {
    return drawerItem
        .withTextColorRes(R.color.drawer_menu_text)
        .withSelectedTextColorRes(R.color.drawer_menu_selected_text)
        .withSelectedColorRes(R.color.drawer_menu_selected_bg);
  }

  private static void onSignInAccount(GoogleSignInAccount account) {
  }

  private static void onSilentSignInAccount(GoogleSignInAccount account) {
  }

  private static void onComplete() {
  }

  /**
   * Starts the splash activity on top of this one.
   */
  private void startSplash() {
    startActivity(SplashActivity.createIntent(this));
  }

  /**
   * The first back press closes an open drawer; otherwise the exit dialog opens, and this method
   * never calls super, so the dialog decides whether to leave.
   */
  @Override
  public void onBackPressed() {
    if (drawer != null && drawer.isDrawerOpen()) {
      drawer.closeDrawer();
    } else {
      // The ad load starts before the dialog shows, and it does not start again while a loader
      // exists.
      if (backPressAd == null) {
        loadBackPressAd();
      }
      rateDialog.show();
    }
  }

  /**
   * Builds the setting rows as views and hands them to SettingActivity through its intent.
   */
  private void showSettings() {
    List<View> settingItems = new ArrayList<>();
    SettingHeader header = new SettingHeader(this);
    header.setText(getString(R.string.label_app_info));
    header.setDrawable(R.drawable.ic_etc);
    settingItems.add(header);
    SettingTextItem versionItem = new SettingTextItem(this);
    versionItem.setTitle(getString(R.string.label_version));
    // The version text is the fixed string here, not read from the package.
    versionItem.setContent("1.1");
    settingItems.add(versionItem);
    SettingTextItem review = new SettingTextItem(this);
    review.setTitle(getString(R.string.label_write_review));
    review.setOnClickListener(view -> openMarketReview(view));
    settingItems.add(review);
    SettingTextItem opensource = new SettingTextItem(this);
    opensource.setTitle(getString(R.string.label_opensource_license));
    opensource.setOnClickListener(view -> openOpenSourceLicenses(view));
    settingItems.add(opensource);
    SettingTextItem privacy = new SettingTextItem(this);
    privacy.setTitle(getString(R.string.label_privacy_policy));
    privacy.setOnClickListener(view -> openPrivacyPolicy(view));
    settingItems.add(privacy);
    startActivity(SettingActivity.createIntent(this, settingItems));
  }

  private void initRateDialog() {
    rateDialog = new ExitDialog(this, "market://details?id=com.rensarex.toptube.live");
  }

  /**
   * When the Remote Config flag is off it returns with backPressAd still null, so every later back
   * press checks the flag again. Otherwise the dialog shows progress while the loader fetches the
   * ad, using the two network ids and the priority from Remote Config.
   */
  private void loadBackPressAd() {
    boolean isDisableBackPressDueToRC = !FirebaseRemoteConfig.getInstance().getBoolean("ad_backpress_enable");
    if (isDisableBackPressDueToRC) return;
    rateDialog.showProgress();
    backPressAd = new SizedBannerAdLoader(this
        , "AD_BACKPRESS"
        , FirebaseRemoteConfig.getInstance().getString("ad_facebook_native_backpress_id")
        , FirebaseRemoteConfig.getInstance().getString("ad_admob_native_backpress_id")
        , (int) FirebaseRemoteConfig.getInstance().getLong("ad_backpress_priority")
        , NativeAdView.Type.HEIGHT_300
        , AdSize.MEDIUM_RECTANGLE);
    backPressAd.setRating(ContentRating.T);
    backPressAd.loadNext();
    SizedBannerAdLoader.load(backPressAd)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(bindUntilEvent(ActivityEvent.DESTROY))
        .subscribe(ad -> showBackPressAd(ad)
            , e -> onBackPressAdError(e));
  }

  /**
   * Puts the loaded ad's view into the exit dialog.
   */
  private void showBackPressAd(SizedBannerAdLoader adLoader) {
    rateDialog.setCustomView(adLoader.getView());
  }

  /**
   * The dialog's progress gives way to an empty view, and the next back press asks for the ad again.
   */
  private void onBackPressAdError(Throwable e) {
    // An empty View goes into the dialog, and the loader is destroyed and cleared so the next back
    // press starts a new load.
    ErrorLogger.log(e);
    rateDialog.setCustomView(new View(this));
    backPressAd.destroy();
    backPressAd = null;
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The ad is resumed and paused only while the exit dialog is showing.
    if (backPressAd != null && rateDialog.isShowing()) {
      backPressAd.resume();
    }
  }

  @Override
  protected void onPause() {
    if (backPressAd != null && rateDialog.isShowing()) {
      // Paused before super.onPause; destroyed before super.onDestroy below, dialog or not.
      backPressAd.pause();
    }
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    // Released whether or not the exit dialog is still showing.
    if (backPressAd != null) {
      backPressAd.destroy();
    }
    super.onDestroy();
  }

  /**
   * Passes the app's market URI, its name and the minimum and recommended versions from Remote
   * Config; those long values are narrowed to int.
   */
  private void showUpdateDialog() {
    UpdateDialog.showUpdateDialog(this
        , "market://details?id=com.rensarex.toptube.live"
        , getString(R.string.app_name)
        , 2
        , (int) FirebaseRemoteConfig.getInstance().getLong("min_version")
        , (int) FirebaseRemoteConfig.getInstance().getLong("recommended_version"));
  }

  /**
   * Opens this app's store listing through CustomTabOpener.
   */
  private void openMarketReview(View view) {
    CustomTabOpener.openUrl(this, "market://details?id=com.rensarex.toptube.live", false);
  }

  /**
   * Opens the open-source license page.
   */
  private void openOpenSourceLicenses(View view) {
    CustomTabOpener.openUrl(this, "https://developer.example/app/opensource/opensource.html", false);
  }

  /**
   * Opens the privacy policy page.
   */
  private void openPrivacyPolicy(View view) {
    CustomTabOpener.openUrl(this, "https://developer.example/app/privacy/privacy.html", false);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }
}
