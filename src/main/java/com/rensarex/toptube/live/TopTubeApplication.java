/*
 * Runs once per process before any activity, setting up in turn the ad SDK, the data-API client
 * with the app name and two API keys from string resources, the sign-in manager with the YouTube
 * scope, then Firebase and its remote-config defaults.
 */
package com.rensarex.toptube.live;

import android.app.Application;

import com.google.android.gms.common.api.Scope;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.rensarex.toptube.live.backend.google.auth.GoogleAuthManager;
import com.rensarex.toptube.live.backend.google.youtube.api.YouTubeClient;
import com.taltevia.ads.loader.AdSdkInitializer;

/**
 * Sets the app going: ad settings, the data-API client, the sign-in manager and the remote-config
 * defaults, before any screen reads them.
 */
public class TopTubeApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AdSdkInitializer.initialize(this);
        YouTubeClient.initialize(getString(R.string.app_name),
                getString(R.string.youtube_api_key), getString(R.string.youtube_server_api_key));
        GoogleAuthManager.getInstance().initialize(this,
                new Scope("https://www.googleapis.com/auth/youtube"));
        // FirebaseRemoteConfig.getInstance needs the default FirebaseApp, so this call must stay
        // ahead of the defaults line.
        FirebaseApp.initializeApp(this);
        FirebaseRemoteConfig.getInstance().setDefaults(R.xml.remote_config_defaults);
    }
}
