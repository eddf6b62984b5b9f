package tsco.app.tv;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import com.bumptech.glide.Glide;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stubserver.BackendServer;

/** What the tests share: the backend stand-in on a free port, the app's settings pointed at it, waiting. */
public final class TestHost {
    private static BackendServer server;

    private TestHost() {
    }

    /** Starts the backend stand-in once, points the app's settings at it and returns its URL. */
    public static String backend() throws IOException {
        if (server == null) server = BackendServer.start(0);
        String url = server.url();
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("vod_center", Context.MODE_PRIVATE).edit().putString("vod_center", url + "center.json").commit();
        app.getSharedPreferences("vod_unit", Context.MODE_PRIVATE).edit().putString("vod_unit", url + "vod/").commit();
        app.getSharedPreferences("vod_shop", Context.MODE_PRIVATE).edit().putString("vod_shop", url + "shop/").commit();
        // A device learns a video's length from the file; the host's media player is told it here.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        return url;
    }

    /** A server answering only the given paths (404 otherwise), noting each path asked. */
    public static HttpServer fake(Map<String, String> answers, List<String> asked) throws IOException {
        return fake(answers, asked, new CountDownLatch(0));
    }

    /** The same, holding each answer until the gate opens. */
    public static HttpServer fake(Map<String, String> answers, List<String> asked, CountDownLatch gate) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            try {
                gate.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            String body = answers.get(exchange.getRequestURI().getPath());
            byte[] bytes = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** Runs the main looper and lets background work go on for the given time. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * Lets the work a test started end inside it: the main looper runs until it has had nothing to do
     * for half a second with no task in the background (10 s at most), then Glide's loads end and deliver.
     * Work posted after a test would otherwise run while the host sets up the next one.
     */
    public static void quiet() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 10_000;
        long calm = System.currentTimeMillis();
        while (System.currentTimeMillis() - calm < 500 && System.currentTimeMillis() < end) {
            if (!looper.isIdle() || tasks.getActiveCount() > 0) {
                looper.idle();
                calm = System.currentTimeMillis();
            }
            sleep();
        }
        Glide.tearDown();
        looper.idle();
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper and lets background work go on until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            sleep();
        }
    }
}
