package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

import java.io.File;
import java.io.FileOutputStream;
import java.net.BindException;
import java.util.ArrayDeque;
import java.util.Deque;

import stubserver.BackendServer;
import tsco.app.tv.vod.MainActivity;

/**
 * The start: runs the app under Robolectric (its host here) from MainActivity, against the backend
 * stand-in on this machine, and plays a list of user actions. It does the host's part only: it
 * starts the activities the app asks for, brings back the one below when the top one finishes,
 * lets the main looper and background work settle, and after each action prints the foreground
 * activity with its views and writes a PNG of the screen to target/start/.
 * Actions: click:ID, focus:ID, type:ID=TEXT, key:NAME (DPAD_RIGHT, DPAD_CENTER, BACK, ...), back,
 * wait:MS. Port of the backend stand-in: -Dport (default 8765).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppSession {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private int screen;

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
        app.getSharedPreferences("vod_center", 0).edit().putString("vod_center", url + "center.json").commit();
        app.getSharedPreferences("vod_unit", 0).edit().putString("vod_unit", url + "vod/").commit();
        app.getSharedPreferences("vod_shop", 0).edit().putString("vod_shop", url + "shop/").commit();
        // A device learns a video's length from the file; the host's media player is told it here.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));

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
            case "key": {
                int code = KeyEvent.keyCodeFromString("KEYCODE_" + arg);
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                break;
            }
            case "back": activity.onBackPressed(); break;
            case "wait": settle(Long.parseLong(arg)); return;
            default: throw new IllegalArgumentException("unknown action " + action);
        }
        settle(1500);
    }

    /** Runs the main looper and lets background threads work, then does the host's activity part. */
    private void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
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

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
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
