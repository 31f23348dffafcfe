/*
 * Tests the designers tab, designers' profile pages and the follow actions, whose labels read
 * CRASH and UNCRASH. Account 1001 is signed in and two more designers exist before each test.
 * Tests add accounts, designs and follows straight into the store, then drive search, paging,
 * pull-to-refresh and the follow dialogs. They check the list adapter's items, the screen dump and
 * the store's follower sets. The asserts also fix the list's rules: the signed-in account is left
 * out, results come 25 at a time, and the order is alphabetical.
 */
package com.evsaza.hshandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.ListView;

import com.evsaza.hshandroid.domain.Designer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


public class DesignersTest extends HomeTestBase {

    /**
     * Ids of the signed-in account and the two other designers, as returned by signIn and
     * designer.
     */
    private String me, ann, bob;

    @Before
    public void accounts() {
        me = phone.signIn("1001", "Me Myself");
        ann = designer("1002", "Ann Arbor");
        bob = designer("1003", "Bob Baker");
    }

    private void designersTab() {
        // Goes to the home screen, then picks the designers tab in the bottom bar.
        home();
        phone.pick("navigation_designers");
    }

    private List<String> names() {
        // Reads the adapter's items rather than the drawn rows, so rows outside the visible area
        // are counted too.
        ListView list = (ListView) phone.view("list_favorites_view");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(((Designer) list.getItemAtPosition(i)).getDisplayName());
        }
        return names;
    }

    @Test
    public void aSearchPagesOnItsOwnResultsAndClearingOrRefreshingPagesFromTheTop() {
        // Adds "Anna 01" to "Anna 25" with ids "51" to "525". Searching "ann" then gives 25 plus
        // Ann Arbor, 26 in all, and leaves out Bob; clearing gives 27, the 25 plus Ann and Bob, so
        // the signed-in account is never listed.
        for (int i = 1; i <= 25; i++) {
            designer("5" + i, String.format("Anna %02d", i));
        }
        designersTab();
        phone.type("search_src_text", "ann");
        phone.scrollToEnd("list_favorites_view");
        assertEquals(26, names().size());
        assertFalse(names().toString(), names().contains("Bob Baker"));

        phone.type("search_src_text", "");
        phone.scrollToEnd("list_favorites_view");
        assertEquals(27, names().size());

        // A pull reloads from the top: Aaron comes first in a first page of 25, and scrolling to
        // the end brings the total to 28.
        designer("1004", "Aaron Abel");
        phone.pull("swipe_container_designers");
        assertEquals("Aaron Abel", names().get(0));
        assertEquals(25, names().size());
        phone.scrollToEnd("list_favorites_view");
        assertEquals(28, names().size());
    }

    @Test
    public void leavingBeforeAnEmptyListArrivesIsNoCrashAndAPlainTextErrorHidesTheLoadingDialog() {
        // Only the signed-in account is left, so the list is empty; the tab is left again before
        // any answer arrives, and the app must still be on BottomBarMain.
        store().designers.keySet().retainAll(List.of(me));
        home();
        BottomNavigationView bar = (BottomNavigationView) phone.view("navigation");
        unanswered(() -> {
            bar.setSelectedItemId(R.id.navigation_designers);
            shadowOf(Looper.getMainLooper()).idle();
            bar.setSelectedItemId(R.id.navigation_designs);
            shadowOf(Looper.getMainLooper()).idle();
        });
        phone.settle();
        assertEquals(BottomBarMain.class, phone.front().getClass());

        phone.pick("navigation_designers");
        // The paging call is made to fail with a text body; after the pull, no "Loading...."
        // dialog may remain.
        failWithText("designer/searchPaging");
        phone.pull("swipe_container_designers");
        assertFalse(phone.screen(), phone.screen().contains("Loading...."));
    }

    @Test
    public void findsCrashesAndUncrashesADesigner() {
        designersTab();
        // "arb" matches only Ann Arbor, so the single follow button belongs to her row.
        phone.type("search_src_text", "arb");
        assertFalse(phone.screen(), phone.screen().contains("Bob Baker"));
        phone.tap("ivFollowBtn");
        phone.answerDialog("positive");

        // Confirming adds the signed-in id to Ann's followers and shows a count of 1; unfollowing
        // from the profile's crashing list clears both Ann's followers and the user's follows.
        assertTrue(store().designers.get(ann).followers.contains(me));
        assertTrue(phone.screen(), phone.screen().contains("tvFollowersCount: 1"));
        phone.pick("navigation_profile");
        phone.pick("crashing");
        assertTrue(phone.screen(), phone.screen().contains("tvFollowLable: UNCRASH"));
        phone.tap("ivUnFollowBtn");
        phone.answerDialog("positive");

        assertTrue(store().designers.get(ann).followers.isEmpty() && store().designers.get(me).follows.isEmpty());
        assertFalse(phone.screen(), phone.screen().contains("Ann Arbor"));
    }

    @Test
    public void aDesignersProfileShowsTheirCountsAndLists() {
        design(ann, "Ann's Loft", true);
        String bobs = design(bob, "Bob's Barn", true);
        store().publish(store().cloneDesign(bobs, ann).id);
        design(ann, "Ann's Draft", false);
        // As the lists below show, follow(x, y, true) makes y follow x: Ann follows Bob, and the
        // signed-in user follows Ann.
        store().follow(bob, ann, true);
        store().follow(ann, me, true);
        designersTab();

        phone.tapInRow("list_favorites_view", 0, "tvUserName");
        assertEquals(ProfilePage.class, phone.front().getClass());
        String profile = phone.screen();
        assertTrue(profile, profile.contains("tvName: Ann Arbor") && profile.contains("tvDesignsPublishes: 1")
                && profile.contains("tvClonesPublishes: 1") && profile.contains("tvCrashing: 1") && profile.contains("tvCrashes: 1"));

        // Each icon opens DesignerProfileDetails with the expected name; Ann's unpublished draft
        // must never appear in any of them.
        String[][] lists = {{"ivDesigns", "Ann's Loft"}, {"ivClones", "Bob's Barn"}, {"ivCrashing", "Bob Baker"}, {"ivCrashes", "Me Myself"}};
        for (String[] list : lists) {
            phone.tap(list[0]);
            assertEquals(DesignerProfileDetails.class, phone.front().getClass());
            assertTrue(list[0] + phone.screen(), phone.screen().contains(list[1]));
            assertFalse(phone.screen().contains("Ann's Draft"));
            phone.back();
        }

        // Picking notifications from a profile goes back to BottomBarMain with navigation set to
        // "notification".
        phone.pick("navigation_notification");
        assertEquals(BottomBarMain.class, phone.front().getClass());
        assertEquals("notification", phone.front().getIntent().getStringExtra("navigation"));
    }

    @Test
    public void aCancelledCrashChangesNothingAndAnUnknownNameListsNoOne() {
        store().follow(bob, me, true);
        designersTab();
        String rows = phone.screen();
        // The user already follows Bob, so the one CRASH label sits between Ann's name and Bob's,
        // and Bob's row has none.
        assertTrue(rows, rows.indexOf("Ann Arbor") < rows.indexOf("tvFollowLable: CRASH") && rows.indexOf("tvFollowLable: CRASH") < rows.indexOf("Bob Baker"));
        assertFalse("Bob, already crashed, has no button", rows.substring(rows.indexOf("Bob Baker")).contains("CRASH"));

        phone.tap("ivFollowBtn");
        // A negative answer must leave Ann's followers empty.
        phone.answerDialog("negative");
        assertTrue(store().designers.get(ann).followers.isEmpty());

        phone.type("search_src_text", "zed");
        // An unmatched search shows no rows and the "No designers found" toast.
        assertEquals(0, ((android.widget.ListView) phone.view("list_favorites_view")).getCount());
        assertEquals("No designers found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myOwnNameInAListOpensMyInfo() {
        store().follow(ann, me, true);
        home();
        // Opens Ann's profile directly with its id and displayName extras; her crashes list holds
        // the signed-in user, whose row hides the follow button, and tapping that name goes to
        // BottomBarMain with "myinfo".
        phone.start(new android.content.Intent(app(), ProfilePage.class).putExtra("id", ann).putExtra("displayName", "Ann Arbor"));
        phone.settle();
        phone.tap("ivCrashes");
        assertEquals(View.INVISIBLE, phone.view("ivFollowBtn").getVisibility());
        phone.tap("tvUserName");
        assertEquals(BottomBarMain.class, phone.front().getClass());
        assertEquals("myinfo", phone.front().getIntent().getStringExtra("navigation"));
    }
}
