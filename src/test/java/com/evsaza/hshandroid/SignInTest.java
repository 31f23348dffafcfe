/*
 * Checks Google sign-in against the backend. A normal sign-in creates one designer, saves its id
 * and lands home, also after a relaunch; an admin id goes to the challenge admin screen; a forced
 * failure shows an error popup and creates nobody. System properties switch these behaviours.
 */
package com.evsaza.hshandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evsaza.hshandroid.challenge.AdminChallengeActivity;

import org.junit.After;
import org.junit.Test;

import backend.BackendServer;

public class SignInTest extends AppTest {

    /**
     * Clearing both properties after each test stops a forced failure or an admin list from
     * leaking into later tests in the same JVM.
     */
    @After
    public void signInSettings() {
        System.clearProperty("signin.fail");
        System.clearProperty("backend.admins");
    }

    @Test
    public void signsInThenGoesStraightHome() {
        phone.signInWithGoogle();

        assertTrue(phone.screens().contains(BottomBarMain.class));
        assertEquals(1, BackendServer.store().designers.size());
        // The id saved under USER_INFO must be the id of the only designer the backend created.
        String id = app().getSharedPreferences("USER_INFO", 0).getString("id", null);
        assertEquals(BackendServer.store().designers.values().iterator().next().id, id);

        // After a relaunch the first screen is BottomBarMain, so the saved sign-in skips the
        // sign-in screen.
        Phone restarted = relaunch();
        assertEquals(BottomBarMain.class, restarted.screens().get(0));
    }

    @Test
    public void anAdminGoesToTheChallengeAdmin() {
        // The assertion below holds only if the Google sign-in resolves to id 1001.
        System.setProperty("backend.admins", "1001");
        phone.signInWithGoogle();

        assertEquals(AdminChallengeActivity.class, phone.front().getClass());
    }

    @Test
    public void aFailedSignInShowsTheErrorPopup() {
        System.setProperty("signin.fail", "true");
        phone.signInWithGoogle();

        assertTrue(phone.screen(), phone.screen().contains("Something went wrong"));
        assertTrue(BackendServer.store().designers.isEmpty());
    }
}
