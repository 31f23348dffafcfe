/*
 * Exercises the My info tab of home. It covers the counts from the server, renaming under the
 * server's checks, syncing models, the help video, a social link, and logging out. openMyInfo
 * signs in through the Google flow and keeps the new designer's id in myId. The tests compare that
 * id with the store and with the USER_INFO preferences.
 */
package com.evsaza.hshandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.youtube.player.YouTubePlayerView;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class MyInfoTest extends HomeTestBase {

    private String myId;

    private void openMyInfo() throws Exception {
        // signIn also writes the app data, so home opens directly and the tab can be picked.
        myId = signIn();
        phone.pick("navigation_myinfo");
    }

    private void rename(String name) {
        // Renaming goes through the edit dialog, whose positive button sends the new name.
        phone.tap("ivEditName");
        phone.type("etEditName", name);
        phone.answerDialog("positive");
    }

    @Test
    public void showsMyCountsAndRenamesMe() throws Exception {
        // Made before sign-in with the same facebook id the Google flow uses, so the follower and
        // design below belong to the signed-in user.
        String me = designer("1001", "Stand-in User");
        store().designers.get(me).followers.add("someone");
        design(me, "Loft", false);
        openMyInfo();

        // An unpublished design still counts, and the one follower shows as the crashes count.
        assertTrue(phone.screen(), phone.screen().contains("tvDesigns: 1"));
        assertTrue(phone.screen(), phone.screen().contains("tvCrashes: 1"));

        rename("Ada Lovelace");

        assertEquals("Ada Lovelace", store().designers.get(myId).displayName);
        // After a relaunch the name is read again and still shows the new value.
        Phone restarted = relaunch();
        restarted.pick("navigation_myinfo");
        assertTrue(restarted.screen(), restarted.screen().contains("tvName: Ada Lovelace"));
    }

    @Test
    public void anOffensiveOrEmptyNameIsRefusedWithTheServersMessage() throws Exception {
        openMyInfo();

        rename("stupid name");
        // The server's refusal text is shown as a toast, and the stored name stays unchanged.
        assertEquals("Please don't use offensive words.", ShadowToast.getTextOfLatestToast());
        rename("");
        assertEquals("The name must not be empty.", ShadowToast.getTextOfLatestToast());
        assertEquals("Stand-in User", store().designers.get(myId).displayName);
    }

    @Test
    public void syncsTheModelsNamedByTheServer() throws Exception {
        openMyInfo();

        // Syncing asks for confirmation, then downloads the models the server names into the app's
        // files.
        phone.tap("ivManualSync");
        assertTrue(phone.screen(), phone.screen().contains("Confirm Sync Models"));
        phone.answerDialog("positive");

        // sofa01 and table01 are the models the test backend names for this user.
        assertTrue(new File(FILES, "3DModels/sofa01").exists());
        assertTrue(new File(FILES, "3DModels/table01").exists());
    }

    @Test
    public void aSyncWithEveryModelAlreadyHereLeavesNoLoadingDialog() throws Exception {
        openMyInfo();
        // One-byte files are enough for the app to treat both models as present and download
        // nothing.
        write(FILES + "3DModels/sofa01", new byte[1]);
        write(FILES + "3DModels/table01", new byte[1]);

        phone.tap("ivManualSync");
        phone.answerDialog("positive");
        // With nothing to download, the sync must still close its loading dialog.
        assertFalse(phone.screen(), phone.screen().contains("Syncing unlocked models"));
    }

    @Test
    public void helpPlaysAVideoOpensASocialLinkAndGoesBackByTheBottomBar() throws Exception {
        openMyInfo();

        phone.tap("iv_help");
        assertEquals(VideoPlayerActivity.class, phone.front().getClass());
        // The help video is cued by its YouTube id; the dialog that follows is dismissed with its
        // negative button.
        phone.tap("edit_wall_room");
        assertTrue(YouTubePlayerView.cuedVideoIds.contains("IbpDz-AoTIg"));
        phone.answerDialog("negative");

        phone.tap("ivInstagram");
        assertEquals(WebViewSocialMedia.class, phone.front().getClass());
        // The social page is a WebView set as the activity's whole content.
        WebView page = (WebView) ((ViewGroup) phone.front().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.instagram.com/exampleapp/", shadowOf(page).getLastLoadedUrl());

        phone.back();
        // Back returns to home, whose bottom bar still switches tabs.
        phone.pick("navigation_designers");
        assertEquals(BottomBarMain.class, phone.front().getClass());
        assertTrue(phone.screen(), phone.screen().contains("tvDesignersHeading: Designers"));
    }

    @Test
    public void logsOutToTheSignInScreen() throws Exception {
        openMyInfo();

        phone.tap("button_facebook_logout");
        // Cancelling keeps the user signed in.
        phone.answerDialog("negative");
        assertEquals(myId, app().getSharedPreferences("USER_INFO", 0).getString("id", null));

        phone.tap("button_facebook_logout");
        // The positive answer logs out and then calls System.exit, which the test's security
        // manager turns into a SecurityException caught here.
        try {
            phone.answerDialog("positive");
        } catch (SecurityException exit) {
            // The app ends its process after logging out.
        }
        phone.settle();

        // Logging out removes the stored id and unsubscribes from the user's push topic.
        assertFalse(app().getSharedPreferences("USER_INFO", 0).contains("id"));
        assertFalse(FirebaseMessaging.topics.contains(myId));
        Phone restarted = relaunch();
        // The next launch shows the Google sign-in again.
        assertTrue(restarted.screen(), restarted.screen().contains("googlesignin"));
    }
}
