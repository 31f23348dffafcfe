/*
 * Exercises the Unity player activity's bridge to the app and backend: uploading new and edited
 * designs, waiting when offline, picking and cropping a picture, and returning to the screen a
 * design location names. Each test signs in as designer 2001 and clears the messages recorded by
 * UnityPlayer. It then starts the activity, calls one bridge method and settles the phone. Finally
 * it checks the store, files written under FILES and the last message sent to Unity.
 */
package com.evsaza.hshandroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.evsaza.hshandroid.challenge.AdminChallengeActivity;
import com.evsaza.hshandroid.challenge.DesignChallenge;
import com.evsaza.hshandroid.util.CrasherAppUtil;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;

import backend.BackendServer;
import backend.Store;

public class UnityBridgeTest extends AppTest {

    /**
     * Id of the signed-in designer, set before each test and passed as the designerId extra.
     */
    private String me;

    @Before
    public void signIn() {
        me = phone.signIn("2001", "Ann");
        // Cleared so lastMessage sees only messages from the current test.
        UnityPlayer.sentMessages.clear();
    }

    /**
     * Starts the activity with the extras it reads. The type in these tests is New, Edit or Clone,
     * and the location decides where goBack leads. The server URL is the app's own API base path.
     */
    private UnityPlayerActivity openUnity(String type, String id, String location) {
        Intent intent = new Intent(app(), UnityPlayerActivity.class).putExtra("myDesignType", type)
                .putExtra("modelId", id).putExtra("designerId", me).putExtra("designName", "Kitchen")
                .putExtra("state", "DRAFT").putExtra("designLocation", location)
                .putExtra("serverURL", UrlBuilder.getApiBasePath());
        return (UnityPlayerActivity) phone.start(intent);
    }

    /**
     * Joins elements 1 and 2 of the newest recorded message with a colon; for example,
     * VarifyUploading and success become "VarifyUploading:success". It throws if nothing has been
     * sent yet.
     */
    private static String lastMessage() {
        String[] m = UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1);
        return m[1] + ":" + m[2];
    }

    @Test
    public void uploadsANewDesignWithItsFiles() throws Exception {
        // Creating the design through the app lets the app choose its id, and that id then names
        // the save folder and save file written below.
        phone.start(CreateNewDesign.class);
        phone.type("roomName", "Kitchen");
        phone.tap("smallRoom");
        assertEquals(phone.screen(), UnityPlayerActivity.class, phone.front().getClass());
        UnityPlayerActivity unity = (UnityPlayerActivity) phone.front();
        String id = unity.getDesignId();
        write(FILES + id + "/" + id + ".save", "room".getBytes());
        write(FILES + id + "/screenShot.jpg", "jpeg".getBytes());
        // Device info goes directly under FILES, named after the designer rather than the design.
        write(FILES + me + ".txt", "device".getBytes());

        unity.uploadToServer();
        phone.settle();

        Store.Design design = BackendServer.store().designs.get(id);
        assertEquals("Kitchen", design.name);
        assertEquals(me, design.designerId);
        // The save file is stored under the key id/id.save, while device info is keyed by the
        // designer's file name.
        assertArrayEquals("room".getBytes(), BackendServer.store().files.get(id + "/" + id + ".save"));
        assertTrue(BackendServer.store().deviceInfo.containsKey(me + ".txt"));
        assertEquals("VarifyUploading:success", lastMessage());
        // The feed's preview of the design.
        byte[] served = new URL(CrasherAppUtil.getDesignUri(id).toString()).openStream().readAllBytes();
        assertArrayEquals("jpeg".getBytes(), served);
    }

    @Test
    public void anEditPatchesTheTimestampAndCreatesNothing() throws Exception {
        // The design is put straight into the store with modelUpdated left unset, so any nonzero
        // value afterwards comes from the Edit upload.
        Store.Design design = new Store.Design();
        design.id = "d0";
        design.name = "Old";
        design.designerId = me;
        BackendServer.store().designs.put(design.id, design);
        UnityPlayerActivity unity = openUnity("Edit", design.id, "BottomBarMain");
        write(FILES + design.id + "/floor.jpg", "floor".getBytes());

        unity.uploadToServer();
        phone.settle();

        // The Edit upload must neither add a design nor rename this one; it only stamps
        // modelUpdated and uploads floor.jpg under the key d0/floor.jpg.
        assertEquals(1, BackendServer.store().designs.size());
        assertEquals("Old", design.name);
        assertNotEquals(0, design.modelUpdated);
        assertArrayEquals("floor".getBytes(), BackendServer.store().files.get(design.id + "/floor.jpg"));
    }

    @Test
    public void offlineTheUploadWaitsAndUnityIsTold() {
        UnityPlayerActivity unity = openUnity("New", "d1", "BottomBarMain");
        // The network is removed only after the activity has started, so the offline state affects
        // just the upload.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        unity.uploadToServer();
        phone.settle();

        assertTrue(BackendServer.store().designs.isEmpty());
        assertEquals("VarifyUploading:noInternet", lastMessage());
        // The IS_OFFLINE preference, keyed by the design id, marks this upload as pending.
        assertTrue(app().getSharedPreferences("IS_OFFLINE", 0).getBoolean("d1", false));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageCaptureCropsThePictureForUnity() throws Exception {
        UnityPlayerActivity unity = openUnity("New", "d2", "BottomBarMain");
        // The design folder must exist because the cropped cameraImage.jpg is written into it.
        new File(FILES + "d2").mkdirs();
        File picture = new File(app().getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A landscape 800 by 600 picture comes back below as a 400 by 400 square, so the crop
            // both squares and shrinks it.
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        unity.imageCapture();
        phone.settle();
        assertEquals(Intent.ACTION_GET_CONTENT, phone.external.get(0).getAction());
        // Answering the recorded GET_CONTENT request returns the picture's file URI as the result.
        phone.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        phone.settle();

        assertEquals(UnityPlayerActivity.class, phone.front().getClass());
        byte[] jpeg = Files.readAllBytes(new File(FILES + "d2/cameraImage.jpg").toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(400, saved.getWidth());
        assertEquals(400, saved.getHeight());
        assertEquals("LoadCameraImage:captureSuccess", lastMessage());
    }

    @Test
    public void goBackOpensTheScreenItsLocationNames() {
        // Each pair holds a location extra and the simple class name of the screen goBack must
        // start. Both admin locations lead to AdminChallengeActivity.
        String[][] cases = {{"BottomBarMain", "BottomBarMain"}, {"ProfilePage", "ProfilePage"},
                {"ChallengeDetails", DesignChallenge.class.getSimpleName()},
                {"AdminClone", AdminChallengeActivity.class.getSimpleName()},
                {"ADMIN_CHALLENGE", AdminChallengeActivity.class.getSimpleName()}};
        for (String[] c : cases) {
            UnityPlayerActivity unity = openUnity("Clone", "d3", c[0]);
            goBack(unity);
            // getNextStartedActivity removes the intent it returns, so each iteration reads the
            // activity started by its own goBack.
            Intent next = shadowOf((android.app.Application) app()).getNextStartedActivity();
            assertTrue(c[0], next.getComponent().getClassName().endsWith("." + c[1]));
            assertEquals("d3", next.getStringExtra("designId"));
            // Every return carries the design id and needToShowPublish set to true, whatever the
            // location.
            assertTrue(next.getBooleanExtra("needToShowPublish", false));
        }
    }
}
