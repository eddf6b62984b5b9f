/*
 * Describes one content row as Gson maps it: Persian and English titles, an icon, and query,
 * filter and count strings. Every field starts as an empty string, so a key absent from the JSON
 * leaves "" rather than null.
 */
package tsco.app.tv.vod.models;

import com.google.gson.annotations.SerializedName;

public class Mediarow {

    public static enum Type{MOVIE_COMPLETE,MOVIE,MOVIE_BASE,ICON,SQUARE_BIG}

    @SerializedName("title_fa")
    private String mTitle_fa = "";
    @SerializedName("title_en")
    private String mTitle_en = "";
    @SerializedName("title_icon")
    private String mIcon = "";

    @SerializedName("query")
    private String mQuery = "";
    @SerializedName("filter")
    private String mFilter = "";
    /**
     * The count is kept as text, so callers must parse it before using it as a number.
     */
    @SerializedName("count")
    private String mCount = "";


    public String getmTitle_fa() {
        return mTitle_fa;
    }

    public void setmTitle_fa(String mTitle) {
        this.mTitle_fa = mTitle;
    }



    public String getmTitle_en() {
        return mTitle_en;
    }

    public void setmTitle_en(String mTitle) {
        this.mTitle_en = mTitle;
    }

    public String getmIcon() {
        return mIcon;
    }

    public void setmIcon(String mIcon) {
        this.mIcon = mIcon;
    }


    public String getmQuery() {
        return mQuery;
    }

    public void setmQuery(String mQuery) {
        this.mQuery = mQuery;
    }

    public String getmFilter() {
        return mFilter;
    }

    public void setmFilter(String mFilter) {
        this.mFilter = mFilter;
    }

    public String getmCount() {
        return mCount;
    }

    public void setmCount(String mCount) {
        this.mCount = mCount;
    }


}
