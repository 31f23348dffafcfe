package com.evsaza.hshandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.BottomNavigationView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * The phone's part for the tests and the start command: starts the activities the app asks for,
 * hands back results, goes back, waits for the network and reads the screen in front.
 */
public class Phone {

    static {
        // An app's System.exit ends its own process on a phone; here it must not end the run.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
                    if (frame.getClassName().startsWith("com.evsaza.hshandroid.") && !frame.getClassName().startsWith(Phone.class.getName())) {
                        throw new SecurityException("System.exit(" + status + ")");
                    }
                }
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
    }

    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final Activity caller;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Activity caller, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.requestCode = requestCode;
        }
    }

    private final List<Screen> stack = new ArrayList<>();
    /** Intents that no activity of the app answers (sign-in, camera, share, store), oldest first. */
    public final List<Intent> external = new ArrayList<>();
    private Activity externalCaller;
    private int externalRequestCode = -1;

    /** What the app saved as the first picture of the phone's MediaStore (Robolectric has no media provider). */
    public final java.io.ByteArrayOutputStream savedPicture = new java.io.ByteArrayOutputStream();

    public Phone() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        org.robolectric.shadows.ShadowContentResolver media = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        media.setNextDatabaseIdForInserts(1);
        media.registerOutputStream(android.content.ContentUris.withAppendedId(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), savedPicture);
        // A phone has a camera app.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // Its shared storage has its camera folder.
        new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs();
    }

    /** The activities open, bottom first. */
    public List<Class<?>> screens() {
        List<Class<?>> screens = new ArrayList<>();
        for (Screen screen : stack) {
            screens.add(screen.controller.get().getClass());
        }
        return screens;
    }

    public Activity front() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    public Activity start(Intent intent) {
        return open(intent, null, -1);
    }

    public Activity start(Class<? extends Activity> activity) {
        return start(new Intent(RuntimeEnvironment.getApplication(), activity));
    }

    private Activity open(Intent intent, Activity caller, int requestCode) {
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                destroy(stack.remove(stack.size() - 1));
            }
        } else if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).controller.pause();
        }
        ActivityController<? extends Activity> controller;
        try {
            controller = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        stack.add(new Screen(controller, caller, requestCode));
        controller.setup();
        return controller.get();
    }

    private void destroy(Screen screen) {
        try {
            screen.controller.pause().stop().destroy();
        } catch (RuntimeException ignored) {
            // An activity already finished by the app may refuse a second lifecycle step.
        }
    }

    /** Starts what the app asked for and closes what it finished; true when anything changed. */
    public boolean follow() {
        boolean changed = false;
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            changed = true;
            Activity caller = front();
            int requestCode = -1;
            if (caller != null) {
                ShadowActivity.IntentForResult forResult = shadowOf(caller).getNextStartedActivityForResult();
                if (forResult != null) {
                    requestCode = forResult.requestCode;
                }
            }
            ComponentName component = next.getComponent();
            if (component != null && component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                open(next, caller, requestCode);
            } else {
                external.add(next);
                externalCaller = caller;
                externalRequestCode = requestCode;
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen screen = stack.get(i);
            if (screen.controller.get().isFinishing()) {
                changed = true;
                stack.remove(i);
                destroy(screen);
                if (screen.requestCode >= 0 && screen.caller != null) {
                    ShadowActivity finished = shadowOf(screen.controller.get());
                    shadowOf(screen.caller).receiveResult(screen.controller.getIntent(), finished.getResultCode(), finished.getResultIntent());
                }
                if (i == stack.size() && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).controller.resume();
                }
            }
        }
        return changed;
    }

    /** The process that activity runs in ends (its System.exit): the activities of that process close. */
    public void endProcess(Activity activity) throws PackageManager.NameNotFoundException {
        PackageManager manager = activity.getPackageManager();
        String process = manager.getActivityInfo(activity.getComponentName(), 0).processName;
        for (Screen screen : stack) {
            if (process.equals(manager.getActivityInfo(screen.controller.get().getComponentName(), 0).processName)) {
                screen.controller.get().finish();
            }
        }
        settle();
    }

    /** Hands a result back for the last intent that went outside the app; OK to a permission request grants what it asks. */
    public void answer(int resultCode, Intent data) {
        Intent request = external.remove(external.size() - 1);
        String[] asked = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        if (asked != null) {
            boolean granted = resultCode == Activity.RESULT_OK;
            int[] results = new int[asked.length];
            Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            if (granted) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
            }
            data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        }
        shadowOf(externalCaller).receiveResult(request, resultCode, data);
    }

    /** Runs the main thread until the app has been quiet for a while: network, tasks, screens. */
    public void settle() {
        long begin = System.currentTimeMillis();
        long quietSince = begin;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (System.currentTimeMillis() - quietSince < 500 && System.currentTimeMillis() - begin < 20000) {
            boolean busy = !looper.isIdle() || backgroundWork();
            looper.idleFor(Duration.ofMillis(50));
            busy |= follow();
            if (busy) {
                quietSince = System.currentTimeMillis();
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public void back() {
        front().onBackPressed();
        settle();
    }

    /** The view of that id name in the open dialog, else in the activity in front. */
    public View view(String idName) {
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        Dialog dialog = openDialog();
        if (dialog != null && dialog.isShowing() && dialog.findViewById(id) != null) {
            return dialog.findViewById(id);
        }
        View view = front().findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("No view " + idName + " on " + front().getClass().getSimpleName());
        }
        return view;
    }

    public void tap(String idName) {
        view(idName).performClick();
        settle();
    }

    /** A finger put down on the view of that id name at that point. */
    public void touch(String idName, float x, float y) {
        view(idName).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        settle();
    }

    public void type(String idName, String text) {
        View field = view(idName);
        // A user types into a field by focusing it; Robolectric keeps the activity's focus apart.
        field.requestFocus();
        if (field.getRootView() == front().getWindow().getDecorView()) {
            shadowOf(front()).setCurrentFocus(field);
        }
        ((EditText) field).setText(text);
        ((EditText) field).setSelection(text.length());
        settle();
    }

    public void row(String listIdName, int position) {
        AdapterView<?> list = (AdapterView<?>) view(listIdName);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle();
    }

    /** Picks an item of the open popup menu by its id name (or its title, for an item without id), else of a bottom bar. */
    public void pick(String itemIdName) {
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(itemIdName, "id", RuntimeEnvironment.getApplication().getPackageName());
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        AdapterView<?> menu = supportMenu();
        int position = -1;
        for (int i = 0; menu != null && i < menu.getAdapter().getCount(); i++) {
            MenuItem item = menuItem(menu, i);
            if (item != null && (id != 0 && item.getItemId() == id || itemIdName.contentEquals(item.getTitle()))) {
                position = i;
            }
        }
        if (popup != null && popup.getMenu().findItem(id) != null && shadowOf(popup).isShowing()) {
            shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
            popup.dismiss();
        } else if (position >= 0) {
            menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
        } else {
            ((BottomNavigationView) find(front().getWindow().getDecorView(), v -> v instanceof BottomNavigationView && v.isShown()
                    && ((BottomNavigationView) v).getMenu().findItem(id) != null)).setSelectedItemId(id);
        }
        settle();
    }

    /** The first view, depth first from this one, that matches; null when none does. */
    private static View find(View view, java.util.function.Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Presses a button of the open framework dialog: "positive", "negative" or "neutral". */
    public void answerDialog(String which) {
        android.app.AlertDialog dialog = (android.app.AlertDialog) openDialog();
        int button = "positive".equals(which) ? android.app.AlertDialog.BUTTON_POSITIVE
                : "negative".equals(which) ? android.app.AlertDialog.BUTTON_NEGATIVE : android.app.AlertDialog.BUTTON_NEUTRAL;
        dialog.getButton(button).performClick();
        settle();
    }

    /** The screen in front as text: activity, the texts shown, toast, dialog and popup menu. */
    public String screen() {
        StringBuilder out = new StringBuilder("== ").append(front() == null ? "(no activity)" : front().getClass().getSimpleName()).append('\n');
        if (front() != null) {
            texts(front().getWindow().getDecorView(), out);
        }
        Dialog dialog = openDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("-- dialog\n");
            texts(dialog.getWindow().getDecorView(), out);
        }
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        if (popup != null && shadowOf(popup).isShowing()) {
            out.append("-- popup menu\n");
            for (int i = 0; i < popup.getMenu().size(); i++) {
                if (popup.getMenu().getItem(i).isVisible()) {
                    out.append("  [").append(popup.getMenu().getItem(i).getTitle()).append("]\n");
                }
            }
        }
        AdapterView<?> menu = supportMenu();
        if (menu != null) {
            out.append("-- popup menu\n");
            for (int i = 0; i < menu.getAdapter().getCount(); i++) {
                if (menuItem(menu, i) != null) {
                    out.append("  [").append(menuItem(menu, i).getTitle()).append("]\n");
                }
            }
        }
        if (ShadowToast.getLatestToast() != null) {
            out.append("-- toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        for (Intent intent : external) {
            out.append("-- outside the app: ").append(intent).append('\n');
        }
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String name = "";
            try {
                name = view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException noName) {
                // A view made in code has no id name.
            }
            out.append("  ").append(name).append(": ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Hands a push message with this JSON payload to the app's push service, as Firebase would. */
    public void push(String payload) {
        Robolectric.buildService(PushNotificationService.class).create().get()
                .onMessageReceived(new com.google.firebase.messaging.RemoteMessage(java.util.Collections.singletonMap("payload", payload)));
        settle();
    }

    /** Pulls the swipe-to-refresh layout of that id name down. */
    public void pull(String idName) {
        try {
            java.lang.reflect.Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(view(idName))).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        settle();
    }

    /** The view of that id name in the shown row of a list. */
    public View inRow(String listIdName, int position, String idName) {
        AdapterView<?> list = (AdapterView<?>) view(listIdName);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        return row.findViewById(row.getResources().getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName()));
    }

    /** Taps the view of that id name in the shown row of a list. */
    public void tapInRow(String listIdName, int position, String idName) {
        inRow(listIdName, position, idName).performClick();
        settle();
    }

    /** Flings a list to its last row and lets it come to rest there, as a user scrolls down. */
    public void scrollToEnd(String listIdName) {
        android.widget.AbsListView list = (android.widget.AbsListView) view(listIdName);
        list.setSelection(list.getCount() - 1);
        settle();
        scrollStates(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_FLING, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
    }

    /** The list's scroll state becomes each of these in turn, as under a finger, with nothing settled. */
    public void scrollStates(View list, int... states) {
        for (int state : states) {
            org.robolectric.util.ReflectionHelpers.callInstanceMethod(android.widget.AbsListView.class, list, "reportScrollStateChange",
                    org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, state));
        }
    }

    /** True while a loopj request, an AsyncTask, Picasso or the backend runs on a thread of its own. */
    private static boolean backgroundWork() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            String name = thread.getKey().getName();
            if (thread.getKey().getState() == Thread.State.RUNNABLE && (name.startsWith("Picasso") || name.startsWith("backend"))) {
                return true;
            }
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith("com.loopj.") || frame.getClassName().startsWith("android.os.AsyncTask")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps the shown view with that text (open dialog first, then screen), for views that have no id (buttons made in code). */
    public void tapText(String text) {
        java.util.function.Predicate<View> match = v -> v.isShown() && v instanceof TextView && text.contentEquals(((TextView) v).getText());
        Dialog dialog = openDialog();
        View view = dialog == null ? null : find(dialog.getWindow().getDecorView(), match);
        if (view == null) {
            view = find(front().getWindow().getDecorView(), match);
        }
        if (view == null) {
            throw new IllegalArgumentException("No \"" + text + "\" on " + front().getClass().getSimpleName());
        }
        view.performClick();
        settle();
    }

    /**
     * The network goes or comes back: the connection state changes and CONNECTIVITY_CHANGE reaches
     * the registered receivers, each with the activity that registered it, as Android hands it
     * (Robolectric would hand the activity's base context).
     */
    public void network(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        for (ShadowApplication.Wrapper registered : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (registered.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION)) {
                Context context = registered.context;
                for (Screen screen : stack) {
                    if (screen.controller.get().getBaseContext() == registered.context) {
                        context = screen.controller.get();
                    }
                }
                registered.broadcastReceiver.onReceive(context, change);
            }
        }
        settle();
    }

    /** A designer in the server's store, signed in on the phone as LoginWithGoogle leaves it; gives the id. */
    public String signIn(String facebookId, String name) {
        backend.Store.Designer designer;
        synchronized (backend.BackendServer.store()) {
            designer = backend.BackendServer.store().login(facebookId, name, "http://studio.example/photos/" + facebookId + ".jpg", "GOOGLE");
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("USER_INFO", 0).edit()
                .putString("id", designer.id).putString("username", designer.username)
                .putString("displayName", designer.displayName).putString("imageUrl", designer.imageUrl)
                .putString("facebookId", facebookId).putString("loggedInFrom", "GOOGLE")
                .putStringSet("roles", new java.util.HashSet<>(backend.Store.roles(facebookId))).commit();
        return designer.id;
    }

    /** Signs in with Google from the launcher as the README does, with a profile photo; gives the id stored. */
    public String signInWithGoogle() {
        start(MainActivity.class);
        tap("googlesignin");
        System.setProperty("signin.photo", "http://studio.example/photos/" + System.getProperty("signin.id", "1001") + ".jpg");
        try {
            answer(Activity.RESULT_OK, new Intent());
        } finally {
            System.clearProperty("signin.photo");
        }
        settle();
        settleUntil(() -> !(front() instanceof MainActivity || front() instanceof LoginWithGoogle) || openDialog() != null);
        return RuntimeEnvironment.getApplication().getSharedPreferences("USER_INFO", 0).getString("id", null);
    }

    /** Settles until the condition holds (a reply slower than settle's quiet time), at most 20 s. */
    public void settleUntil(java.util.function.BooleanSupplier condition) {
        long begin = System.currentTimeMillis();
        while (!condition.getAsBoolean() && System.currentTimeMillis() - begin < 20000) {
            settle();
        }
    }

    /** Taps the view once a slow reply has shown it (a dialog after a request, say). */
    public void tapWhenShown(String idName) {
        settleUntil(() -> {
            try {
                return view(idName) != null;
            } catch (IllegalArgumentException notYet) {
                return false;
            }
        });
        tap(idName);
    }

    /** The dialog in front: the latest one still showing (a loading dialog shown later and closed hides none). */
    private static Dialog openDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The list of the support-library popup menu showing (a popup window's; shadows track only the framework's menus), or null. */
    private static AdapterView<?> supportMenu() {
        android.widget.PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window != null && window.isShowing()
                ? (AdapterView<?>) find(window.getContentView(), v -> v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) : null;
    }

    private static MenuItem menuItem(AdapterView<?> menu, int position) {
        Object item = menu.getAdapter().getItem(position);
        return item instanceof MenuItem ? (MenuItem) item : null;
    }
}
