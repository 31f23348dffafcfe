/*
 * Checks the notifications tab of home and the app's push handling. It covers the list built from
 * the backend's notification store, and the toast, stored unread count and tab badge that a push
 * brings. It also checks the tray notification and its intent, plus the background, downtime and
 * address-change pushes. Users sign in by writing USER_INFO directly, and home() opens
 * BottomBarMain with the app data present. count() reads the unread count the app keeps in
 * preferences, and badge() finds the badge view on the tab.
 */
package com.evsaza.hshandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

public class NotificationsTest extends HomeTestBase {

    /**
     * Zero when no count has been stored yet.
     */
    private static int count() {
        return app().getSharedPreferences("NOTIFICATION_COUNT", Context.MODE_PRIVATE).getInt("count", 0);
    }

    private TextView badge() {
        // The badge is a view tagged "badge" inside the notification tab's item.
        return (TextView) phone.view("navigation_notification").findViewWithTag("badge");
    }

    @Test
    public void listsWhatOthersDidNewestFirstAndOpensIt() {
        String me = phone.signIn("1001", "Me Myself"), bob = designer("1002", "Bob Baker");
        String loft = design(me, "Loft", true);
        // Three actions by the other designer, in the order like, comment, follow; each reaches
        // the design's owner as a notification.
        store().like(loft, bob, false);
        store().comment(loft, bob, "Nice");
        store().follow(me, bob, true);
        home();
        phone.pick("navigation_notification");

        String screen = phone.screen();
        int crash = screen.indexOf("Bob Baker is now crashing you"), comment = screen.indexOf("Bob Baker commented on your design Loft"),
                like = screen.indexOf("Bob Baker liked your design Loft");
        // Newest first: the follow, then the comment, then the like, the reverse of the order they
        // happened.
        assertTrue(screen, crash >= 0 && crash < comment && comment < like);

        // Row 0 is the follow, which opens the follower's profile with their id.
        phone.tapInRow("list_notification_view", 0, "tvNotificationMessage");
        assertEquals(ProfilePage.class, phone.front().getClass());
        assertEquals(bob, phone.front().getIntent().getStringExtra("id"));
        phone.back();
        // Row 1 is the comment, which opens the comments of that design.
        phone.tapInRow("list_notification_view", 1, "tvNotificationMessage");
        assertEquals(Comments.class, phone.front().getClass());
        assertEquals(loft, phone.front().getIntent().getStringExtra("designId"));
    }

    @Test
    public void aPushShowsAToastAndTheBadgeUntilTheTabIsOpened() {
        phone.signIn("1001", "Me Myself");
        home();
        // is_background false makes the push show in the foreground: a toast, a count of one and
        // the badge.
        phone.push("{\"title\":\"Hello\",\"message\":\"A new challenge is open\",\"is_background\":false}");

        assertEquals("Push notification: A new challenge is open", ShadowToast.getTextOfLatestToast());
        assertEquals(1, count());
        assertTrue(badge().isShown());
        assertEquals("1", badge().getText().toString());
        // Opening the tab resets the count to 0 and hides the badge.
        phone.pick("navigation_notification");
        assertEquals(0, count());
        assertEquals(View.GONE, badge().getVisibility());
    }

    @Test
    public void theTrayNotificationOpensTheTabAndIsCleared() {
        phone.signIn("1001", "Me Myself");
        home();
        // Another tab is open, so the push also posts a tray notification.
        phone.pick("navigation_profile");
        phone.push("{\"title\":\"Hello\",\"message\":\"A new challenge is open\",\"is_background\":false}");
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());

        // Starting the notification's saved intent acts as tapping it in the tray: the list shows
        // and the tray entry is cancelled.
        phone.start(shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent());
        phone.settle();
        assertTrue(phone.view("list_notification_view").isShown());
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void backgroundDowntimeAndChangeIpPushes() {
        phone.signIn("1001", "Me Myself");
        home();
        // A background push raises the count but posts nothing to the tray.
        phone.push("{\"title\":\"Quiet\",\"message\":\"Shh\",\"is_background\":true}");
        assertEquals(1, count());
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        // A downtime push stores both times in the DOWNTIME preferences exactly as sent.
        phone.push("{\"startDownTime\":\"01-01-2030 10:00:00\",\"endDownTime\":\"01-01-2030 12:00:00\"}");
        assertEquals("01-01-2030 10:00:00", app().getSharedPreferences("DOWNTIME", Context.MODE_PRIVATE).getString("startDownTime", null));
        assertEquals("01-01-2030 12:00:00", app().getSharedPreferences("DOWNTIME", Context.MODE_PRIVATE).getString("endDownTime", null));

        String before = UrlBuilder.getApiBasePath();
        phone.push("{\"title\":\"ChangeIp\",\"newIp\":\"backend.example\"}");
        assertEquals("http://backend.example", UrlBuilder.getApiBasePath());
        UrlBuilder.setApiBasePath(before);
        // Neither the downtime push nor the address change raised the count above 1.
        assertEquals(1, count());
    }

    @Test
    public void aGlobalNotificationOpensNothingAndReopeningListsEachOnce() {
        String me = phone.signIn("1001", "Me Myself"), bob = designer("1002", "Bob Baker");
        store().follow(me, bob, true);
        // A GLOBEL notification, which has no design or profile to open.
        store().notifications.add(globel(me));
        home();
        // Opening the tab, leaving it and opening it again must not list the notifications twice.
        phone.pick("navigation_notification");
        phone.pick("navigation_designs");
        phone.pick("navigation_notification");

        // Two rows: the follow and the global notification.
        assertEquals(2, ((ListView) phone.view("list_notification_view")).getCount());
        // Tapping the global notification leaves home in front.
        phone.tapInRow("list_notification_view", 1, "tvNotificationMessage");
        assertEquals(BottomBarMain.class, phone.front().getClass());
    }

    @Test
    public void aPullAfterTheSecondPageListsEachNotificationOnce() {
        String me = phone.signIn("1001", "Me Myself");
        // Twenty-six notifications, one more than a page of 25.
        for (int i = 0; i < 26; i++) {
            store().notifications.add(globel(me));
        }
        home();
        phone.pick("navigation_notification");
        // The scroll loads the second page, which holds the last one.
        phone.scrollToEnd("list_notification_view");
        assertEquals(26, ((ListView) phone.view("list_notification_view")).getCount());

        phone.pull("swipe_container_notification");
        // A pull reloads only the first page instead of adding it to the rows already shown.
        assertEquals(25, ((ListView) phone.view("list_notification_view")).getCount());
    }

    /**
     * Builds a GLOBEL notification addressed to that designer, with a sender name, message and
     * image but no design.
     */
    private static Store.Notification globel(String to) {
        Store.Notification n = new Store.Notification();
        n.toId = to;
        n.type = "GLOBEL";
        n.senderName = "News";
        n.message = " Season two";
        n.senderImageUrl = "http://3d.server.example/photos/news.jpg";
        return n;
    }
}
