/*
 * Entry screen with two buttons: one opens ShopActivity, the other opens MediaActivity.
 */
package tsco.app.tv.vod;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import tsco.app.tv.R;
import tsco.app.tv.shop.ShopActivity;

public class MainActivity extends AppCompatActivity {


        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The layout must be set before findViewById; otherwise both lookups return null and
            // setting the click listeners throws.
            this.setContentView(R.layout.activity_main);
            Button shopBtn = findViewById(R.id.shop_btn);
            Button vodBtn = findViewById(R.id.vod_btn);
            shopBtn.setOnClickListener(v -> {
                startActivity(new Intent(this, ShopActivity.class));
            });

            vodBtn.setOnClickListener(v -> {
                startActivity(new Intent(this, MediaActivity.class));
            });
        }
    private DrawerLayout panelDrawer;

}
