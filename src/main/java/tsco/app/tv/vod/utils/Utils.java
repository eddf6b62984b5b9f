package tsco.app.tv.vod.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

import tsco.app.tv.R;

/**
 * Helpers of the VOD screens; JsonCenterRequest fetches the unit and shop addresses that every
 * request starts with.
 */
public class Utils {

    private final Activity activity;

    public Utils(Activity activity) {
        this.activity = activity;
    }

    /**
     * Asks the center for the VOD unit and shop addresses in the background and stores them in
     * the "vod_unit" and "vod_shop" preferences. The center address comes from the "vod_center"
     * preference, else from the vod_center string. On any failure nothing is stored.
     */
    public void JsonCenterRequest() {
        SharedPreferences center = activity.getSharedPreferences("vod_center", Context.MODE_PRIVATE);
        String centerUrl = center.getString("vod_center", activity.getString(R.string.vod_center));
        new CenterTask(activity.getApplicationContext()).execute(centerUrl);
    }

    private static class CenterTask extends AsyncTask<String, Object, Boolean> {
        private final Context context;

        CenterTask(Context context) {
            this.context = context;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                Request request = new Request.Builder().url(params[0]).build();
                OkHttpClient client = new OkHttpClient();
                com.squareup.okhttp.Response response = client.newCall(request).execute();
                if (!response.isSuccessful()) {
                    return false;
                }
                // Both keys are read before anything is written, so a partial answer stores
                // nothing.
                JSONObject object = new JSONObject(response.body().string());
                String vodUnit = object.getString("vod_unit");
                String vodShop = object.getString("vod_shop");

                context.getSharedPreferences("vod_unit", Context.MODE_PRIVATE).edit()
                        .putString("vod_unit", vodUnit).commit();
                context.getSharedPreferences("vod_shop", Context.MODE_PRIVATE).edit()
                        .putString("vod_shop", vodShop).commit();
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Reads the whole stream as UTF-8 text and closes it; null when it cannot be read.
     */
    public static String inputStreamToString(InputStream inputStream) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            inputStream.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Returns the drawable resource of that name, or null when there is none.
     */
    public static Drawable getImage(Activity activity, String name) {
        int resId = activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
        if (resId == 0) {
            return null;
        }
        return activity.getResources().getDrawable(resId, activity.getTheme());
    }
}
