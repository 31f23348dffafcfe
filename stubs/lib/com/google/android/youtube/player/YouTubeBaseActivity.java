// Stand-in for the YouTube Android Player API (YouTubeAndroidPlayerApi.jar), not the real library:
// the base activity that hosts YouTubePlayerView; here a plain Activity.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
