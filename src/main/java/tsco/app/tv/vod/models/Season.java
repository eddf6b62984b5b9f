/*
 * Bean of five season values with getters and setters. Serializable lets a Season be written into
 * an Intent or Bundle.
 */
package tsco.app.tv.vod.models;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Season of a series; getSeasonFromJsonObject fills every field from one JSON object.
 */
public class Season implements Serializable {

    /**
     * Boxed Integer, so the id stays null on a Season built without the factory; the factory fills
     * it from getInt.
     */
    private Integer id;
    private String title;
    private String cover;
    private String info;
    private String home_item;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getHome_item() {
        return home_item;
    }

    public void setHome_item(String home_item) {
        this.home_item = home_item;
    }

    /**
     * All keys must be present ("homeItem" for home_item); otherwise this returns null.
     */
    public static Season getSeasonFromJsonObject(JSONObject object) {
        // Besides missing keys, getInt also rejects an id that is not a number. The empty catch
        // gives the caller no reason for the null, only the null itself.
        try {
            Season season = new Season();

            season.setId(object.getInt("id"));
            season.setTitle(object.getString("title"));
            season.setCover(object.getString("cover"));
            season.setInfo(object.getString("info"));
            season.setHome_item(object.getString("homeItem"));

            return season;

        } catch (Exception e) {}

        return null;
    }
}
