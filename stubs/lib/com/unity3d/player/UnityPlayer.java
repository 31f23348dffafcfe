// Stand-in for Unity's UnityPlayer (unity-classes.jar), not the real library: a plain view in
// place of the Unity engine. Lifecycle calls do nothing; UnitySendMessage records and logs each
// message so a driver or test can read what the app told Unity.
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.Gravity;
import android.view.InputEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    /** Every message sent, oldest first: {gameObject, method, argument}. */
    public static final List<String[]> sentMessages = Collections.synchronizedList(new ArrayList<String[]>());

    public UnityPlayer(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
        TextView label = new TextView(context);
        label.setText("Unity player (stand-in)");
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public static void UnitySendMessage(String gameObject, String method, String argument) {
        sentMessages.add(new String[] {gameObject, method, argument});
        Log.i("UnityPlayer", "UnitySendMessage(" + gameObject + ", " + method + ", " + argument + ")");
    }

    public void quit() { Log.i("UnityPlayer", "quit"); }

    public void pause() { }

    public void resume() { }

    public void lowMemory() { }

    public void configurationChanged(Configuration newConfig) { }

    public void windowFocusChanged(boolean hasFocus) { }

    /** Unity consumes every event it is given. */
    public boolean injectEvent(InputEvent event) { return true; }
}
