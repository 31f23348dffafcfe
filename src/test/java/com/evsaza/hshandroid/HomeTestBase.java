package com.evsaza.hshandroid;

import android.content.Context;
import android.widget.ListView;

import com.evsaza.hshandroid.domain.Design;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.Store;

/**
 * Base of the tests that start signed in at home: the app data already downloaded, the user
 * signed in (through the app as the README does, or stored as LoginWithGoogle stores it), and
 * designers and designs made in the server's store.
 */
public abstract class HomeTestBase extends AppTest {

    static final String[] ASSET_FOLDERS = {"3DModels/BasicModels", "FloorDesigns", "RoomObjectPackage", "ListsData"};

    /** The app data of a finished first download, so BottomBarMain opens no DownloadAppData. */
    static void appDataPresent() {
        for (String folder : ASSET_FOLDERS) {
            new File(FILES + folder).mkdirs();
        }
        app().getSharedPreferences("ASSETS_VERSION", Context.MODE_PRIVATE).edit()
                .putInt("BasicModels", 1).putInt("FloorDesigns", 1).putInt("ListsData", 1).putInt("RoomObjectPackage", 1)
                .putString("appVersion", "2.6.8").putInt("showSliderCount", 3).commit();
    }

    /** A profile photo URL; Picasso refuses an empty one. */
    static final String PHOTO = "http://3d.hosting.example/photos/me.jpg";

    /** Signs in with Google as the README does, the app data present, and returns the new designer's id. */
    String signIn() {
        appDataPresent();
        return phone.signInWithGoogle();
    }

    /** Opens home as the user phone.signIn stored, the app data present. */
    void home() {
        appDataPresent();
        phone.start(BottomBarMain.class);
        phone.settle();
    }

    /** The names of the designs the feed (or the profile's list) holds, in order. */
    List<String> feed() {
        ListView list = (ListView) phone.view("list_my_designs_view");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((Design) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    static Store store() {
        return BackendServer.store();
    }

    /** A designer in the server's store, not signed in on the phone; gives the id. */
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
