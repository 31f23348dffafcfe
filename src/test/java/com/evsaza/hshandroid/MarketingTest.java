/*
 * Checks the marketing admin's notification sender. A designer whose id the backend treats as
 * marketing lands on NotificationSenderActivity after sign-in, writes a title and a message, picks
 * an audience and confirms. The backend then stores one notification per chosen recipient. System
 * properties steer both the backend and the sign-in, so @After clears them and resets the static
 * tab, letting each test start alike.
 */
package com.evsaza.hshandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import com.evsaza.hshandroid.marketing.NotificationSenderActivity;
import com.evsaza.hshandroid.util.CrasherAppUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

public class MarketingTest extends HomeTestBase {

    @After
    public void marketingSettings() {
        // Clears the properties signInAsMarketingAdmin set, so later tests sign in as an ordinary
        // user.
        System.clearProperty("backend.marketing");
        System.clearProperty("signin.id");
        // The selected marketing tab is static and outlives the activity; resetting it makes the
        // next test open on the notification tab.
        CrasherAppUtil.CURRENT_MARKETING_NAVIGATION_BAR = R.id.marketing_navigation_notification;
    }

    private void signInAsMarketingAdmin() {
        // backend.marketing marks 2001 as a marketing admin and signin.id makes the Google sign-in
        // use that id, so the two must match.
        System.setProperty("backend.marketing", "2001");
        System.setProperty("signin.id", "2001");
        phone.signInWithGoogle();
    }

    private void compose(String title, String message, String audience) {
        phone.type("notificationTitle", title);
        phone.type("notificationText", message);
        // The audience is chosen by the id name of its radio button.
        phone.tap(audience);
        phone.tap("send");
    }

    @Test
    public void sendsToAllActiveUsersWhoSeeItInTheirTab() {
        designer("1002", "Ann Arbor");
        signInAsMarketingAdmin();
        assertEquals(NotificationSenderActivity.class, phone.front().getClass());

        compose("Season two", "New challenges are open", "allActiveUsers");
        // The confirm dialog repeats the title and message before anything is sent.
        assertTrue(phone.screen(), phone.screen().contains("Title : Season two\nMessage : New challenges are open"));
        phone.tap("dialogConfirm");
        assertEquals("Notification successfully sent.", ShadowToast.getTextOfLatestToast());

        phone.pick("marketing_navigation_myinfo");
        assertTrue(phone.screen(), phone.screen().contains("tvMarketingAdminName: Stand-in User"));
        // Logging out asks for confirmation, then returns to MainActivity with the Google sign-in
        // button showing.
        phone.tap("btnLogout");
        phone.tap("dialogConfirm");
        assertEquals(MainActivity.class, phone.front().getClass());
        assertTrue(phone.view("googlesignin").isShown());

        // The recipient signs in directly and opens home, where the notification tab lists what
        // was sent.
        phone.signIn("1002", "Ann Arbor");
        home();
        phone.pick("navigation_notification");
        assertTrue(phone.screen(), phone.screen().contains("tvNotificationMessage: Season two New challenges are open"));
    }

    @Test
    public void anEmptyTitleOrMessageIsRefused() {
        signInAsMarketingAdmin();
        // Send starts disabled until there is text to send.
        assertFalse(phone.view("send").isEnabled());
        // A title of only a space counts as empty too.
        compose(" ", "Hello", "allActiveUsers");
        assertEquals("The title is empty.", ShadowToast.getTextOfLatestToast());
        compose("Hi", "", "allActiveUsers");
        assertEquals("The message is empty.", ShadowToast.getTextOfLatestToast());
        // Neither refusal opens the confirm dialog or stores a notification.
        assertFalse(phone.screen().contains("dialogConfirm"));
        assertTrue(store().notifications.isEmpty());
    }

    @Test
    public void theAudienceIsChosenByLastActivity() {
        designer("1002", "Ann Arbor");
        String bob = designer("1003", "Bob Baker");
        // Twenty days without activity puts this designer in the two-week audience; the other,
        // just created, counts as active.
        store().designers.get(bob).lastActive = System.currentTimeMillis() - 20 * Store.DAY;
        signInAsMarketingAdmin();

        compose("Miss you", "Come back", "notActiveForTwoWeeks");
        phone.tap("dialogConfirm");
        assertEquals(1, store().notifications.size());
        // Only the inactive designer receives it, not the admin or the active designer.
        assertEquals(bob, store().notifications.get(0).toId);

        compose("Miss you", "Come back", "notActiveForMonth");
        phone.tap("dialogConfirm");
        // Nobody has been inactive for a month, so the store still holds one notification and the
        // month option stays selected.
        assertEquals(1, store().notifications.size());
        assertTrue(((RadioButton) phone.view("notActiveForMonth")).isChecked());
    }
}
