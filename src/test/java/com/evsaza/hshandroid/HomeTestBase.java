package com.evsaza.hshandroid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.File;

import backend.BackendServer;
import backend.Store;

/**
 * Tests that start signed in on the home screen, with the app data already downloaded, and
 * designs made in the server's store.
 */
public abstract class HomeTestBase extends AppTest {

    static final String FILES = "storage/emulated/0/Android/data/com.evsaza.hshandroid/files/";

    /** The app data of a finished first download, so BottomBarMain opens no DownloadAppData. */
    void appDataPresent() {
        for (String folder : new String[] {"3DModels/BasicModels", "FloorDesigns", "RoomObjectPackage", "ListsData"}) {
            new File(FILES + folder).mkdirs();
        }
        app().getSharedPreferences("ASSETS_VERSION", Context.MODE_PRIVATE).edit()
                .putInt("BasicModels", 1).putInt("FloorDesigns", 1).putInt("ListsData", 1).putInt("RoomObjectPackage", 1)
                .putString("appVersion", "2.6.8").putInt("showSliderCount", 3).commit();
    }

    /** A profile photo URL; Picasso refuses an empty one. */
    static final String PHOTO = "http://3d.hosting.example/photos/me.jpg";

    @org.junit.After
    public void forgetPhoto() {
        System.clearProperty("signin.photo");
    }

    /** Signs in with Google as the README does and returns the new designer's id. */
    String signIn() {
        appDataPresent();
        System.setProperty("signin.photo", PHOTO);
        phone.start(MainActivity.class);
        phone.tap("googlesignin");
        phone.answer(Activity.RESULT_OK, new Intent());
        for (int i = 0; i < 20 && (phone.front() instanceof MainActivity || phone.front() instanceof LoginWithGoogle); i++) {
            phone.settle();
        }
        phone.settle();
        return app().getSharedPreferences("USER_INFO", 0).getString("id", null);
    }

    static Store store() {
        return BackendServer.store();
    }

    static String designer(String facebookId, String name) {
        return store().login(facebookId, name, PHOTO, "GOOGLE").id;
    }

    /** A design with its files on the server; published when asked. */
    static String design(String designerId, String name, boolean published) {
        Store.Design design = new Store.Design();
        design.id = Store.newId();
        design.name = name;
        design.designerId = designerId;
        design.created = design.modelUpdated = System.currentTimeMillis();
        store().designs.put(design.id, design);
        for (String file : Constant.DESIGN_OPTIONAL_UNITY_FILE) {
            store().files.put(design.id + "/" + file + ".jpg", JPEG);
        }
        store().files.put(design.id + "/" + design.id + ".save", "{}".getBytes());
        if (published) {
            store().publish(design.id);
        }
        return design.id;
    }

    /** A 2x2 JPEG, as the design files and screenshot. */
    static final byte[] JPEG = jpeg();

    private static byte[] jpeg() {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(2, 2, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "jpg", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
