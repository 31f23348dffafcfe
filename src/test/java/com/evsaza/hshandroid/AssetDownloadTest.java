/*
 * Tests the asset download that follows sign-in. Each test sets version numbers as "backend.*"
 * system properties, which the backend server running in the same JVM reads. It then signs in and
 * checks three things: which screen comes to the front, which files end up under the app's files
 * folder, and what the ASSETS_VERSION preferences hold. Some tests start from installedAssets, so
 * only the version a test raises differs from what the phone already has.
 */
package com.evsaza.hshandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import java.io.File;

public class AssetDownloadTest extends HomeTestBase {

    /**
     * Runs after each test and clears all three keys, including those a test never set, so a
     * raised version cannot carry over into the next test.
     */
    @After
    public void versionSettings() {
        System.clearProperty("backend.AndroidAppVersion");
        System.clearProperty("backend.FloorDesigns");
        System.clearProperty("backend.BasicModels");
    }

    /** The four asset folders as an earlier download left them, each with an old file, at version 1. */
    private static void installedAssets() throws Exception {
        // After the base class's app data is in place, each folder gets an old.txt. A test can
        // then tell a replaced folder, where old.txt is gone, from one left alone, where old.txt
        // is kept.
        appDataPresent();
        for (String folder : ASSET_FOLDERS) {
            new File(FILES + folder, "old.txt").createNewFile();
        }
    }

    @Test
    public void homeDownloadsTheAppDataAndSyncsTheModels() throws Exception {
        System.setProperty("backend.BasicModels", "2"); // a version apart from FurniturePackage's
        // With nothing installed, sign-in lands on DownloadAppData, which asks before syncing
        // models. A positive answer lets the folder downloads and the model sync both run before
        // BottomBarMain opens.
        phone.signInWithGoogle();

        assertEquals(DownloadAppData.class, phone.front().getClass());
        assertTrue(phone.screen(), phone.screen().contains("Confirm Sync Models"));
        phone.answerDialog("positive");

        // The four folder files and the two 3DModels entries together show that both halves
        // finished: the folder downloads and the model sync.
        assertTrue(new File(FILES, "3DModels/BasicModels/chair.txt").exists());
        assertTrue(new File(FILES, "FloorDesigns/oak.txt").exists());
        assertTrue(new File(FILES, "RoomObjectPackage/objects.txt").exists());
        assertTrue(new File(FILES, "ListsData/categories.txt").exists());
        assertTrue(new File(FILES, "3DModels/sofa01").exists());
        assertTrue(new File(FILES, "3DModels/table01").exists());
        assertEquals(BottomBarMain.class, phone.front().getClass());

        // A new Phone after the download must skip DownloadAppData, so what the first run saved is
        // enough for the next launch.
        Phone restarted = relaunch();
        assertFalse(restarted.screens().contains(DownloadAppData.class));
    }

    @Test
    public void aNewerVersionReplacesOnlyThatFolder() throws Exception {
        installedAssets();
        // Only FloorDesigns is raised to 2. Its old.txt goes and oak.txt arrives, ListsData keeps
        // its old.txt, and the stored FloorDesigns version becomes 2 (the 0 default would mean
        // none stored).
        System.setProperty("backend.FloorDesigns", "2");
        phone.signInWithGoogle();

        assertEquals(DownloadAppData.class, phone.front().getClass());
        assertFalse(new File(FILES, "FloorDesigns/old.txt").exists());
        assertTrue(new File(FILES, "FloorDesigns/oak.txt").exists());
        assertTrue(new File(FILES, "ListsData/old.txt").exists());
        assertEquals(2, app().getSharedPreferences("ASSETS_VERSION", 0).getInt("FloorDesigns", 0));
    }

    @Test
    public void aNewerAppVersionOpensForceUpdate() throws Exception {
        installedAssets();
        // Only the app version is raised while every asset folder stays current. ForceUpdate must
        // come to the front with BottomBarMain never opened behind it.
        System.setProperty("backend.AndroidAppVersion", "2");
        phone.signInWithGoogle();

        assertEquals(ForceUpdate.class, phone.front().getClass());
        assertFalse(phone.screens().contains(BottomBarMain.class));
        assertTrue(phone.screen(), phone.screen().contains("Please update"));
    }

    @Test
    public void theWhatsNewSliderShowsOnTheFirstThreeLaunchesOfAVersion() throws Exception {
        installedAssets();
        // Stores 2.6.8 as a version whose slider has already been counted once. The test expects
        // the slider on this launch and not on the relaunch after it is closed.
        app().getSharedPreferences("ASSETS_VERSION", 0).edit().putString("appVersion", "2.6.8").putInt("showSliderCount", 1).commit();
        phone.signInWithGoogle();
        assertTrue(phone.screen(), phone.screen().contains("What's new"));
        phone.tap("ivClose");

        Phone restarted = relaunch();
        assertEquals(BottomBarMain.class, restarted.front().getClass());
        assertFalse(restarted.screen(), restarted.screen().contains("What's new"));
    }
}
