package com.evsaza.hshandroid;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Comparator;

import backend.BackendServer;

/**
 * Base of the app's tests: the stand-in backend with an empty store, the app's files folder
 * emptied, and a phone to drive the app.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

    static final File APP_FILES = new File("storage");
    /** The app's own folder on the phone's shared storage: app data and design files. */
    static final String FILES = "storage/emulated/0/Android/data/com.evsaza.hshandroid/files/";

    protected Phone phone;
    private final java.util.List<String> failing = new java.util.ArrayList<>();

    @Before
    public void startPhone() throws Exception {
        BackendServer.start();
        BackendServer.reset();
        deleteAppFiles();
        phone = new Phone();
    }

    @After
    public void clearAppFiles() throws Exception {
        deleteAppFiles();
        failing.forEach(BackendServer.start()::removeContext);
    }

    /** From now on the server answers that path (under /api/v1/3d/service/) with a plain-text error. */
    void failWithText(String path) {
        String context = "/api/v1/3d/service/" + path;
        BackendServer.start().createContext(context, exchange -> {
            byte[] body = "Service unavailable".getBytes();
            exchange.sendResponseHeaders(500, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        failing.add(context);
    }

    private static void deleteAppFiles() throws Exception {
        if (APP_FILES.exists()) {
            Files.walk(APP_FILES.toPath()).sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
        }
    }

    /** The app started anew from the launcher on a new phone, as after its process ended. */
    static Phone relaunch() {
        Phone restarted = new Phone();
        restarted.start(MainActivity.class);
        restarted.settle();
        return restarted;
    }

    /** Unity's way back to the app; on a phone it ends the Unity process with System.exit. */
    static void goBack(UnityPlayerActivity unity) {
        try {
            unity.goBack();
        } catch (SecurityException exit) {
            // System.exit(0): the Unity process ends here on a phone.
        }
    }

    /** Takes the step while the server holds its answers back; a request still held after loopj's 10 s times out, failing without a body. */
    static void unanswered(Runnable step) {
        synchronized (BackendServer.store()) {
            step.run();
        }
    }

    /** Writes a file of the app's, its folder made first, as Unity leaves it. */
    static void write(String path, byte[] data) {
        new File(path).getParentFile().mkdirs();
        try {
            Files.write(new File(path).toPath(), data);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
