/*
 * Holds one app's package name, display label, icon and provider text. The PackageManager
 * constructors fill these from installed-app data and fall back to the package name when the label
 * cannot be loaded. Other instances are filled through setters. setIconFromUrl and
 * setIconFromUrlGlide download an image on an AsyncTask and block the caller until it finishes.
 * Decoding works only when the Context constructor has supplied mContext.
 */
package tsco.app.tv.vod.models;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.NetworkOnMainThreadException;

import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;

public class AppDetail implements Serializable {



    public static String STORE_GOOGLE_PLAY= "google_play";
    public static String STORE_BAZAR= "bazar";

    private String mPName ;
    private Drawable mIcon ;
    private String mPackageName ;
    private String mName ;
    private String mProvider ;

    private Boolean isGame = false;



    /**
     * Stored by setIconUrl and returned by getIconURL; it is separate from mIcon, which only the
     * download methods or setmIcon fill.
     */
    String url;
    private Context mContext;

    public String getmPName() {
        return mPName;
    }

    public void setmPName(String mPName) {
        this.mPName = mPName;
    }


    public AppDetail(){

    }

    public AppDetail(Context context){
        this.mContext = context;
    }

    /**
     * Any error while loading the label, including a null label, falls back to the package name,
     * so this constructor never leaves mName null.
     */
    public AppDetail(PackageManager pm, ApplicationInfo applicationInfo){

        mPackageName = applicationInfo.packageName;
        mIcon = applicationInfo.loadIcon(pm);
        try {
            mName = applicationInfo.loadLabel(pm).toString();
        } catch (Exception ex) {
            mName = mPackageName;
        }

    }
    public AppDetail(PackageManager pm, ResolveInfo resolveInfo) {
        mPackageName = resolveInfo.activityInfo.packageName;
        mIcon = resolveInfo.loadIcon(pm);
        try {
            mName = resolveInfo.loadLabel(pm).toString();
        } catch (Exception ex) {
            mName = mPackageName;
        }
    }

    public void setmIcon(Drawable mIcon) {
        this.mIcon = mIcon;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public void setmPackageName(String mPackageName) {
        this.mPackageName = mPackageName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    /**
     * Returns an empty string instead of null when no name has been set.
     */
    public String getName() {
        if(mName != null) return mName;
        return "" ;
    }

    public String getmProvider() {
        return mProvider;
    }

    public void setmProvider(String mProvider) {
        this.mProvider = mProvider;
    }

    public void setIconFromUrl(String url){
        try {
            // get() waits on the calling thread until the download ends. An exception from the
            // wait is printed and mIcon keeps its old value. A failure inside the task returns the
            // current mIcon, so the assignment leaves it unchanged too.
            mIcon = new getDrawablefromUrlTask().execute(url).get();
        }catch (Exception e){
            System.out.println(e);
        }
    }
    public void setIconFromUrlGlide(String url){
        try {

            // Same task and same blocking wait as setIconFromUrl.
            mIcon = new getDrawablefromUrlTask().execute(url).get();
        }catch (Exception e){
            System.out.println(e);
        }
    }

    public void setIconUrl(String url){
        this.url = url;
    }

    public String getIconURL(){
        return this.url;
    }


    /**
     * Needs mContext to be set, so only instances made with the Context constructor can decode an
     * icon; otherwise the exception is caught and the current icon comes back.
     */
    private class getDrawablefromUrlTask extends AsyncTask<String, Object, Drawable> {

        @Override
        protected Drawable doInBackground(String... urls) {
            try {
                Bitmap b;
                // Only urls[0] is used, and try-with-resources closes the stream even when
                // decoding throws.
                try (InputStream input = new URL(urls[0]).openConnection().getInputStream()) {
                    b = BitmapFactory.decodeStream(input);
                }
                return new BitmapDrawable(mContext.getResources(),b);

            }catch (NetworkOnMainThreadException e) {
                System.out.println(e);
            }
            catch (Exception e){
                System.out.println(e);
            }

            // Any caught failure, including a null mContext, ends here and hands back the icon the
            // instance already had.
            return mIcon;
        }
    }

}
