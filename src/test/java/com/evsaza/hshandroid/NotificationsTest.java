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

import backend.BackendServer;
import backend.Store;

public class NotificationsTest extends HomeTest {

    private static int count() {
        return app().getSharedPreferences("NOTIFICATION_COUNT", Context.MODE_PRIVATE).getInt("count", 0);
    }

    private TextView badge() {
        return (TextView) phone.view("navigation_notification").findViewWithTag("badge");
    }

    @Test
    public void listsWhatOthersDidNewestFirstAndOpensIt() {
        Store.Designer me = account("1001", "Me Myself"), bob = account("1002", "Bob Baker");
        Store.Design loft = design(me, "Loft", true);
        BackendServer.store().like(loft.id, bob.id, false);
        BackendServer.store().comment(loft.id, bob.id, "Nice");
        BackendServer.store().follow(me.id, bob.id, true);
        home(me);
        phone.pick("navigation_notification");

        String screen = phone.screen();
        int crash = screen.indexOf("Bob Baker is now crashing you"), comment = screen.indexOf("Bob Baker commented on your design Loft"),
                like = screen.indexOf("Bob Baker liked your design Loft");
        assertTrue(screen, crash >= 0 && crash < comment && comment < like);

        tapInRow("list_notification_view", 0, "tvNotificationMessage");
        assertEquals(ProfilePage.class, phone.front().getClass());
        assertEquals(bob.id, phone.front().getIntent().getStringExtra("id"));
        phone.back();
        tapInRow("list_notification_view", 1, "tvNotificationMessage");
        assertEquals(Comments.class, phone.front().getClass());
        assertEquals(loft.id, phone.front().getIntent().getStringExtra("designId"));
    }

    @Test
    public void aPushShowsAToastAndTheBadgeUntilTheTabIsOpened() {
        home(account("1001", "Me Myself"));
        phone.push("{\"title\":\"Hello\",\"message\":\"A new challenge is open\",\"is_background\":false}");

        assertEquals("Push notification: A new challenge is open", ShadowToast.getTextOfLatestToast());
        assertEquals(1, count());
        assertTrue(badge().isShown());
        assertEquals("1", badge().getText().toString());
        phone.pick("navigation_notification");
        assertEquals(0, count());
        assertEquals(View.GONE, badge().getVisibility());
    }

    @Test
    public void theTrayNotificationOpensTheTabAndIsCleared() {
        home(account("1001", "Me Myself"));
        phone.pick("navigation_profile");
        phone.push("{\"title\":\"Hello\",\"message\":\"A new challenge is open\",\"is_background\":false}");
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());

        phone.start(shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent());
        phone.settle();
        assertTrue(phone.view("list_notification_view").isShown());
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void backgroundDowntimeAndChangeIpPushes() {
        home(account("1001", "Me Myself"));
        phone.push("{\"title\":\"Quiet\",\"message\":\"Shh\",\"is_background\":true}");
        assertEquals(1, count());
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        phone.push("{\"startDownTime\":\"01-01-2030 10:00:00\",\"endDownTime\":\"01-01-2030 12:00:00\"}");
        assertEquals("01-01-2030 10:00:00", app().getSharedPreferences("DOWNTIME", Context.MODE_PRIVATE).getString("startDownTime", null));
        assertEquals("01-01-2030 12:00:00", app().getSharedPreferences("DOWNTIME", Context.MODE_PRIVATE).getString("endDownTime", null));

        String before = UrlBuilder.getApiBasePath();
        phone.push("{\"title\":\"ChangeIp\",\"newIp\":\"backend.example\"}");
        assertEquals("http://backend.example", UrlBuilder.getApiBasePath());
        UrlBuilder.setApiBasePath(before);
        assertEquals(1, count());
    }

    @Test
    public void aGlobalNotificationOpensNothingAndReopeningListsEachOnce() {
        Store.Designer me = account("1001", "Me Myself");
        Store.Designer bob = account("1002", "Bob Baker");
        BackendServer.store().follow(me.id, bob.id, true);
        BackendServer.store().notifications.add(globel(me));
        home(me);
        phone.pick("navigation_notification");
        phone.pick("navigation_designs");
        phone.pick("navigation_notification");

        assertEquals(2, ((ListView) phone.view("list_notification_view")).getCount());
        tapInRow("list_notification_view", 1, "tvNotificationMessage");
        assertEquals(BottomBarMain.class, phone.front().getClass());
    }

    private static Store.Notification globel(Store.Designer to) {
        Store.Notification n = new Store.Notification();
        n.toId = to.id;
        n.type = "GLOBEL";
        n.senderName = "News";
        n.message = " Season two";
        n.senderImageUrl = "http://3d.server.example/photos/news.jpg";
        return n;
    }
}
