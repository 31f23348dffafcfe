/*
 * Each command line is trimmed and cut into a verb and the rest; command maps the verb to one
 * Phone action or a local step. A failure, assertion errors included, is printed after "!!" and
 * the loop goes on, so one bad command does not end a session. After every command, including a
 * failed one, the phone is settled and the screen is printed again. Native graphics and fixed
 * screen qualifiers let "shot" render the real layout at a known size.
 */
package com.evsaza.hshandroid;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: the app on the phone, driven by typed commands, one a line, from standard
 * input or from the file named by -Dcommands (README, "Start"). Prints the screen after each.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Driver extends AppTest {

    @Test
    public void run() throws Exception {
        // With no commands property set, lines are read from standard input.
        String file = System.getProperty("commands", "");
        BufferedReader in = new BufferedReader(file.isEmpty() ? new InputStreamReader(System.in) : new FileReader(file));
        phone.start(MainActivity.class);
        phone.settle();
        System.out.println(phone.screen());
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
            // Blank lines and lines whose first character is "#" are skipped without settling or
            // printing; an indented "#" is still sent as a command.
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                // Split at the first space only, so the rest keeps its own spaces.
                command(line.trim().split(" ", 2));
            } catch (Exception | AssertionError e) {
                System.out.println("!! " + e);
            }
            // Every command is followed by a settle, which is all that "wait" does.
            phone.settle();
            System.out.println(phone.screen());
        }
    }

    private void command(String[] words) throws Exception {
        String rest = words.length > 1 ? words[1] : "";
        // The rest is split again on single spaces; args[0] is its first word, and an empty rest
        // gives one empty word.
        String[] args = rest.split(" ");
        switch (words[0]) {
            case "start":
                // Example: "start CreateRoom mode=x" starts CreateRoom with a string extra
                // mode="x"; a word without "=" throws, and run prints the error.
                Intent intent = new Intent(app(), activityClass(args[0]));
                for (int i = 1; i < args.length; i++) {
                    String[] pair = args[i].split("=", 2);
                    intent.putExtra(pair[0], pair[1]);
                }
                phone.start(intent);
                break;
            case "tap":
                try {
                    // A rest that names no view id makes view throw IllegalArgumentException, and
                    // the visible text is tapped instead, as in "tap Sign in".
                    phone.view(rest);
                } catch (IllegalArgumentException noSuchId) {
                    phone.tapText(rest);
                    break;
                }
                phone.tap(rest);
                break;
            case "touch":
                // Example: "touch photo 10,10 10,810" touches the photo view at two points, in
                // order.
                for (int i = 1; i < args.length; i++) {
                    String[] point = args[i].split(",");
                    phone.touch(args[0], Float.parseFloat(point[0]), Float.parseFloat(point[1]));
                }
                break;
            case "type":
                // The text is everything after the id, trimmed: "type roomName My Den" types "My
                // Den".
                phone.type(args[0], rest.substring(args[0].length()).trim());
                break;
            case "row":
                phone.row(args[0], Integer.parseInt(args[1]));
                break;
            case "pick":
                phone.pick(rest);
                break;
            case "dialog":
                phone.answerDialog(rest);
                break;
            case "answer":
                // Any word other than "cancel", or none, answers OK; both answers carry the
                // picture.
                phone.answer("cancel".equals(args[0]) ? Activity.RESULT_CANCELED : Activity.RESULT_OK, picture());
                break;
            case "call":
                Activity called = phone.front();
                // getDeclaredMethod finds only a no-argument method declared on the activity's own
                // class; setAccessible lets private ones be called.
                Method method = called.getClass().getDeclaredMethod(rest);
                method.setAccessible(true);
                try {
                    method.invoke(called);
                } catch (InvocationTargetException e) {
                    if (!(e.getCause() instanceof SecurityException)) {
                        throw e;
                    }
                    // The app's System.exit, refused here, ends the caller's process on a phone.
                    phone.endProcess(called);
                }
                break;
            case "pull":
                phone.pull(rest);
                break;
            case "scroll":
                phone.scrollToEnd(rest);
                break;
            case "network":
                // "on" turns the network on; any other word turns it off.
                phone.network("on".equals(rest));
                break;
            case "push":
                phone.push(rest);
                break;
            case "back":
                phone.back();
                break;
            case "wait":
                break;
            case "shot":
                // Draws the front window's decor view into a bitmap of its size and writes it as
                // PNG to the path given.
                View screen = phone.front().getWindow().getDecorView();
                Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
                screen.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(rest)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                break;
            default:
                // An unknown verb prints the list of known ones.
                System.out.println("?? start, tap, touch, type, row, pick, dialog, answer, call, pull, scroll, network, push, back, wait, shot, quit");
        }
    }

    private static Class<?> activityClass(String name) throws ClassNotFoundException {
        try {
            // A bare name is looked up in the app's package first, then as a fully qualified class
            // name.
            return Class.forName("com.evsaza.hshandroid." + name);
        } catch (ClassNotFoundException e) {
            return Class.forName(name);
        }
    }

    /** What a camera or picker hands back: a photo, as a bitmap extra and as a file. */
    private static Intent picture() throws Exception {
        Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        // The photo is filled grey, written to the cache as picked.png, and handed back both as
        // the data URI and under the "data" extra.
        photo.eraseColor(Color.GRAY);
        File file = new File(app().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new Intent().setData(Uri.fromFile(file)).putExtra("data", photo);
    }
}
