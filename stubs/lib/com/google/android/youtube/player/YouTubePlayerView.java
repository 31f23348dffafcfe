// Stand-in for the YouTube Android Player API (YouTubeAndroidPlayerApi.jar), not the real library:
// a placeholder view whose initialize() always succeeds (posted to the main looper, as the real
// init is asynchronous) with a player that only records the cued video ids in cuedVideoIds.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class YouTubePlayerView extends TextView implements YouTubePlayer.Provider {
    /** Every video id cued by any player, oldest first. */
    public static final List<String> cuedVideoIds = Collections.synchronizedList(new ArrayList<String>());

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText("YouTube player (stand-in)");
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        final YouTubePlayer player = new YouTubePlayer() {
            @Override
            public void cueVideo(String videoId) {
                cuedVideoIds.add(videoId);
                setText("YouTube video " + videoId + " (stand-in)");
                Log.i("YouTubePlayer", "cueVideo " + videoId);
            }
        };
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerView.this, player, false);
            }
        });
    }
}
