/*
 * Shows the media screen with its fonts wrapped by Calligraphy, and asks Utils for a request every
 * time the activity starts. loadApps queries the launchable activities into a static list that
 * other code reads through getApps.
 */
package tsco.app.tv.vod;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

import tsco.app.tv.R;
import tsco.app.tv.vod.models.AppDetail;
import tsco.app.tv.vod.utils.Utils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MediaActivity extends Activity {

    private Utils utils;
    public static PackageManager manager;
    private static List<AppDetail> apps;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Utils is created here because onStart, which always follows onCreate, calls into it.
        utils = new Utils(this);

        setContentView(R.layout.activity_media);

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, so coming back to this activity repeats the request.
        utils.JsonCenterRequest();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // On HOME, a fresh MediaActivity is started and this one finished. The event is still
        // passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            Intent myIntent = new Intent(this, MediaActivity.class);
            startActivity(myIntent);
            finish();
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Returns null until loadApps has run once. The list is static and shared by all instances.
     */
    public static List<AppDetail> getApps(){
        return apps;
    }

    public void loadApps() {
        manager = getPackageManager();
        // Each call builds a new list, so a caller still holding the previous list from getApps
        // keeps the old one.
        apps = new ArrayList<AppDetail>();

        Intent i = new Intent(Intent.ACTION_MAIN, null);
        // MAIN plus LAUNCHER matches every activity a launcher would show. A package with two such
        // activities appears twice.
        i.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> availableActivities = manager.queryIntentActivities(i, 0);
        for(ResolveInfo ri:availableActivities){
            AppDetail app = new AppDetail();
            app.setmName(ri.loadLabel(manager).toString());
            app.setmPackageName(ri.activityInfo.packageName);
            app.setmIcon(ri.activityInfo.loadIcon(manager));
            apps.add(app);
        }
    }
}
