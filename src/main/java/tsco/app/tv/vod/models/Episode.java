/*
 * Holds one episode's ids, title, cover, per-resolution video links, info and price, and
 * getEpisodeFromJsonObject builds one from a JSON object. The factory reads all fourteen fields,
 * so a single missing or unconvertible key makes it return null rather than a half-filled Episode.
 */
package tsco.app.tv.vod.models;

import java.io.Serializable;

import org.json.JSONObject;

public class Episode implements Serializable {

    /**
     * Integer wrappers, so a value that was never set stays null.
     */
    private Integer id;
    private Integer season_id;
    private Integer part;
    private String title;
    private String home_item;
    private String pack;
    private String cover;
    /**
     * One stream URL per resolution, filled from JSON keys of the same names.
     */
    private String link_4k;
    private String link_1080;
    private String link_720;
    private String link_480;
    private String info;
    private Integer price;
    private Integer seasonNumber;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getSeasonNumber() {
        return seasonNumber;
    }

    public void setSeasonNumber(Integer seasonNumber) {
        this.seasonNumber = seasonNumber;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getSeason_id() {
        return season_id;
    }

    public void setSeason_id(Integer season_id) {
        this.season_id = season_id;
    }

    public Integer getPart() {
        return part;
    }

    public void setPart(Integer part) {
        this.part = part;
    }

    public String getHome_item() {
        return home_item;
    }

    public void setHome_item(String home_item) {
        this.home_item = home_item;
    }

    public String getPack() {
        return pack;
    }

    public void setPack(String pack) {
        this.pack = pack;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getLink_4k() {
        return link_4k;
    }

    public void setLink_4k(String link_4k) {
        this.link_4k = link_4k;
    }

    public String getLink_1080() {
        return link_1080;
    }

    public void setLink_1080(String link_1080) {
        this.link_1080 = link_1080;
    }

    public String getLink_720() {
        return link_720;
    }

    public void setLink_720(String link_720) {
        this.link_720 = link_720;
    }

    public String getLink_480() {
        return link_480;
    }

    public void setLink_480(String link_480) {
        this.link_480 = link_480;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    /**
     * Keys match the field names except homeItem, which fills home_item. getInt and getString
     * throw on a missing key or a value they cannot convert, and the catch turns that into null.
     * For example, an object lacking only "link_4k" still yields null.
     */
    public static Episode getEpisodeFromJsonObject(JSONObject object) {
        try{
            Episode episode = new Episode();

            episode.setId(object.getInt("id"));
            episode.setSeason_id(object.getInt("season_id"));
            episode.setPart(object.getInt("part"));

            episode.setTitle(object.getString("title"));
            episode.setHome_item(object.getString("homeItem"));
            episode.setPack(object.getString("pack"));

            episode.setCover(object.getString("cover"));
            episode.setLink_4k(object.getString("link_4k"));
            episode.setLink_1080(object.getString("link_1080"));
            episode.setLink_720(object.getString("link_720"));
            episode.setLink_480(object.getString("link_480"));

            episode.setInfo(object.getString("info"));

            episode.setPrice(object.getInt("price"));

            episode.setSeasonNumber(object.getInt("seasonNumber"));

            return episode;

        }catch(Exception e){}

        return null;
    }


}
