package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.BindException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubserver.BackendServer;
import tsco.app.tv.vod.MainActivity;

/**
 * The start: runs the app under Robolectric (its host here) from MainActivity, against the backend
 * stand-in on this machine, and plays a list of user actions. It does the host's part only: it
 * starts the activities the app asks for, brings back the one below when the top one finishes,
 * lets the main looper, the app's clock and background work run with the time that passes, gives a
 * shown SurfaceView its surface, keeps the window out of touch mode and moves the focus for a
 * direction key that no view handles, as a TV does; after each action it prints the foreground
 * activity with its views, the focused view and a toast shown since, and writes a PNG of the screen
 * to target/start/.
 * Actions: click:ID, focus:ID, type:ID=TEXT, key:NAME (DPAD_RIGHT, DPAD_CENTER, BACK, ...), back,
 * wait:MS, allow (Allow on the permission dialog), say:TEXT (the speech recognizer hears TEXT).
 * Port of the backend stand-in: -Dport (default 8765); the signed-in user's phone: -Dphone; the
 * length of every video: -DvideoMs (default 5000).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppSession {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Set<SurfaceView> surfaces = new HashSet<>();
    private Intent permissionDialog;
    private int screen;
    private int toasts;

    public static void main(String[] args) {
        // Robolectric loads this class again in its own class loader, so the actions travel in a property.
        System.setProperty("start.actions", String.join("\n", args));
        Result result = JUnitCore.runClasses(AppSession.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        int port = Integer.getInteger("port", 8765);
        BackendServer server = null;
        try {
            server = BackendServer.start(port);
        } catch (BindException alreadyRunning) {
            System.out.println("backend stand-in already running on port " + port);
        }
        String url = "http://127.0.0.1:" + port + "/";
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("vod_center", Context.MODE_PRIVATE).edit().putString("vod_center", url + "center.json").commit();
        app.getSharedPreferences("vod_unit", Context.MODE_PRIVATE).edit().putString("vod_unit", url + "vod/").commit();
        app.getSharedPreferences("vod_shop", Context.MODE_PRIVATE).edit().putString("vod_shop", url + "shop/").commit();
        // The user signed in on this device: the phone whose watch history the movie screen reads.
        String phone = System.getProperty("phone");
        if (phone != null) app.getSharedPreferences("UserPhone", Context.MODE_PRIVATE).edit().putString("phone", phone).commit();
        // A device learns a video's length from the file; the host's media player is told it here.
        int videoMs = Integer.getInteger("videoMs", 5000);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(videoMs, 0));
        // A TV has no touch screen, so its windows are never in touch mode.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);

        stack.push(Robolectric.buildActivity(MainActivity.class).setup());
        report("start");
        for (String action : System.getProperty("start.actions", "").split("\n")) {
            if (action.isEmpty()) continue;
            act(action);
            report(action);
        }
        if (server != null) server.stop();
    }

    private void act(String action) throws Exception {
        String verb = action.contains(":") ? action.substring(0, action.indexOf(':')) : action;
        String arg = action.contains(":") ? action.substring(action.indexOf(':') + 1) : "";
        Activity activity = top();
        switch (verb) {
            case "click": find(activity, arg).performClick(); break;
            case "focus": find(activity, arg).requestFocus(); break;
            case "type": {
                String[] parts = arg.split("=", 2);
                ((TextView) find(activity, parts[0])).setText(parts[1]);
                break;
            }
            case "key": key(activity, KeyEvent.keyCodeFromString("KEYCODE_" + arg)); break;
            case "back": activity.onBackPressed(); break;
            case "allow": {
                if (permissionDialog == null) throw new IllegalStateException("no permission dialog is shown");
                String[] names = permissionDialog.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                shadowOf(activity.getApplication()).grantPermissions(names);
                Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[names.length]); // all PERMISSION_GRANTED
                shadowOf(activity).receiveResult(permissionDialog, Activity.RESULT_OK, answer);
                permissionDialog = null;
                break;
            }
            case "say": {
                Bundle results = new Bundle();
                results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of(arg)));
                shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
                break;
            }
            case "wait": settle(Long.parseLong(arg)); return;
            default: throw new IllegalArgumentException("unknown action " + action);
        }
        settle(1500);
    }

    /**
     * As the system does: the key goes to the activity, and a direction key that no view handles
     * moves the focus to the next view in that direction.
     */
    private void key(Activity activity, int code) {
        boolean handled = activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        int direction = switch (code) {
            case KeyEvent.KEYCODE_DPAD_LEFT -> View.FOCUS_LEFT;
            case KeyEvent.KEYCODE_DPAD_RIGHT -> View.FOCUS_RIGHT;
            case KeyEvent.KEYCODE_DPAD_UP -> View.FOCUS_UP;
            case KeyEvent.KEYCODE_DPAD_DOWN -> View.FOCUS_DOWN;
            default -> 0;
        };
        if (!handled && direction != 0) {
            View root = activity.getWindow().getDecorView(), focused = root.findFocus();
            View next = focused == null ? null : focused.focusSearch(direction);
            if (focused == null) root.restoreDefaultFocus();
            else if (next != null) next.requestFocus(direction);
        }
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    /**
     * Runs the main looper with the app's clock advancing as the time passes, lets background
     * threads work, gives new shown surfaces their surface, then does the host's activity part.
     */
    private void settle(long millis) throws InterruptedException {
        long last = System.currentTimeMillis(), end = last + millis;
        do {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            Thread.sleep(20);
            createSurfaces(top().getWindow().getDecorView());
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                start(next);
            }
            while (stack.size() > 1 && top().isFinishing()) {
                stack.pop().pause().stop().destroy();
                stack.peek().restart().resume();
            }
        } while (System.currentTimeMillis() < end);
    }

    /** A device creates a shown SurfaceView's surface once its window shows. */
    private void createSurfaces(View view) {
        if (view instanceof SurfaceView && view.isShown()) {
            SurfaceView surface = (SurfaceView) view;
            Set<SurfaceHolder.Callback> callbacks = shadowOf(surface).getFakeSurfaceHolder().getCallbacks();
            if (!callbacks.isEmpty() && surfaces.add(surface)) {
                for (SurfaceHolder.Callback callback : callbacks) callback.surfaceCreated(surface.getHolder());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                createSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            permissionDialog = intent;
            System.out.println("permission dialog: " + Arrays.toString(
                    intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)) + " (allow answers it)");
            return;
        }
        if (intent.getComponent() == null) {
            System.out.println("not started (no activity here for it): " + intent);
            return;
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            stack.peek().pause().stop();
            stack.push(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private Activity top() {
        return stack.peek().get();
    }

    private View find(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = id == 0 ? null : find(activity.getWindow().getDecorView(), id);
        if (view == null) throw new IllegalArgumentException("no shown view with id " + idName);
        return view;
    }

    private View find(View view, int id) {
        if (view.getId() == id && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void report(String action) throws Exception {
        Activity activity = top();
        System.out.println("== after " + action + ": " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        print(root, "  ");
        View focused = root.findFocus();
        String focusedId = focused == null || focused.getId() <= 0 ? "" : name(focused);
        System.out.println("  focus: " + (focused == null ? "none" : focusedId.isEmpty() ? focused.getClass().getName() : focusedId));
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  toast: \"" + ShadowToast.getTextOfLatestToast() + "\"");
        }
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target/start/screen-" + (screen++) + ".png");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  screen: " + file.getPath());
        }
    }

    /** Prints the views that have an id or a text: id name, class, text, shown or not. */
    private void print(View view, String indent) {
        String id = view.getId() > 0 ? name(view) : "";
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + (id.isEmpty() ? "-" : id) + " " + view.getClass().getSimpleName()
                    + (text.isEmpty() ? "" : " \"" + text + "\"") + (view.isShown() ? " shown" : " hidden"));
        }
        if (view instanceof ViewGroup && view.isShown()) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + " ");
            }
        }
    }

    private String name(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException noName) {
            return "";
        }
    }
}
