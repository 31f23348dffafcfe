/*
 * Drives the room-creation screens on a simulated phone and checks what reaches the backend store
 * and the Unity screen. Each test starts signed in as account 2001. It then fills one of four
 * entry paths: a preset size from the grid, the custom-size form, measurements taken on camera
 * photos, or a server template. Most tests end by waiting for UnityPlayerActivity, reading the
 * design id it was given and looking that id up in BackendServer.store(). Refused input is checked
 * by reading the error labels and the front activity.
 */
package com.evsaza.hshandroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.TextView;

import com.evsaza.hshandroid.gridview.GridViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import backend.BackendServer;
import backend.Store;

public class CreateDesignTest extends AppTest {

    /**
     * The id signIn returns for account 2001, compared with a created design's designerId.
     */
    private String me;

    @Before
    public void signIn() {
        me = phone.signIn("2001", "Ann");
    }

    @After
    public void clearTemplateAccount() {
        // System properties are shared by the whole JVM, so the template account set in one test
        // is cleared here before any later test runs.
        System.clearProperty("backend.templateAccount");
    }

    private UnityPlayerActivity unity() {
        // Settles until Unity is in front; if it never is, the assert fails with the current
        // screen dump as its message.
        phone.settleUntil(() -> phone.front() instanceof UnityPlayerActivity);
        assertEquals(phone.screen(), UnityPlayerActivity.class, phone.front().getClass());
        return (UnityPlayerActivity) phone.front();
    }

    private String text(String idName) {
        // Looks a TextView up by its id name and returns its text as a plain String.
        return ((TextView) phone.view(idName)).getText().toString();
    }

    @Test
    public void aSmallRoomOpensUnityOnANewDesign() {
        phone.start(GridViewActivity.class);
        phone.tap("newRoom");
        phone.type("roomName", "Den");
        phone.tap("smallRoom");

        UnityPlayerActivity unity = unity();
        // The small preset is expected to give a length of 12 and a height of 8; the design's name
        // is only checked after uploadToServer has been called and the phone has settled.
        assertEquals(12f, unity.getMyLength(), 0);
        assertEquals(8f, unity.getMyHeight(), 0);
        unity.uploadToServer();
        phone.settle();
        assertEquals("Den", BackendServer.store().designs.get(unity.getDesignId()).name);
    }

    @Test
    public void anEmptyNameIsRefused() {
        phone.start(CreateNewDesign.class);
        // A name of only spaces counts as empty, so the form stays in front with its name error.
        phone.type("roomName", "  ");
        phone.tap("mediumRoom");

        assertEquals("Please enter a room name.", text("tvNameErrorMessage"));
        assertEquals(CreateNewDesign.class, phone.front().getClass());
    }

    /** Fills in the custom size room dialog and sets it. */
    static void customRoom(Phone phone, String name, String length, String width, String height) {
        phone.type("etCommentText", name);
        phone.type("length", length);
        phone.type("width", width);
        phone.type("height", height);
        // Set is tapped only after all four fields are typed, so the form checks the full set of
        // values at once.
        phone.tap("set");
    }

    @Test
    public void aCustomSizeRoomIsMadeOnTheServer() {
        phone.start(CreateNewDesign.class);
        phone.tap("customRoom");
        // A length of 60 and a width of 6 are accepted, so both ends of the 6-60 range are
        // allowed; the design is on the server, owned by this user, before any upload.
        customRoom(phone, "Hall", "60", "6", "25");

        UnityPlayerActivity unity = unity();
        assertEquals("Hall", BackendServer.store().designs.get(unity.getDesignId()).name);
        assertEquals(me, BackendServer.store().designs.get(unity.getDesignId()).designerId);
        assertEquals(25f, unity.getMyHeight(), 0);
    }

    @Test
    public void customSizesOutsideTheirBoundsAreRefused() {
        phone.start(CreateRoom.class);
        // Worked case: length 61 is above 60 and width 5 is below 6, so both show the range error;
        // height 8 passes with an empty label, the blank name gets its own error, and nothing
        // reaches the store.
        phone.type("length", "61");
        phone.type("width", "5");
        phone.type("height", "8");
        phone.tap("set");

        assertEquals("*Please enter name", text("tvNameErrorMessage"));
        assertEquals("*Enter between 6-60", text("tvLengthErrorMessage"));
        assertEquals("*Enter between 6-60", text("tvWidthErrorMessage"));
        assertEquals("", text("tvHeightErrorMessage"));
        assertTrue(BackendServer.store().designs.isEmpty());
    }

    private void takePhoto() {
        // The photo is a 640 by 480 bitmap under the "data" extra, the key a camera's
        // image-capture result uses for its bitmap; settling delivers it to the waiting activity.
        phone.answer(Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888)));
        phone.settle();
    }

    /** Two touches on the photo, that far apart, then the save button. */
    private void measure(int pixels) {
        // Both touches are at x 10, so the two points are exactly the given number of pixels apart
        // along y.
        phone.touch("photo", 10, 10);
        phone.touch("photo", 10, 10 + pixels);
        phone.tap("btnSaveDistence");
    }

    @Test
    public void aRoomFromPointsOnAPicture() {
        // Granting CAMERA up front lets XYZCamera start the camera without asking for the
        // permission.
        shadowOf((Application) app()).grantPermissions(Manifest.permission.CAMERA);

        phone.start(XYZCamera.class);
        phone.settle();
        takePhoto();
        // Two photos with two measurements each; from these pixel spans the asserts expect a width
        // of 10, a height of 4 and a length of 12, and the height of 4 becomes the Unity room's
        // height.
        measure(1600);
        measure(800);
        takePhoto();
        measure(700);
        measure(2000);

        assertEquals("10", text("tvwid"));
        assertEquals("4", text("tvhei"));
        assertEquals("12", text("tvlen"));
        phone.type("etCommentText", "Porch");
        phone.tap("btncreate");
        UnityPlayerActivity unity = unity();
        assertEquals("Porch", BackendServer.store().designs.get(unity.getDesignId()).name);
        assertEquals(4f, unity.getMyHeight(), 0);
    }

    @Test
    public void pointsGiveFeetAndInchesAndAThirdTouchStartsAgain() {
        phone.start(XYZCamera.class);
        MultiTouchCanvas canvas = (MultiTouchCanvas) phone.view("photo");
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state; two downs
        // 800 pixels apart must read 5 feet and 0 inches.
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 800, 0));
        assertEquals("5", text("distenceInFeet"));
        assertEquals("0", text("distenceInInch"));

        // A third down starts a new pair, and moving while only one point of that pair is placed
        // leaves the old reading of 5 feet.
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 100, 0));
        assertEquals("5", text("distenceInFeet"));
        // The second down, then a move, completes the new pair, which must read 7 feet 7 inches.
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 400, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 1300, 0));
        assertEquals("7", text("distenceInFeet"));
        assertEquals("7", text("distenceInInch"));
    }

    @Test
    public void aTemplateBecomesANewDesignInUnity() throws Exception {
        // The template account must be set before the login below, so that account's design shows
        // as a template.
        System.setProperty("backend.templateAccount", "tpl");
        Store.Design template = new Store.Design();
        // The template design, its designer and its save file are put in while holding the store's
        // lock, so any other code that locks the store sees all three together.
        synchronized (BackendServer.store()) {
            template.id = "t1";
            template.name = "Loft";
            template.designerId = BackendServer.store().login("tpl", "Templates", "", "GOOGLE").id;
            BackendServer.store().designs.put(template.id, template);
            BackendServer.store().files.put("t1/t1.save", "loft".getBytes());
        }

        phone.start(GridViewActivity.class);
        phone.settle();
        // The template must appear in the grid before row 0 is chosen and renamed in the dialog.
        assertTrue(phone.screen(), phone.screen().contains("templateName: Loft"));
        phone.row("gridview", 0);
        phone.type("etEditName", "My loft");
        phone.tap("dialogConfirm");

        UnityPlayerActivity unity = unity();
        String id = unity.getDesignId();
        // The template's save bytes must be copied into the new design's own folder, named by the
        // new id; after upload the design keeps the new name and has type "Template".
        assertArrayEquals("loft".getBytes(), Files.readAllBytes(new File(FILES + id + "/" + id + ".save").toPath()));
        unity.uploadToServer();
        phone.settle();
        assertEquals("My loft", BackendServer.store().designs.get(id).name);
        assertEquals("Template", BackendServer.store().designs.get(id).type);
    }

    @Test
    public void aRoomTheServerRefusesBringsTheFormBack() {
        phone.start(CreateRoom.class);
        // The asserts expect the server to refuse this room; the form must come back usable, with
        // its title, an enabled set button, a visible name field and a toast.
        customRoom(phone, "Stupid Den", "12", "10", "9");

        assertEquals(CreateRoom.class, phone.front().getClass());
        assertEquals("Create room", text("textView26"));
        assertTrue(phone.view("set").isEnabled() && phone.view("etCommentText").isShown());
        assertTrue(phone.screen(), phone.screen().contains("toast: Unable to create the room"));
    }

    @Test
    public void theCameraStartsOnceGrantedAndClosesWhenItAnswersWithoutPhoto() {
        phone.start(XYZCamera.class);
        // The first answer is given before the camera starts; afterwards the last outgoing intent
        // must be an image capture.
        phone.settle();
        phone.answer(Activity.RESULT_OK, null);
        phone.settle();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, phone.external.get(phone.external.size() - 1).getAction());

        // Answering the capture with OK and no data must close XYZCamera, so it is no longer on
        // the back stack.
        phone.answer(Activity.RESULT_OK, null);
        phone.settle();
        assertFalse(phone.screens().contains(XYZCamera.class));
    }
}
