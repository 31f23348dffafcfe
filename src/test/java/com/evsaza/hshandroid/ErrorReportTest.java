/*
 * Drives CloneCount against the test backend to check what the app does when a request fails. A
 * failure files an error report in the server's store; if a pushed downtime window covers the
 * current time, the app switches to ServerDown instead; and with the network gone, it switches to
 * NoInternetConnection. Downtime windows reach the app the way a real push does, through
 * PushNotificationService. Every test starts from the user signed in by the @Before method.
 */
package com.evsaza.hshandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;


public class ErrorReportTest extends HomeTestBase {

    /**
     * A design URL the backend answers with a not-found error, so opening CloneCount on it makes
     * the list request fail.
     */
    private static final String MISSING = "http://3d.server.example/api/v1/3d/service/design/nothing/here";
    /**
     * One hour in milliseconds, used to place downtime windows before or around the current time.
     */
    private static final long HOUR = 3600 * 1000;
    /**
     * The id of the designer signed in before each test, compared with the userId of the error
     * report.
     */
    private String myId;

    @Before
    public void signedIn() {
        // phone.signIn puts the designer in the backend store and in USER_INFO preferences without
        // going through the sign-in screens.
        myId = phone.signIn("1001", "Stand-in User");
    }

    private void openList(String url) {
        // CloneCount reads the list it shows from the "url" extra; settle lets the request and any
        // screen it opens finish before the asserts.
        phone.start(new Intent(app(), CloneCount.class).putExtra("url", url));
        phone.settle();
    }

    /** A downtime push from the server, as the push service receives it. */
    private void pushDowntime(long start, long end) {
        // The times go out with milliseconds and a literal Z, so the zone set next must be UTC for
        // the string to mean the instant passed in.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        String payload = "{\"title\":\"Downtime\",\"startDownTime\":\"" + f.format(new Date(start)) + "\",\"endDownTime\":\"" + f.format(new Date(end)) + "\"}";
        // A fresh service is built for each push and handed the payload directly, as Firebase
        // would hand it.
        Robolectric.buildService(PushNotificationService.class).create().get()
                .onMessageReceived(new RemoteMessage(Collections.singletonMap("payload", payload)));
    }

    @Test
    public void aFailingCallReportsTheError() {
        // A window that ended an hour ago, so the failure below is a plain error and not downtime.
        pushDowntime(System.currentTimeMillis() - 2 * HOUR, System.currentTimeMillis() - HOUR);
        openList(MISSING);

        // Exactly one report is expected: the failing list call files it and nothing else in this
        // flow fails.
        assertEquals(1, store().errorReports.size());
        Map<String, Object> report = store().errorReports.get(0);
        assertEquals(myId, report.get("userId"));
        assertEquals(CloneCount.class.getName(), report.get("className"));
        assertEquals("android", report.get("os"));
        // The whole report is the assertion message, so a failure shows every field that was sent.
        assertTrue(report.toString(), String.valueOf(report.get("errorMessage")).contains("Not found"));
        assertTrue(report.get("stacktrace") != null && report.get("referenceId") != null);
        // On a plain error the app stays on CloneCount instead of switching to an error screen.
        assertEquals(CloneCount.class, phone.front().getClass());
    }

    @Test
    public void aFailingCallInsideTheDowntimeWindowOpensServerDownUntilItEnds() throws Exception {
        // With the app data present, BottomBarMain, reached after the refresh below, opens
        // directly instead of starting the first download.
        appDataPresent();
        // A window from an hour ago to an hour ahead covers now, so the failure opens ServerDown.
        pushDowntime(System.currentTimeMillis() - HOUR, System.currentTimeMillis() + HOUR);
        openList(MISSING);

        assertEquals(ServerDown.class, phone.front().getClass());
        assertTrue(phone.screen(), phone.screen().contains("scheduled maintenance"));

        // Moving the window into the past before the refresh lets ServerDown find the server back
        // and go on to home.
        pushDowntime(System.currentTimeMillis() - 2 * HOUR, System.currentTimeMillis() - HOUR);
        phone.tap("ivRefresh");
        assertEquals(BottomBarMain.class, phone.front().getClass());
    }

    @Test
    public void losingTheNetworkOpensNoInternetConnectionUntilItReturns() {
        // A URL the backend answers, so the list loads while the network is still up.
        openList("http://3d.server.example/api/v1/3d/service/challenge/topDesigns?&pageIndex=0&pageSize=20");
        // Switching the network off sends CONNECTIVITY_CHANGE to the registered receivers, and the
        // activity in front turns its status bar red.
        phone.network(false);
        assertEquals(app().getResources().getColor(android.R.color.holo_red_dark), phone.front().getWindow().getStatusBarColor());

        // A list request made without network leads to NoInternetConnection, and the next check
        // shows such a failure files no error report.
        openList("http://offline.example/api/v1/3d/service/design/byParent/none");
        assertEquals(NoInternetConnection.class, phone.front().getClass());
        assertTrue(store().errorReports.isEmpty());
        // Retry while still offline keeps NoInternetConnection in front.
        phone.tapText("Retry");
        assertEquals(NoInternetConnection.class, phone.front().getClass());

        phone.network(true);
        // With the network back, Retry returns to CloneCount.
        phone.tapText("Retry");
        assertEquals(CloneCount.class, phone.front().getClass());
    }
}
