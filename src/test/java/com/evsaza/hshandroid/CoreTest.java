/*
 * Checks parts of the app that need little of the screens: parsing a design from server JSON and
 * finding it in a list by id, and deciding admin and home screen from roles kept in USER_INFO
 * preferences. It also covers spotting that no network is active and going to the offline screen,
 * and keeping a changed server address across a start of MainActivity.
 */
package com.evsaza.hshandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.evsaza.hshandroid.app.Config;
import com.evsaza.hshandroid.domain.Design;
import com.evsaza.hshandroid.marketing.NotificationSenderActivity;
import com.evsaza.hshandroid.util.NetworkUtil;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class CoreTest extends AppTest {

    private static void storeUser(String id, String... roles) {
        // commit writes synchronously, so the id and roles are in USER_INFO before the test's next
        // line expects Config.getUser to reflect them.
        app().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).edit()
                .putString("id", id)
                .putStringSet("roles", new HashSet<>(Arrays.asList(roles)))
                .commit();
    }

    @Test
    public void aDesignFromTheServerIsFoundInAListByItsId() throws Exception {
        Design design = Design.fromAPIRespJson(new JSONObject(
                "{\"id\":\"d1\",\"name\":\"Loft\",\"state\":\"PUBLISHED\",\"liked\":true,\"numberOfLikes\":3}"));
        assertEquals("Loft", design.getName());
        assertTrue(design.getLiked());
        assertEquals(3, design.getNumberOfLikes());

        // Both listed designs carry another name and a DRAFT state, yet indexOf finds index 1.
        // Design equality must therefore go by the id d1 alone.
        List<Design> shown = Arrays.asList(new Design("Old name", "d0", "DRAFT"), new Design("Old name", "d1", "DRAFT"));
        assertEquals(1, shown.indexOf(design));
    }

    @Test
    public void theStoredRolesDecideAdminAndHome() {
        storeUser("u1", "ADMIN");
        assertTrue(Config.getUser().isAdmin());

        // MARKETING_ADMIN does not count as admin, yet gotoHomePage sends that role to
        // NotificationSenderActivity.
        storeUser("u2", "MARKETING_ADMIN");
        assertFalse(Config.getUser().isAdmin());
        MainActivity.gotoHomePage(app());
        phone.settle();
        assertEquals(NotificationSenderActivity.class, phone.front().getClass());
    }

    @Test
    public void offlineIsSeenAndLeadsToTheOfflineScreen() {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        assertTrue(NetworkUtil.isOnline(app()));

        // With no active network info the shadow reports no connection, and reDirectOffline then
        // opens NoInternetConnection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(NetworkUtil.TYPE_NOT_CONNECTED, NetworkUtil.getConnectivityStatus(app()));
        NetworkUtil.reDirectOffline(app());
        phone.settle();
        assertEquals(NoInternetConnection.class, phone.front().getClass());
    }

    @Test
    public void aNewServerAddressHoldsNowAndAtTheNextStart() {
        String before = UrlBuilder.getApiBasePath();
        try {
            MainActivity.changeIp(app(), "backend.example");
            assertEquals("http://backend.example", UrlBuilder.getApiBasePath());

            UrlBuilder.setApiBasePath(before);
            phone.start(MainActivity.class);
            assertEquals("http://backend.example", UrlBuilder.getApiBasePath());
        } finally {
            UrlBuilder.setApiBasePath(before);
        }
    }
}
