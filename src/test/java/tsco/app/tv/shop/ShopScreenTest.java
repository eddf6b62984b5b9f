package tsco.app.tv.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import tsco.app.tv.R;
import tsco.app.tv.TestHost;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class ShopScreenTest {

    @Test
    public void productTabShowsTheSelectedProduct() throws Exception {
        ShopActivity shop = start(2);
        View tab = content(shop);
        assertEquals(2, shop.currentItemId);
        assertEquals(View.VISIBLE, text(tab, "لوازم صوتی و تصویری/سیستم صوتی").getVisibility());
        text(tab, "ساندبار بی‌سیم");
        text(tab, "3200000 تومان ");
        text(tab, "SB-200");
        text(tab, "ساندبار دو کاناله با اتصال بلوتوث");
        assertEquals(View.GONE, text(tab, "قیمت باتخفیف").getVisibility());
        Bitmap qr = ((BitmapDrawable) views(tab, ImageView.class).get(0).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        assertEquals("https://shop.example/p/2", new QRCodeReader().decode(image).getText());
    }

    private static ShopActivity start(Integer selectedItem) throws Exception {
        TestHost.backend();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class);
        if (selectedItem != null) intent.putExtra("selected_item", selectedItem);
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
        TestHost.waitFor(() -> shop.currentItemId != -1);
        return shop;
    }

    private static View content(ShopActivity shop) {
        return shop.getSupportFragmentManager().findFragmentById(R.id.activity_layout).getView();
    }

    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    private static TextView text(View root, String shown) {
        for (TextView v : views(root, TextView.class)) {
            if (v.getText().toString().equals(shown)) return v;
        }
        throw new AssertionError("no text " + shown);
    }

    private static ImageView icon(View root, int drawable) {
        for (ImageView v : views(root, ImageView.class)) {
            if (shadowOf(v.getDrawable()).getCreatedFromResId() == drawable) return v;
        }
        throw new AssertionError("no icon " + drawable);
    }
}
