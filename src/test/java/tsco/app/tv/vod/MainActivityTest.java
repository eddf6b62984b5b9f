/*
 * Checks that the shop and VOD buttons on MainActivity start ShopActivity and MediaActivity,
 * reading each started intent from the Robolectric shadow right after its own click.
 */
package tsco.app.tv.vod;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tsco.app.tv.R;
import tsco.app.tv.shop.ShopActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class MainActivityTest {

    @Test
    public void buttonsOpenShopAndVod() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // getNextStartedActivity consumes the intent, so each check must follow its own click or
        // it would read the wrong screen.
        main.findViewById(R.id.shop_btn).performClick();
        assertEquals(ShopActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.vod_btn).performClick();
        assertEquals(MediaActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
