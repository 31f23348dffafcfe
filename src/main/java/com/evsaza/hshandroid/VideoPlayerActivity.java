/*
 * Shows a screen of video thumbnails and social icons, and either plays a chosen video in a dialog
 * or opens a web page. Tapping a video image or caption stores its video id in url and calls
 * loadVideoPlayer, which builds a YouTube player view inside a non-cancelable dialog and starts
 * asynchronous initialization; onInitializationSuccess then cues whatever url holds at that
 * moment. Tapping a social icon, or the first video's image or caption, stores an address in link
 * and starts WebViewSocialMedia with it as the "url" extra. The url and link fields are the only
 * state shared between the click handlers and the methods that read them, so each must be set
 * before its reader runs.
 */
package com.evsaza.hshandroid;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evsaza.hshandroid.util.CrasherAppUtil;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.squareup.picasso.Picasso;

public class VideoPlayerActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    /**
     * Request code given to the recovery dialog; onActivityResult matches it to retry player
     * initialization.
     */
    private static final int RECOVERY_REQUEST = 1;
    public static final String YOUTUBE_API_KEY = "YOUR API KEY";
    /**
     * Set only inside loadVideoPlayer, so it stays null until a video is tapped and then holds the
     * player from the most recent dialog.
     */
    YouTubePlayerView youTubeView;
    /**
     * Video id read by onInitializationSuccess; it must be set before loadVideoPlayer starts
     * initialization.
     */
    String url = "";
    /**
     * Page address handed to WebViewSocialMedia under the "url" extra when goToSocialMediaActivity
     * runs.
     */
    String link = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_player);

        CrasherAppUtil.setTopBar(getWindow(), getResources());

        // setNavigation checks the bottom bar item whose id is held in the shared
        // CrasherAppUtil.CURRENT_NAVIGATION_BAR.
        setNavigation();

        // The first video gets no thumbnail load here, and both its image and caption open the
        // website instead of the player.
        ImageView videoOne = findViewById(R.id.video_one);
        videoOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToDesignCrasherWebsite();
            }
        });

        TextView textViewVideoOne = findViewById(R.id.agora_designs_3d);
        textViewVideoOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToDesignCrasherWebsite();
            }
        });

        ImageView videoTwo = findViewById(R.id.video_two);
        // Thumbnails load asynchronously by video id; each video's image and caption set the same
        // id, so either tap plays the same clip.
        Picasso.get()
                .load("https://img.youtube.com/vi/IbpDz-AoTIg/1.jpg")
                .into(videoTwo);
        videoTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                url = "IbpDz-AoTIg";
                loadVideoPlayer();
            }
        });
        TextView textViewVideoTwo = findViewById(R.id.edit_wall_room);
        textViewVideoTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                url = "IbpDz-AoTIg";
                loadVideoPlayer();
            }
        });

        ImageView videoThree = findViewById(R.id.video_three);
        Picasso.get()
                .load("https://img.youtube.com/vi/rgq6qSqLwAA/1.jpg")
                .into(videoThree);
        videoThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                url = "rgq6qSqLwAA";
                loadVideoPlayer();
            }
        });
        TextView textViewVideoThree = findViewById(R.id.create_room);
        textViewVideoThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                url = "rgq6qSqLwAA";
                loadVideoPlayer();
            }
        });

        // Each social icon only swaps the address in link; the same activity shows every page.
        ImageView ivFacebook = findViewById(R.id.ivFacebook);
        ivFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                link = "https://facebook.com/examplepage";
                goToSocialMediaActivity();
            }
        });

        ImageView ivYoutube = findViewById(R.id.ivYoutube);
        ivYoutube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                link = "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID";
                goToSocialMediaActivity();
            }
        });

        ImageView ivInstagram = findViewById(R.id.ivInstagram);
        ivInstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                link = "https://www.instagram.com/exampleapp/";
                goToSocialMediaActivity();
            }
        });

        ImageView ivPetrion = findViewById(R.id.ivPetrion);
        ivPetrion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                link = "https://www.pinterest.com/examplestudio/";
                goToSocialMediaActivity();
            }
        });

    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player,
                                        boolean wasRestored) {
        // When the player restored its own state, cueing is skipped so the restored video stays;
        // cueVideo prepares the video without starting playback.
        if (!wasRestored) {
            player.cueVideo(url);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult errorReason) {
        // Recoverable errors show the library's dialog, which may start another activity whose
        // result comes back to onActivityResult with RECOVERY_REQUEST.
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, RECOVERY_REQUEST).show();
        } else {
            String errorMessage =
                    String.format("Error initializing Youtube play. Please try again.", errorReason.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Retries with youTubeView, the player from the last loadVideoPlayer call, which then
        // reports to the same two callbacks.
        if (requestCode == RECOVERY_REQUEST) {
            // Retry initialization if user performed a recovery action
            getYouTubePlayerProvider().initialize(YOUTUBE_API_KEY, this);
        }
    }

    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        return youTubeView;
    }

    @Override
    public void onBackPressed() {
        // Sets the shared selection to the my-info tab so BottomBarMain opens on it; the
        // clear-task and new-task flags drop this activity and the rest of its task.
        CrasherAppUtil.CURRENT_NAVIGATION_BAR = R.id.navigation_myinfo;
        Intent i = new Intent(this, BottomBarMain.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        BottomBarMain.setPreviousActivitySharedPreference(false, this);
        startActivity(i);
    }

    /**
     * Starts a fresh VideoPlayerActivity on top of this one; this no-argument private method is an
     * overload, unrelated to Activity.setIntent(Intent).
     */
    private void setIntent() {
        Intent i = new Intent(this, VideoPlayerActivity.class);
        startActivity(i);
    }

    private void setNavigation() {
        BottomNavigationView navigation = findViewById(R.id.navigation);
        // CURRENT_NAVIGATION_BAR must be an item id in this menu, because findItem returns null
        // for any other id and setChecked would then throw.
        navigation.getMenu().findItem(CrasherAppUtil.CURRENT_NAVIGATION_BAR).setChecked(true);
        navigation.setOnNavigationItemSelectedListener(new BottomBarClickHandler(this));
        CrasherAppUtil.setNotificationBadge(this, navigation);
    }

    private void goToDesignCrasherWebsite() {
        // Shared by the first video's image and caption so both open the same page.
        link = "http://studio.example/app/";
        goToSocialMediaActivity();
    }

    private void loadVideoPlayer() {
        // Inflated with no parent because the layout is placed into the dialog rather than this
        // activity's view tree.
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.youtube_player,
                null);

        // Replacing youTubeView on every call keeps recovery retries pointed at the newest player.
        youTubeView = layout
                .findViewById(R.id.youtube_view);

        // Initialization is asynchronous; its outcome arrives in onInitializationSuccess or
        // onInitializationFailure.
        youTubeView.initialize(YOUTUBE_API_KEY, this);

        // Back and outside taps cannot close the dialog, so Skip is the only way out; it dismisses
        // the dialog and starts a new copy of this activity.
        new AlertDialog.Builder(this).setCancelable(false).setView(layout)
                .setNegativeButton("Skip",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                setIntent();
                            }
                        }).show();
    }

    private void goToSocialMediaActivity() {
        Intent i = new Intent(this, WebViewSocialMedia.class);
        // link is read at call time, so callers assign it first.
        i.putExtra("url", link);
        startActivity(i);
    }
}
