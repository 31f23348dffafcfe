/*
 * Checks the home feed of BottomBarMain against designs made in the backend store. It covers which
 * designs the feed lists and in what order, paging on scroll, search by name, refresh on pull, and
 * the like and favourite buttons on each card. Each test creates its designers and designs first
 * and signs in afterwards, because the feed loads when home opens. Rows are read two ways: through
 * the list's adapter by feed(), and through the shown row views by rowText and rowShows.
 */
package com.evsaza.hshandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;

public class FeedTest extends HomeTestBase {

    /**
     * Reads a row shown on screen, so the position must lie within the rows laid out; inRow
     * subtracts the first visible position.
     */
    private String rowText(int position, String idName) {
        return ((TextView) phone.inRow("list_my_designs_view", position, idName)).getText().toString();
    }

    /**
     * True only for View.VISIBLE; GONE and INVISIBLE both count as hidden.
     */
    private boolean rowShows(int position, String idName) {
        return phone.inRow("list_my_designs_view", position, idName).getVisibility() == View.VISIBLE;
    }

    @Test
    public void listsPublishedDesignsNewestFirstAndSearchesByName() {
        String olga = designer("2002", "Olga");
        design(olga, "Kitchen", true);
        design(olga, "Blue Sofa Room", true);
        // An unpublished design, which the feed must leave out.
        design(olga, "Draft Attic", false);
        design(olga, "Attic", true);
        // Signing in after the designs exist means the first feed load already holds them.
        signIn();

        assertEquals(BottomBarMain.class, phone.front().getClass());
        // Newest first: the published designs were made as Kitchen, Blue Sofa Room, Attic, so the
        // list reverses that order and omits the draft.
        assertEquals(List.of("Attic", "Blue Sofa Room", "Kitchen"), feed());
        assertTrue(phone.screen(), phone.screen().contains("Designed by Olga"));

        phone.tap("search_button");
        // The search matches part of the name regardless of case: "sofa" finds "Blue Sofa Room".
        phone.type("search_src_text", "sofa");
        assertEquals(List.of("Blue Sofa Room"), feed());

        phone.type("search_src_text", "castle");
        // A search with no match leaves the list empty and shows the empty-result text instead.
        assertEquals(List.of(), feed());
        assertTrue(phone.screen(), phone.screen().contains("No designs found"));
    }

    @Test
    public void aSecondPageLoadsOnScrollAndRefreshStartsAgain() {
        String olga = designer("2002", "Olga");
        // Sixteen designs, one more than the 15 of a first page.
        for (int i = 1; i <= 16; i++) {
            design(olga, "Room " + i, true);
        }
        signIn();
        // The first page holds 15 designs.
        assertEquals(15, feed().size());

        // Scrolling to the last row and letting the fling come to rest loads the next page, here
        // the one remaining design.
        phone.scrollToEnd("list_my_designs_view");
        assertEquals(16, feed().size());
        // The oldest design comes last, at index 15.
        assertEquals("Room 1", feed().get(15));

        design(olga, "Room 17", true);
        // The pull reloads from the first page, so the list shrinks back to 15 with the newly
        // added design on top.
        phone.pull("swipe_container_designs");
        assertEquals(15, feed().size());
        assertEquals("Room 17", feed().get(0));
    }

    @Test
    public void aSearchPagesOnItsOwnResultsAndClearingItPagesTheFeedAgain() {
        String olga = designer("2002", "Olga");
        // Thirty-two designs in all, sixteen of them named "Sofa" plus a number.
        for (int i = 1; i <= 16; i++) {
            design(olga, "Room " + i, true);
            design(olga, "Sofa " + i, true);
        }
        signIn();
        phone.tap("search_button");
        phone.type("search_src_text", "sofa");
        // One scroll loads the second page of the search, bringing it to all 16 matches and no
        // "Room" design.
        phone.scrollToEnd("list_my_designs_view");
        assertEquals(16, feed().size());
        assertTrue(feed().toString(), feed().stream().allMatch(name -> name.startsWith("Sofa")));

        // Clearing the text returns to the unfiltered feed; its first page of 15 plus one more
        // page after the scroll gives 30.
        phone.type("search_src_text", "");
        phone.scrollToEnd("list_my_designs_view");
        assertEquals(30, feed().size());
    }

    @Test
    public void aPlainTextErrorHidesTheLoadingDialog() {
        signIn();
        // With the searchPaging request set up by failWithText, a pull must still end with the
        // loading dialog gone.
        failWithText("design/searchPaging");
        phone.pull("swipe_container_designs");
        assertFalse(phone.screen(), phone.screen().contains("Loading please wait"));
    }

    @Test
    public void likeAndFavouriteToggleOnTheServerAndOnTheCard() {
        // A single published design, so it sits in row 0 of the feed.
        String id = design(designer("2002", "Olga"), "Kitchen", true);
        String me = signIn();

        // The outline heart adds the user to the design's likes in the store, sets the count to 1
        // and swaps in the red heart.
        phone.tapInRow("list_my_designs_view", 0, "ivLike");
        assertTrue(store().designs.get(id).likes.contains(me));
        assertEquals("1", rowText(0, "noOfLikes"));
        assertTrue(rowShows(0, "ivLikeRed"));

        // The red heart undoes the like, both on the server and on the card.
        phone.tapInRow("list_my_designs_view", 0, "ivLikeRed");
        assertTrue(store().designs.get(id).likes.isEmpty());
        assertEquals("0", rowText(0, "noOfLikes"));
        assertTrue(rowShows(0, "ivLike"));

        // Favourites follow the same toggle with their own views and count.
        phone.tapInRow("list_my_designs_view", 0, "ivFavorite");
        assertTrue(store().designs.get(id).favourites.contains(me));
        assertEquals("1", rowText(0, "tvNoOfFavorites"));
        assertTrue(rowShows(0, "ivFavoriteRed"));

        phone.tapInRow("list_my_designs_view", 0, "ivFavoriteRed");
        assertTrue(store().designs.get(id).favourites.isEmpty());
        assertEquals("0", rowText(0, "tvNoOfFavorites"));
        assertTrue(rowShows(0, "ivFavorite"));
    }

    @Test
    public void theCountsOpenWhoLikedAndWhoFavoured() {
        String olga = designer("2002", "Olga");
        String id = design(olga, "Kitchen", true);
        // The last argument of like picks the list: false adds a like and true a favourite, as the
        // two screens opened below each show one designer.
        store().like(id, designer("3003", "Carol"), false);
        store().like(id, designer("4004", "Dan"), true);
        signIn();

        // Tapping the likes label opens the list of who liked the design.
        phone.tapInRow("list_my_designs_view", 0, "noOfLikesLabel");
        assertEquals(ShowLikedDesigners.class, phone.front().getClass());
        assertTrue(phone.screen(), phone.screen().contains("tvUserName: Carol"));
        // Back returns to the feed, so the next row tap finds its list.
        phone.back();

        phone.tapInRow("list_my_designs_view", 0, "tvNoOfFavoritesLable");
        assertEquals(ShowFavoritedDesigners.class, phone.front().getClass());
        assertTrue(phone.screen(), phone.screen().contains("tvUserName: Dan"));
    }

    @Test
    public void startedOfflineTheFeedOpensNoInternetConnectionUntilRetryFindsTheNetwork() {
        signIn();
        assertEquals(phone.screen(), BottomBarMain.class, phone.front().getClass());
        // Keeps the online network info so it can be restored after the offline start.
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network is how the connectivity manager reports no connection.
        shadowOf(cm).setActiveNetworkInfo(null);

        // The app started again while offline opens NoInternetConnection at once.
        phone = relaunch();
        assertEquals(NoInternetConnection.class, phone.front().getClass());

        // The network comes back. The retry button has no id, so it is clicked as the second child
        // of the content's root view.
        shadowOf(cm).setActiveNetworkInfo(online);
        ((android.view.ViewGroup) ((android.view.ViewGroup) phone.front().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        // settle lets the retry's check and the return to home finish.
        phone.settle();
        assertEquals(BottomBarMain.class, phone.front().getClass());
    }
}
