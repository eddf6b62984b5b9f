// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, old 2.x API): not served by the registry
// (the served releases 2.14.2/2.19.1 dropped this API). Written from the callers in tsco.app.tv.shop;
// the user-agent helper ShopActivity calls.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class Util {
    private Util() {
    }

    /** "name/appVersion (Linux;Android release)". */
    public static String getUserAgent(Context context, String applicationName) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "?";
        }
        return applicationName + "/" + version + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
