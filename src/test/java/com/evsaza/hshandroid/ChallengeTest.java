/*
 * Drives the design-challenge screens against the backend's shared Store. The Before method makes
 * 9001 an admin, puts a published challenge in the store and signs in as 2001. Each test then
 * edits the store directly (cloning entries, publishing, announcing winners) before checking what
 * DesignChallenge, ChallengeDetails or UnityPlayerActivity show. Direct edits happen inside
 * synchronized (store), the lock that unanswered also takes while the server holds its answers.
 * Rating-popup tests count published designs and return from Unity with a fresh entry to reach the
 * publish and rating dialogs.
 */
package com.evsaza.hshandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evsaza.hshandroid.challenge.ChallengeDetails;
import com.evsaza.hshandroid.challenge.DesignChallenge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.time.Duration;

import backend.BackendServer;
import backend.Store;

public class ChallengeTest extends AppTest {

    /**
     * The Store object the server answers from. AppTestRunner keeps the backend package out of
     * Robolectric's class loader, so this reference and the server share one instance.
     */
    private final Store store = BackendServer.store();
    private Store.Design challenge;
    private String me;

    /** A published challenge with its room, made by the admin account 9001 in the server's store. */
    static Store.Design publishedChallenge() {
        Store store = BackendServer.store();
        // The design, its save file c1/c1.save and the publish are done as one step under the
        // store's lock. Publish comes last, after the save file is in place.
        synchronized (store) {
            Store.Design challenge = new Store.Design();
            challenge.id = "c1";
            challenge.name = "Tiny house";
            // login gives the designer record for Google id 9001, and its id becomes the
            // challenge's designerId. challengeAndUser lists 9001 in backend.admins before this
            // runs.
            challenge.designerId = store.login("9001", "Boss", "http://studio.example/photos/9001.jpg", "GOOGLE").id;
            challenge.challengeDesign = true;
            challenge.challengeRules = "Wood only";
            store.designs.put(challenge.id, challenge);
            store.files.put("c1/c1.save", "base".getBytes());
            store.publish(challenge.id);
            return challenge;
        }
    }

    @Before
    public void challengeAndUser() {
        // Set before publishedChallenge runs; noAdmins clears it, so tests run after this class
        // see no admins.
        System.setProperty("backend.admins", "9001");
        challenge = publishedChallenge();
        // me is the id returned for the signed-in user. It serves as the entries' designer, as the
        // designerId extra and as the myId extra.
        me = phone.signIn("2001", "Ann");
    }

    @After
    public void noAdmins() {
        System.clearProperty("backend.admins");
    }

    private Store.Design entry() {
        // Each call clones the challenge again for me, giving another entry. The tests use this to
        // make several drafts.
        synchronized (store) {
            return store.cloneDesign(challenge.id, me);
        }
    }

    /** Unity going back with a challenge entry, as UnityPlayerLaunchTask opened it. */
    private void backFromUnity(String entryId) {
        // The save file is written first, at FILES/<id>/<id>.save where Unity leaves it, so going
        // back finds a file for the entry.
        write(FILES + entryId + "/" + entryId + ".save", new byte[0]);
        UnityPlayerActivity unity = (UnityPlayerActivity) phone.start(new Intent(app(), UnityPlayerActivity.class)
                .putExtra("myDesignType", "Clone").putExtra("modelId", entryId).putExtra("designerId", me)
                .putExtra("state", "DRAFT").putExtra("isDesignChallenge", true)
                .putExtra("designLocation", "ChallengeDetails").putExtra("serverURL", UrlBuilder.getApiBasePath()));
        goBack(unity);
        // Settling lets the screen behind Unity come back and run what it does on return, such as
        // the publish prompt.
        phone.settle();
    }

    @Test
    public void aUserTakesPartAndTheEntryIsRankedAndWins() {
        phone.start(DesignChallenge.class);
        phone.settle();
        assertTrue(phone.screen(), phone.screen().contains("textView17: Tiny house"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a row drawn last has ticked too
        // The asserted text is the timer after that second has ticked, which shows the row counts
        // down rather than being set once.
        assertTrue(phone.screen(), phone.screen().contains("cmTimer: 06 : 23 : 59"));

        phone.tapWhenShown("tvAccept");
        assertTrue(phone.screen(), phone.screen().contains("specialRule: Wood only"));
        // Accepting the rules clones the challenge and opens Unity on the new entry. The designId
        // Unity holds names a store design whose challengeId is c1.
        phone.tapWhenShown("ivAccept");
        phone.settleUntil(() -> phone.front() instanceof UnityPlayerActivity);
        UnityPlayerActivity unity = (UnityPlayerActivity) phone.front();
        String entry = unity.getDesignId();
        assertEquals(challenge.id, store.designs.get(entry).challengeId);

        // Going back with the draft brings up the publish prompt on DesignChallenge. Publishing
        // reaches the store through a request, so settleUntil waits for the PUBLISHED state
        // instead of asserting at once.
        goBack(unity);
        phone.settle();
        assertEquals(DesignChallenge.class, phone.front().getClass());
        phone.tapWhenShown("dialogConfirm");
        phone.settleUntil(() -> "PUBLISHED".equals(store.designs.get(entry).state));
        assertEquals("PUBLISHED", store.designs.get(entry).state);

        // cloneButton opens ChallengeDetails, where the entry is named by whom it was cloned from.
        // topRankButton lists the same entry under its designer, Ann.
        phone.tap("cloneButton");
        assertEquals(ChallengeDetails.class, phone.front().getClass());
        assertTrue(phone.screen(), phone.screen().contains("tvDesignerName: Cloned from Boss"));
        phone.back();
        phone.tap("topRankButton");
        assertTrue(phone.screen(), phone.screen().contains("tvDesignerName: Ann"));

        // With Ann's entry the only one published, announcing the result makes it the winner. The
        // reopened screen then shows her with one gold.
        synchronized (store) {
            store.announce(challenge.id);
        }
        phone.start(DesignChallenge.class);
        phone.settle();
        assertTrue(phone.screen(), phone.screen().contains("designerName: Ann"));
        assertTrue(phone.screen(), phone.screen().contains("gold_count: 1"));
    }

    @Test
    public void aChallengeRowDrawnAgainLeavesNoTimerRunningOnTheOldRow() {
        phone.start(DesignChallenge.class);
        phone.settle();
        // The row's timer view is kept, then the adapter redraws the list. After three seconds row
        // 0 holds a different cmTimer, and the old view's text must be unchanged, so nothing still
        // ticks on a view that has left the list.
        TextView oldTimer = (TextView) phone.inRow("list_challenge_designs_view", 0, "cmTimer");
        ((BaseAdapter) ((ListView) phone.view("list_challenge_designs_view")).getAdapter()).notifyDataSetChanged();
        phone.settle();
        String shown = oldTimer.getText().toString();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotSame(oldTimer, phone.inRow("list_challenge_designs_view", 0, "cmTimer"));
        assertEquals(shown, oldTimer.getText().toString());
    }

    @Test
    public void theTopDesignsAndUnpublishedTabsListTheEntries() {
        // Two entries are made, but only the first is published before the announcement. Tab 2
        // shows a clone count of 1, and tab 3 shows the other entry, still a draft, by its "Cloned
        // from Boss" name.
        Store.Design won = entry();
        entry();
        synchronized (store) {
            store.publish(won.id);
            store.announce(challenge.id);
        }
        phone.start(DesignChallenge.class);
        ViewPager tabs = (ViewPager) phone.view("viewPager");

        tabs.setCurrentItem(2);
        phone.settle();
        assertTrue(phone.screen(), phone.screen().contains("noOfClone: 1"));
        tabs.setCurrentItem(3);
        phone.settle();
        assertTrue(phone.screen(), phone.screen().contains("tvDesignerName: Cloned from Boss"));
    }

    /** Touches (a scroll-state change at the end) every shown list of that id, with nothing settled. */
    private void touchLists(String listIdName) {
        // The id is resolved from its name at run time. The whole view tree is then walked from
        // the decor view with a stack, since lists sit inside pager pages and more than one page
        // may hold a list with that id.
        int id = app().getResources().getIdentifier(listIdName, "id", app().getPackageName());
        java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<>(java.util.List.of(phone.front().getWindow().getDecorView()));
        while (!views.isEmpty()) {
            android.view.View view = views.pop();
            if (view.getId() == id) {
                // Each matching list gets a touch-scroll state followed by idle, the change that
                // ends a scroll, while its first page is still held back.
                phone.scrollStates(view, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            }
            for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                views.push(((android.view.ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Opens a screen, or turns its tabs, while the server holds its answers, and touches the still-empty lists. */
    private void touchBeforeTheFirstPage(Runnable open, String listIdName) {
        // While the lock is held the server's answers wait, so the screen opens and the main
        // looper runs its pending work with every list still empty. settle after the lock is
        // released lets the held requests finish.
        unanswered(() -> {
            open.run();
            shadowOf(Looper.getMainLooper()).idle();
            touchLists(listIdName);
        });
        phone.settle();
    }

    @Test
    public void touchingAListBeforeItsFirstPageArrivesShowsThatPage() {
        // Each call opens a screen or turns to a tab with answers held and touches the empty list.
        // The first page must then show once answers arrive.
        touchBeforeTheFirstPage(() -> phone.start(DesignChallenge.class), "list_challenge_designs_view");
        ViewPager tabs = (ViewPager) phone.view("viewPager");
        assertTrue(phone.screen(), phone.screen().contains("textView17: Tiny house"));
        touchBeforeTheFirstPage(() -> tabs.setCurrentItem(1), "list_challenge_designs_view");
        touchBeforeTheFirstPage(() -> tabs.setCurrentItem(2), "list_challenge_designs_view");

        String entry = entry().id;
        synchronized (store) {
            store.publish(entry);
        }
        // In ChallengeDetails, tab "0" holds list_top_rank_view and tab "2" holds
        // list_challenge_clone_view. The published entry should give each a row with a designer
        // name.
        for (String tab : new String[] {"0", "2"}) {
            touchBeforeTheFirstPage(() -> phone.start(new Intent(app(), ChallengeDetails.class).putExtra("designChallengeId", challenge.id)
                    .putExtra("myId", me).putExtra("name", challenge.name).putExtra("fragmentName", tab)),
                    tab.equals("0") ? "list_top_rank_view" : "list_challenge_clone_view");
            assertTrue(phone.screen(), phone.screen().contains("tvDesignerName: "));
        }
    }

    @Test
    public void aPlainTextErrorHidesTheLoadingDialogOnEveryTab() {
        phone.start(DesignChallenge.class);
        phone.settle();
        ViewPager tabs = (ViewPager) phone.view("viewPager");
        // Each of the four list paths now answers 500 with a plain-text body. Pulling to refresh
        // and turning tabs must each leave no loading dialog up. AppTest's After method removes
        // these contexts again.
        for (String path : new String[] {"challenge/getAll", "challenge/winners", "challenge/topDesigns", "challenge/unpublished"}) {
            failWithText(path);
        }
        phone.pull("swipe_container_challenge");
        assertFalse(phone.screen(), phone.screen().contains("Loading, please wait"));
        tabs.setCurrentItem(1);
        phone.settle();
        assertFalse(phone.screen(), phone.screen().contains("Loading, please wait"));
        tabs.setCurrentItem(2);
        phone.settle();
        assertFalse(phone.screen(), phone.screen().contains("Loading, please wait"));
        phone.pull("swipe_container_challenge");
        assertFalse(phone.screen(), phone.screen().contains("Loading, please wait"));
    }

    @Test
    public void noTimeLeftNoPublishPrompt() {
        String entry = entry().id;
        // challenge is the same object publishedChallenge put in store.designs, so moving its
        // expiry to now leaves the entry no time. Returning from Unity then shows no confirm
        // dialog, and the entry stays DRAFT.
        challenge.expiresAt = System.currentTimeMillis();

        backFromUnity(entry);

        assertEquals(DesignChallenge.class, phone.front().getClass());
        assertFalse(phone.screen(), phone.screen().contains("dialogConfirm"));
        assertEquals("DRAFT", store.designs.get(entry).state);
    }

    private void publishedDesigns(int count) {
        // Each entry is cloned and published on its own, so the user ends with count published
        // designs. Four leads to the rating popup; three does not.
        for (int i = 0; i < count; i++) {
            synchronized (store) {
                store.publish(entry().id);
            }
        }
    }

    @Test
    public void theRatingPopupShowsAtTheFourthDesignAndAlreadyRatedTellsTheServer() {
        // After four published designs, cancelling the publish prompt shows the rating popup.
        // "Already rated" is sent to the server as storeRated, and a second return shows no popup.
        publishedDesigns(4);
        backFromUnity(entry().id);
        phone.tapWhenShown("dialogCancel");

        assertTrue(phone.screen(), phone.screen().contains("rate_text"));
        phone.tapWhenShown("alreadyRated");
        phone.settleUntil(() -> store.designers.get(me).storeRated);
        assertTrue(store.designers.get(me).storeRated);

        backFromUnity(entry().id);
        phone.tapWhenShown("dialogCancel");
        assertFalse("shown once", phone.screen().contains("rate_text"));
    }

    @Test
    public void belowTheThresholdNoRatingPopup() {
        publishedDesigns(3);
        backFromUnity(entry().id);
        phone.tapWhenShown("dialogCancel");

        assertFalse(phone.screen(), phone.screen().contains("rate_text"));
    }

    @Test
    public void rateNowOpensTheStore() {
        publishedDesigns(4);
        backFromUnity(entry().id);
        phone.tapWhenShown("dialogCancel");
        phone.tapWhenShown("rate");

        // The first external intent the phone recorded is the Play Store market link carrying the
        // app's package id.
        assertEquals("market://details?id=com.evsaza.hshandroid", phone.external.get(0).getDataString());
    }
}
