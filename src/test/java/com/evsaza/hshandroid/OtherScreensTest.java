/*
 * Opens single screens straight from an intent, with no sign-in, and checks what each shows from
 * the backend store. The screens are the global search, a designer's designs, the clone list at a
 * URL, image cropping for a design, and the stored room distances. The crop test also checks the
 * file written into the design's folder and the last message sent to Unity.
 */
package com.evsaza.hshandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import backend.BackendServer;
import backend.Store;

public class OtherScreensTest extends AppTest {

    /** A designer with that id and one published design of theirs. */
    private static void designerWithADesign(String designerId, String name, String designName) {
        // Puts the designer and the design straight into the store, skipping login and publish, so
        // state and published time are set by hand.
        Store.Designer designer = new Store.Designer();
        designer.id = designerId;
        designer.displayName = name;
        BackendServer.store().designers.put(designer.id, designer);
        Store.Design design = new Store.Design();
        // The design id is the designer id plus "-1", so each call makes one design per designer.
        design.id = designerId + "-1";
        design.name = designName;
        design.state = "PUBLISHED";
        design.published = System.currentTimeMillis();
        design.designerId = designerId;
        BackendServer.store().designs.put(design.id, design);
    }

    @Test
    public void globalSearchShowsTheDesignsAndDesignersFound() {
        designerWithADesign("anna", "Anna", "Kitchen plan");

        phone.start(GlobalSearch.class);
        phone.settle();

        assertTrue(phone.screen(), phone.screen().contains("tvUserName: Anna"));
        assertTrue(phone.screen(), phone.screen().contains("Kitchen plan"));
    }

    @Test
    public void showDesignsListsTheDesignersDesigns() {
        // ShowDesigns starts without extras and is expected to list this designer's design, so the
        // screen asks for this id by itself.
        designerWithADesign("5a6c98f2c8a1ca4c6b6d68ab", "Marta", "Sunny loft");

        phone.start(ShowDesigns.class);
        phone.settle();

        assertTrue(phone.screen(), phone.screen().contains("Sunny loft"));
    }

    @Test
    public void cloneCountListsTheDesignsAtItsUrl() {
        designerWithADesign("d9", "Ben", "Blue bath");

        // The URL ends in the designer id, matching the design made above.
        phone.start(new Intent(app(), CloneCount.class).putExtra("url", "http://3d.server.example/api/v1/3d/service/profile/designersDesigns/d9"));
        phone.settle();

        assertTrue(phone.screen(), phone.screen().contains("Blue bath"));
    }

    /**
     * Native graphics mode lets the picked PNG be decoded and cropped for real.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cameraCropCropsThePickedImage() throws Exception {
        // The design's folder must exist for the cropped image to be written into it.
        new File(FILES, "d1").mkdirs();
        File picked = new File(APP_FILES, "picked.png");
        // An 800 by 600 PNG in the app's files is the picture the user picks.
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "png", picked);

        phone.start(new Intent(app(), CameraCrop.class).putExtra("designId", "d1").putExtra("imageName", "floor"));
        // Select image sends an intent outside the app; answer hands back the picked file's URI as
        // its result.
        phone.tapText("Select image");
        phone.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        phone.settle();

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Cropping successful"));
        // The crop is saved as the imageName extra plus .jpg, inside the design's folder.
        assertTrue(new File(FILES, "d1/floor.jpg").length() > 0);
        // The last message sent to Unity; its third entry must be captureSuccess.
        String[] sent = UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1);
        assertEquals("captureSuccess", sent[2]);
    }

    @Test
    public void testShowsTheStoredRoomDistances() {
        // The preference file and keys are spelled as the Test activity reads them.
        app().getSharedPreferences("DISTENCE_INFO", 0).edit().putString("length", "12 ft").putString("width", "10 ft").putString("height", "9 ft").commit();

        phone.start(com.evsaza.hshandroid.Test.class);

        // The labels are the screen's own view id names, used as they stand.
        assertTrue(phone.screen(), phone.screen().contains("lengh: 12 ft") && phone.screen().contains("widt: 10 ft") && phone.screen().contains("heigh: 9 ft"));
    }
}
