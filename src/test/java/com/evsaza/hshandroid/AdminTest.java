/*
 * Drives the admin's screens end to end against a backend Store the test can read and change
 * directly. Each test starts from one admin-owned published challenge with one published entry by
 * Ann, with the admin signed in. The tests rank an entry, create a challenge, announce a result,
 * rename the admin and log out, and use the bottom bar from another screen. They check both the
 * text on screen and the records in the store.
 */
package com.evsaza.hshandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;

import com.evsaza.hshandroid.challenge.AdminChallengeActivity;
import com.evsaza.hshandroid.challenge.ChallengeDetails;
import com.evsaza.hshandroid.util.CrasherAppUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.Store;

public class AdminTest extends AppTest {

    /**
     * Tests change this store's records to set up states and read them back to see what the app
     * sent.
     */
    private final Store store = BackendServer.store();
    private Store.Design challenge;
    private Store.Design entry;

    /** The admin's published challenge with another user's published entry; the admin signed in. */
    @Before
    public void challengeWithAnEntry() {
        // Marks id 9001 as an admin for the backend; noAdmins clears the property so other tests
        // see no admins.
        System.setProperty("backend.admins", "9001");
        // This static tab choice outlives a test, so each test resets it to the designs tab.
        CrasherAppUtil.CURRENT_ADMIN_NAVIGATION_BAR = R.id.admin_navigation_designs;
        String ann = phone.signIn("2001", "Ann");
        challenge = ChallengeTest.publishedChallenge();
        // The clone and its publication happen under the store's lock, so other code that locks
        // the store sees both or neither.
        synchronized (store) {
            entry = store.cloneDesign(challenge.id, ann);
            store.publish(entry.id);
        }
        // Signing in last leaves the admin, not Ann, as the stored user.
        phone.signIn("9001", "Boss");
    }

    @After
    public void noAdmins() {
        System.clearProperty("backend.admins");
    }

    private void timeRunsOut() {
        // Setting the expiry to now puts the challenge past its end by the time the screens load
        // it, which is what allows ranking and results.
        challenge.expiresAt = System.currentTimeMillis();
    }

    private void home() {
        // A signed-in admin is sent on from MainActivity to AdminChallengeActivity, which the
        // assertion checks.
        phone.start(MainActivity.class);
        phone.settle();
        assertEquals(AdminChallengeActivity.class, phone.front().getClass());
    }

    /**
     * Moves the admin home's pager to the given page and waits for the screen to settle.
     */
    private void tab(int page) {
        ((ViewPager) phone.view("viewPager")).setCurrentItem(page);
        phone.settle();
    }

    @Test
    public void theAdminRanksAnEntryOfTheirChallenge() {
        // Ranking needs the time to have run out; entriesAreRankedOnlyOnceTheTimeRanOut covers the
        // case before that.
        timeRunsOut();
        home();
        assertTrue(phone.screen(), phone.screen().contains("Tiny house"));

        phone.pick("admin_navigation_challenge");
        assertTrue(phone.screen(), phone.screen().contains("designStatus:  Awaiting"));
        phone.tap("cloneButton");
        phone.tapWhenShown("rank_popup");
        // Picks rank 1 from the popup; the store must then hold editorsChoiceRank 1 for the entry.
        phone.pick("1");

        assertEquals("Rank successfully updated.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, entry.editorsChoiceRank);
        // After ranking, Ann's entry shows on page 1 and on page 0.
        tab(1);
        assertTrue(phone.screen(), phone.screen().contains("Ann"));
        tab(0);
        assertTrue(phone.screen(), phone.screen().contains("tvDesignerName: Ann"));
    }

    @Test
    public void aScrollBeforeTheChallengesArriveStillShowsThem() {
        // The admin home opens straight on the challenge tab.
        CrasherAppUtil.CURRENT_ADMIN_NAVIGATION_BAR = R.id.admin_navigation_challenge;
        unanswered(() -> { // the server answers once the list has been touched
            phone.start(AdminChallengeActivity.class);
            phone.scrollStates(phone.view("list_challenge_designs_view"), AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        });
        phone.settle();
        assertTrue(phone.screen(), phone.screen().contains("textView17: Tiny house"));
    }

    @Test
    public void entriesAreRankedOnlyOnceTheTimeRanOut() {
        home();
        phone.pick("admin_navigation_challenge");
        phone.tap("cloneButton");

        // Before the end, the entry shows as a clone, the rank popup stays hidden and the result
        // button is gone.
        assertTrue(phone.screen(), phone.screen().contains("tvDesignerName: Cloned By Ann"));
        assertFalse(phone.view("rank_popup").isShown());
        assertEquals(View.GONE, phone.view("tvResultAnounce").getVisibility());
    }

    @Test
    public void theAdminCreatesAChallengeAndAnnouncesAResult() {
        timeRunsOut();
        home();
        phone.pick("admin_navigation_challenge");
        phone.tap("createDesignChallenge");
        CreateDesignTest.customRoom(phone, "Treehouse", "20", "20", "10");
        phone.settleUntil(() -> phone.front() instanceof UnityPlayerActivity);
        UnityPlayerActivity unity = (UnityPlayerActivity) phone.front();
        Store.Design created = store.designs.get(unity.getDesignId());
        assertEquals("Treehouse", created.name);
        // The save file goes at FILES/<id>/<id>.save before the upload, so the upload has content
        // to send.
        write(FILES + created.id + "/" + created.id + ".save", "room".getBytes());
        unity.uploadToServer();
        phone.settle();
        goBack(unity);
        phone.settle();
        assertEquals(AdminChallengeActivity.class, phone.front().getClass());
        // Back on admin home, confirming the dialog publishes the created design as a challenge.
        phone.tap("dialogConfirm");
        phone.settleUntil(() -> "PUBLISHED".equals(created.state));
        assertTrue(Store.isChallenge(created));
        phone.pull("swipe_container_admin_challenge");
        assertTrue(phone.screen(), phone.screen().contains("textView17: Treehouse"));

        phone.scrollToEnd("list_challenge_designs_view");
        // Opens the seeded challenge from row 1 of the list to announce its result.
        phone.tapInRow("list_challenge_designs_view", 1, "editorButton");
        assertEquals(ChallengeDetails.class, phone.front().getClass());
        phone.tap("tvResultAnounce");
        phone.tap("dialogConfirm");
        // Announcing ends the challenge, makes the only entry the winner and gives Ann one gold
        // medal.
        phone.settleUntil(() -> "EXPIRED".equals(challenge.state));

        assertEquals("EXPIRED", challenge.state);
        assertEquals(entry.id, challenge.winningDesignId);
        assertEquals(1, store.designers.get(entry.designerId).gold);
        phone.back();
        phone.pick("admin_navigation_challenge");
        assertTrue(phone.screen(), phone.screen().contains("designerName: Ann"));
    }

    @Test
    public void theAdminRenamesThemselfAndLogsOut() {
        home();
        phone.pick("admin_navigation_myinfo");
        assertTrue(phone.screen(), phone.screen().contains("tvAdminName: Boss"));

        phone.tap("ivEditAdminName");
        phone.type("etEditName", "Chief");
        phone.tap("dialogConfirm");
        // challenge.designerId is the admin's id, because the seeded challenge belongs to the
        // admin.
        phone.settleUntil(() -> "Chief".equals(store.designers.get(challenge.designerId).displayName));
        assertEquals("Chief", store.designers.get(challenge.designerId).displayName);

        phone.tap("btnLogout");
        phone.tap("dialogConfirm");
        assertEquals(MainActivity.class, phone.front().getClass());
        // Logging out removes the stored user id.
        assertNull(app().getSharedPreferences("USER_INFO", 0).getString("id", null));
    }

    @Test
    public void theBottomBarElsewhereOpensTheAdminHomeOnThatTab() {
        home();
        phone.pick("admin_navigation_challenge");
        // ruleButton leaves the admin home, so the next pick goes through the admin bar handler on
        // another screen.
        phone.tap("ruleButton");
        phone.pick("admin_navigation_myinfo");

        // The admin home is in front again, on the my-info tab that shows the logout button.
        assertEquals(AdminChallengeActivity.class, phone.front().getClass());
        assertTrue(phone.screen(), phone.screen().contains("btnLogout"));
    }
}
