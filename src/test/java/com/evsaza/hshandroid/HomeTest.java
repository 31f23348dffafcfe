package com.evsaza.hshandroid;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import java.io.File;

import backend.BackendServer;
import backend.Store;

/**
 * Base of the tests that start signed in at home: accounts made on the server, the user stored
 * as LoginWithGoogle stores it, and the app data already downloaded.
 */
public abstract class HomeTest extends AppTest {

    static final String FILES = "storage/emulated/0/Android/data/com.evsaza.hshandroid/files/";

    protected static Store.Designer account(String facebookId, String name) {
        return BackendServer.store().login(facebookId, name, "http://3d.server.example/photos/" + facebookId + ".jpg", "GOOGLE");
    }

    protected static void signIn(Store.Designer user) {
        app().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).edit()
                .putString("id", user.id).putString("username", user.username)
                .putString("displayName", user.displayName).putString("imageUrl", user.imageUrl)
                .putString("facebookId", user.facebookId).putString("loggedInFrom", "GOOGLE").commit();
    }

    /** Opens home as a user who has the app data and has seen the what's-new slider. */
    protected void home(Store.Designer user) {
        signIn(user);
        for (String folder : new String[]{"3DModels/BasicModels", "FloorDesigns", "RoomObjectPackage", "ListsData"}) {
            new File(FILES + folder).mkdirs();
        }
        app().getSharedPreferences("ASSETS_VERSION", Context.MODE_PRIVATE).edit()
                .putInt("BasicModels", 1).putInt("FloorDesigns", 1).putInt("ListsData", 1).putInt("RoomObjectPackage", 1)
                .putString("appVersion", "2.6.8").putInt("showSliderCount", 3).commit();
        phone.start(BottomBarMain.class);
        phone.settle();
    }

    /** A design of that owner on the server, published or left a draft. */
    protected static Store.Design design(Store.Designer owner, String name, boolean published) {
        Store.Design design = new Store.Design();
        design.id = Store.newId();
        design.designerId = owner.id;
        design.name = name;
        design.created = design.modelUpdated = System.nanoTime();
        BackendServer.store().designs.put(design.id, design);
        return published ? BackendServer.store().publish(design.id) : design;
    }

    /** Taps the view of that id name in a row of the list. */
    protected void tapInRow(String listIdName, int position, String idName) {
        ListView list = (ListView) phone.view(listIdName);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        row.findViewById(app().getResources().getIdentifier(idName, "id", app().getPackageName())).performClick();
        phone.settle();
    }
}
