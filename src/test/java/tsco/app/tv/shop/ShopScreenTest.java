/*
 * Robolectric tests that drive ShopActivity against the backend TestHost sets up, on a 960×540
 * landscape TV screen. start opens the activity, optionally with a "selected_item" extra, and
 * waits until currentItemId is no longer -1. The tests then walk the current fragment's view tree
 * to find views by exact text, by icon resource or by type. They move time by idling the main
 * looper, or wait on a condition with TestHost.waitFor. The @After hook runs TestHost.quiet, so
 * work a test starts cannot run into the next one.
 */
package tsco.app.tv.shop;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import tsco.app.tv.R;
import tsco.app.tv.TestHost;
import tsco.app.tv.shop.ui.common_ui.topbar.TopBar;
import tsco.app.tv.shop.ui.fragment.tabs.NotImplementedFragment;
import tsco.app.tv.shop.ui.fragment.tabs.feature.FeatureFragment;
import tsco.app.tv.shop.ui.fragment.tabs.feature.recycler.FeaturesItem;
import tsco.app.tv.shop.ui.fragment.tabs.product.ProductFragment;

/**
 * At mdpi one dp is one pixel, so pixel checks such as the icon's 18 below equal the dp values.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class ShopScreenTest {

    @After
    public void quiet() {
        TestHost.quiet();
    }

    @Test
    public void productTabShowsTheSelectedProduct() throws Exception {
        // Each text call throws if no TextView in the tab shows exactly that string, so the bare
        // calls are assertions too.
        ShopActivity shop = start(2);
        View tab = content(shop);
        assertEquals(2, shop.currentItemId);
        assertEquals(View.VISIBLE, text(tab, "لوازم صوتی و تصویری/سیستم صوتی").getVisibility());
        text(tab, "ساندبار بی‌سیم");
        // The expected price text ends in a space and must match exactly.
        text(tab, "3200000 تومان ");
        text(tab, "SB-200");
        text(tab, "ساندبار دو کاناله با اتصال بلوتوث");
        // With no discount, the discounted-price label stays in the layout but is GONE.
        assertEquals(View.GONE, text(tab, "قیمت باتخفیف").getVisibility());
        // The first ImageView in the tab is taken as the QR code. Its pixels are decoded with
        // ZXing to check the product link it encodes.
        Bitmap qr = ((BitmapDrawable) views(tab, ImageView.class).get(0).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        assertEquals("https://shop.example/p/2", new QRCodeReader().decode(image).getText());
    }

    @Test
    public void carouselPlaysVideosThenImagesWithinBounds() throws Exception {
        ShopActivity shop = start(null); // no extras: product 1, one video and two images
        View tab = content(shop);
        assertEquals(1, shop.currentItemId);
        // Product 1 has a discount, so its discount label is visible here.
        assertEquals(View.VISIBLE, text(tab, "قیمت با۱۰٪تخفیف").getVisibility());
        // Waits on ExoPlayer's state rather than a fixed time, because the video is prepared
        // asynchronously.
        TestHost.waitFor(() -> shop.exoPlayer.getPlaybackState() == ExoPlayer.STATE_READY);
        assertTrue(shop.exoPlayer.getMediaSource().getUri().toString().endsWith("/files/sample.mp4"));
        // The carousel starts on the video, so the player view shows and the background image is
        // GONE.
        assertShowing(shop, true);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100)); // the 1000 ms video ends
        assertShowing(shop, false);
        // Icons are matched by the drawable resource they were created from.
        View next = icon(tab, R.drawable.ic_next), previous = icon(tab, R.drawable.ic_previous);
        // Trace: on the video, next goes to image 1, next to image 2, and the third next stays on
        // 2. Then previous goes back to image 1, so an image still shows.
        next.performClick();
        next.performClick(); // stays on the last image
        previous.performClick();
        assertShowing(shop, false);
        // From image 1, previous returns to the video, which loads again behind the visible
        // loading view.
        previous.performClick();
        View loading = shop.findViewById(R.id.loadingView);
        assertEquals(View.VISIBLE, loading.getVisibility());
        TestHost.waitFor(() -> shop.exoPlayer.getPlaybackState() == ExoPlayer.STATE_READY);
        // Once the player is ready the loading view is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, loading.getVisibility());
        previous.performClick(); // stays on the video
        assertShowing(shop, true);

        // Fetched while still hidden; icon does not check visibility.
        View back = icon(tab, R.drawable.ic_back);
        icon(tab, R.drawable.ic_play).performClick();
        // After the play click and 600 ms of looper time, the product title and background surface
        // are GONE and the back icon is visible. The back click reverses all three.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.GONE, text(tab, "تلویزیون هوشمند ۵۵ اینچ").getVisibility());
        assertEquals(View.GONE, shop.bgProductSurface.getVisibility());
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.VISIBLE, text(tab, "تلویزیون هوشمند ۵۵ اینچ").getVisibility());
        assertEquals(View.VISIBLE, shop.bgProductSurface.getVisibility());
        assertEquals(View.GONE, back.getVisibility());
    }

    @Test
    public void videoEndingBehindTheLastImageKeepsTheImage() throws Exception {
        ShopActivity shop = start(2); // one video, one image
        // The video must be ready first, so it is still playing when the carousel moves past it.
        TestHost.waitFor(() -> shop.exoPlayer.getPlaybackState() == ExoPlayer.STATE_READY);
        icon(content(shop), R.drawable.ic_next).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100)); // the hidden video ends
        assertShowing(shop, false);
        // The hidden player still ran to its end, but its ending does not bring the video view
        // back over the image.
        assertEquals(ExoPlayer.STATE_ENDED, shop.exoPlayer.getPlaybackState());
    }

    @Test
    public void featuresTabListsTheCurrentProduct() throws Exception {
        ShopActivity shop = start(2);
        // Child 1 of the product tabs is the features tab.
        shop.topBar.getProductTabs().getChildAt(1).performClick();
        // Waits for both the fragment switch and the loaded data, since the features arrive from
        // the backend after the click.
        TestHost.waitFor(() -> fragment(shop) instanceof FeatureFragment && shown(content(shop), "SB-200") != null);
        View tab = content(shop);
        text(tab, "ساندبار بی‌سیم");
        // The category path here reads in the reverse order from the product tab's.
        text(tab, "سیستم صوتی/لوازم صوتی و تصویری");
        Map<String, TextView> rows = new HashMap<>();
        for (FeaturesItem row : views(tab, FeaturesItem.class)) {
            List<TextView> texts = views(row, TextView.class); // value, then title
            rows.put(texts.get(1).getText().toString(), texts.get(0));
        }
        assertEquals(3, rows.size());
        // Only the relative horizontal gravity bits are compared: the first value is aligned
        // START, the two Latin-script values END.
        assertValue(rows.get("توان خروجی"), "۱۲۰ وات", Gravity.START);
        assertValue(rows.get("اتصال"), "Bluetooth 5.0", Gravity.END);
        assertValue(rows.get("تعداد کانال"), "2.1", Gravity.END);
        // Opening the features tab leaves the player in STATE_IDLE.
        assertEquals(ExoPlayer.STATE_IDLE, shop.exoPlayer.getPlaybackState());
    }

    @Test
    public void topBarSwitchesTabs() throws Exception {
        ShopActivity shop = start(null);
        ViewGroup tabs = shop.topBar.getProductTabs();
        Fragment first = fragment(shop);
        // Child 2 is the product tab; clicking it replaces the fragment even though a product tab
        // was already showing.
        tabs.getChildAt(2).performClick();
        TestHost.waitFor(() -> fragment(shop) != first && shown(content(shop), "TV-55Q") != null);
        assertTrue(fragment(shop) instanceof ProductFragment);
        // The search view (id 4) is never added to the layout: click it where TopBar holds it.
        Field search = TopBar.class.getDeclaredField("searchView");
        search.setAccessible(true);
        ((View) search.get(shop.topBar)).performClick();
        TestHost.waitFor(() -> fragment(shop) instanceof NotImplementedFragment);
        // Child 0 finishes the activity instead of switching tabs.
        tabs.getChildAt(0).performClick();
        assertTrue(shop.isFinishing());
    }

    @Test
    public void focusedTabLiftsItsIconAndShowsItsLabel() throws Exception {
        ShopActivity shop = start(null);
        ViewGroup features = (ViewGroup) shop.topBar.getProductTabs().getChildAt(1);
        assertTrue(features.requestFocus());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        List<ImageView> images = views(features, ImageView.class); // icon, shadow
        // The focused tab's icon sits at y = 18 px inside the tab, which is 18 dp at mdpi.
        assertEquals(18f, images.get(0).getY(), 0.01f);
        assertEquals(1f, text(features, "مشخصات").getAlpha(), 0f);
        assertEquals(1f, images.get(1).getAlpha(), 0f);
        // The focused shadow gets an SRC_ATOP tint in the colour 0xFFFF0066.
        assertEquals(new PorterDuffColorFilter(0xFFFF0066, PorterDuff.Mode.SRC_ATOP), images.get(1).getColorFilter());
        // Moving focus to another tab fades this tab's label and shadow back to alpha 0.
        shop.topBar.getProductTabs().getChildAt(2).requestFocus();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(0f, text(features, "مشخصات").getAlpha(), 0f);
        assertEquals(0f, images.get(1).getAlpha(), 0f);
    }

    @Test
    public void answersForALeftTabOrWithAnErrorStatusAreDropped() throws Exception {
        // backend() still writes all three preferences. vod_shop is then pointed at the local
        // server, so the shop's requests go there.
        TestHost.backend();
        List<String> asked = new CopyOnWriteArrayList<>();
        // The gate holds every answer until countDown, so both tab switches happen while requests
        // are still waiting.
        CountDownLatch gate = new CountDownLatch(1);
        // An empty map makes every path answer 404.
        HttpServer fake = TestHost.fake(Map.of(), asked, gate);
        RuntimeEnvironment.getApplication().getSharedPreferences("vod_shop", Context.MODE_PRIVATE).edit()
                .putString("vod_shop", "http://127.0.0.1:" + fake.getAddress().getPort() + "/").commit();
        try {
            // Built without extras and without waiting, so the first product request is still held
            // at the gate.
            ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
            ViewGroup tabs = shop.topBar.getProductTabs();
            tabs.getChildAt(1).performClick(); // features, before the product's answer
            TestHost.waitFor(() -> fragment(shop) instanceof FeatureFragment);
            tabs.getChildAt(2).performClick(); // the product again, before the features' answer
            TestHost.waitFor(() -> fragment(shop) instanceof ProductFragment);
            gate.countDown(); // every answer is an error status
            // Three requests: the first product, the features, then the product again.
            TestHost.waitFor(() -> asked.size() == 3);
            // Gives the error answers time to arrive before checking that none of them was
            // applied.
            TestHost.settle(300);
            // Still -1, because no answer, whether an error or for a left tab, set a product.
            assertEquals(-1, shop.currentItemId);
            tabs.getChildAt(1).performClick();
            // The fourth request, for the features, also gets a 404, and the tab shows no feature
            // rows.
            TestHost.waitFor(() -> asked.size() == 4);
            TestHost.settle(300);
            assertTrue(views(content(shop), FeaturesItem.class).isEmpty());
        } finally {
            // Stopping with no delay frees the port even when an assertion failed.
            fake.stop(0);
        }
    }

    private static void assertShowing(ShopActivity shop, boolean video) {
        // The player view is hidden as INVISIBLE, while the image is hidden as GONE.
        assertEquals(video ? View.VISIBLE : View.INVISIBLE, shop.styledPlayerView.getVisibility());
        assertEquals(video ? View.GONE : View.VISIBLE, shop.bgImageView.getVisibility());
    }

    private static void assertValue(TextView value, String shown, int gravity) {
        assertEquals(shown, value.getText().toString());
        // Masking drops the vertical bits, so only START or END is compared.
        assertEquals(gravity, value.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
    }

    private static ShopActivity start(Integer selectedItem) throws Exception {
        TestHost.backend();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class);
        if (selectedItem != null) intent.putExtra("selected_item", selectedItem);
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
        // The extra is left out when selectedItem is null. Returns only once a product has loaded,
        // so currentItemId holds its id.
        TestHost.waitFor(() -> shop.currentItemId != -1);
        return shop;
    }

    private static Fragment fragment(ShopActivity shop) {
        // The tab's fragment is whatever occupies R.id.activity_layout.
        return shop.getSupportFragmentManager().findFragmentById(R.id.activity_layout);
    }

    private static View content(ShopActivity shop) {
        return fragment(shop).getView();
    }

    private static <T extends View> List<T> views(View root, Class<T> type) {
        // Depth-first, parent before children, so the list follows layout order; callers rely on
        // that order when they index into it.
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /**
     * Returns the first exact match or null, without failing, so it can serve as a waitFor
     * condition.
     */
    private static TextView shown(View root, String text) {
        for (TextView v : views(root, TextView.class)) {
            if (v.getText().toString().equals(text)) return v;
        }
        return null;
    }

    private static TextView text(View root, String text) {
        TextView v = shown(root, text);
        if (v == null) throw new AssertionError("no text " + text);
        return v;
    }

    private static ImageView icon(View root, int drawable) {
        for (ImageView v : views(root, ImageView.class)) {
            // Uses the resource id Robolectric recorded when the drawable was created. A drawable
            // created another way does not match.
            if (shadowOf(v.getDrawable()).getCreatedFromResId() == drawable) return v;
        }
        throw new AssertionError("no icon " + drawable);
    }
}
