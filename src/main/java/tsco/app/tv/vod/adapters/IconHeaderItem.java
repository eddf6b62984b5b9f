/*
 * Extends the leanback HeaderItem with separate Persian and English names plus an icon, given
 * either as a resource id or as a Drawable. The two-name constructors set the header's own name to
 * both names joined by " / ", so ("A", "B") gives "A / B". IconHeaderItemPresenter reads the
 * separate names for its two labels.
 */
package tsco.app.tv.vod.adapters;

import android.graphics.drawable.Drawable;

import androidx.leanback.widget.HeaderItem;

public class IconHeaderItem extends HeaderItem {

    private static final String TAG = "IconHeaderItem";
    /**
     * Sentinel meaning no resource icon; the presenter then falls back to drawableIcon.
     */
    public static final int ICON_NONE = -1;
    private int mIconResId = ICON_NONE;
    private Drawable drawableIcon = null;
    private String mPname;
    private String mEname;

    /**
     * Sets neither name field, so both labels bind null.
     */
    public IconHeaderItem(String name) {
        super(name);
    }

    /**
     * Leaves mIconResId at ICON_NONE, so the presenter shows the given Drawable.
     */
    public IconHeaderItem(long id, String pname, String ename,Drawable drawableIcon){
        super(id, pname + " / " + ename);
        this.drawableIcon = drawableIcon;
        this.mPname = pname;
        this.mEname = ename;
    }
    /**
     * The English name stays null, so the English label renders empty.
     */
    public IconHeaderItem(long id, String pname, int resId) {
        super(id, pname);
        this.mIconResId = resId;
        this.mPname = pname;
    }
    public IconHeaderItem(long id, String pname,String ename, int resId) {
        super(id, pname + " / " + ename);
        this.mIconResId = resId;
        this.mPname = pname;
        this.mEname = ename;
    }

    public String getmPname() {
        return mPname;
    }

    public void setmPname(String mPname) {
        this.mPname = mPname;
    }

    public String getmEname() {
        return mEname;
    }

    public void setmEname(String mEname) {
        this.mEname = mEname;
    }


    public Drawable getDrawableIcon() {
        return drawableIcon;
    }

    public void setDrawableIcon(Drawable drawableIcon) {
        this.drawableIcon = drawableIcon;
    }

    /**
     * Delegates with ICON_NONE, so name becomes the Persian name and no icon resource is set.
     */
    public IconHeaderItem(long id, String name) {
        this(id, name, ICON_NONE);
    }
    public int getIconResId() {
        return mIconResId;
    }

    public void setIconResId(int resId) {
        this.mIconResId = resId;
    }
}
