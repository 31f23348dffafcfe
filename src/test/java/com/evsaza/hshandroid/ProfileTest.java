/*
 * Drives the profile screen through the test phone against the in-process backend store. It checks
 * that each profile tab lists only its own items and re-fetches on a pull, that a plain-text error
 * leaves no loading dialog, and that a list loads more rows only when scrolled to its end. Each
 * test seeds the store first and calls home() before opening the profile, so the screens load the
 * seeded data.
 */
package com.evsaza.hshandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;

public class ProfileTest extends HomeTestBase {

    /**
     * ListView.getCount counts adapter items, including rows not scrolled into view, so this
     * measures how many items have been loaded rather than how many are visible.
     */
    private int rows(String listIdName) {
        return ((ListView) phone.view(listIdName)).getCount();
    }

    @Test
    public void myListsComeFromTheServerAndFollowChangesOnRefresh() {
        // The two follow calls below pass these ids in opposite orders, so Ann must appear only on
        // the crashing tab and Bob only on the crashes tab.
        String me = phone.signIn("1001", "Me Myself"), ann = designer("1002", "Ann Arbor"), bob = designer("1003", "Bob Baker");
        design(me, "My Loft", false);
        String annsBarn = design(ann, "Ann's Barn", true), annsDen = design(ann, "Ann's Den", true);
        // Only the clone is renamed, so the clones tab can be told apart from the originals by
        // name alone.
        store().cloneDesign(annsBarn, me).name = "My Barn Copy";
        store().like(annsBarn, me, true);
        store().follow(ann, me, true);
        store().follow(me, bob, true);
        home();

        phone.pick("navigation_profile");
        assertTrue(phone.screen(), phone.screen().contains("My Loft"));
        phone.pick("clones");
        // Each tab check also asserts an absence, which proves the tab filters rather than showing
        // every design.
        assertTrue(phone.screen(), phone.screen().contains("My Barn Copy") && !phone.screen().contains("My Loft"));
        phone.pick("favorites");
        assertTrue(phone.screen(), phone.screen().contains("Ann's Barn") && !phone.screen().contains("Ann's Den"));
        phone.pick("crashing");
        assertTrue(phone.screen(), phone.screen().contains("Ann Arbor") && !phone.screen().contains("Bob Baker"));
        phone.pick("crashes");
        assertTrue(phone.screen(), phone.screen().contains("Bob Baker") && !phone.screen().contains("Ann Arbor"));

        // The store is changed while favorites is showing. After the pull, the newly liked design
        // must appear and the archived one must vanish, so the tab has to fetch again rather than
        // reuse its list.
        phone.pick("favorites");
        store().like(annsDen, me, true);
        store().setState(annsBarn, "ARCHIVE");
        phone.pull("swipe_container_myfavorites");
        assertTrue(phone.screen(), phone.screen().contains("Ann's Den") && !phone.screen().contains("Ann's Barn"));
    }

    @Test
    public void aPlainTextErrorHidesTheLoadingDialog() {
        phone.signIn("1001", "Me Myself");
        home();
        // The paging request for my designs is set to fail before the profile opens, so the very
        // first load hits the error.
        failWithText("profile/mydesigns/paging");
        phone.pick("navigation_profile");
        assertFalse(phone.screen(), phone.screen().contains("-- dialog"));
    }

    @Test
    public void aListPagesOnAtItsEndAndAnotherTabStartsAgainFromItsFirstPage() {
        String me = phone.signIn("1001", "Me Myself");
        for (int i = 1; i <= 16; i++) {
            design(me, "Room " + i, false);
        }
        // This gives 17 designs: 16 plain ones plus one marked cloned.
        store().designs.get(design(me, "Copy", false)).cloned = true;
        home();
        phone.pick("navigation_profile");
        // The first page holds 15 rows. Scrolling to the end brings in the 16th, and a second
        // scroll adds nothing, so the cloned copy never counts among my designs.
        assertEquals(15, rows("list_my_designs_view"));

        phone.scrollToEnd("list_my_designs_view");
        assertEquals(16, rows("list_my_designs_view"));
        phone.scrollToEnd("list_my_designs_view");
        assertEquals(16, rows("list_my_designs_view"));

        phone.pick("clones");
        assertEquals(1, rows("list_my_clones_view"));
        phone.pick("mydesigns");
        // Coming back shows 15 rows again, not 16, so the tab starts over from its first page.
        assertEquals(15, rows("list_my_designs_view"));
        assertFalse(phone.view("list_my_clones_view").isShown());
    }
}
