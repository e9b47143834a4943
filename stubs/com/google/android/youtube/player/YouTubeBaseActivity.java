// Stand-in for the YouTube Android Player API (not to be had here): the activity that hosts
// YouTubePlayerViews.
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Empty here, unlike the library's class, which manages the lifecycle of its YouTubePlayerViews.
 */
public class YouTubeBaseActivity extends Activity {
}
