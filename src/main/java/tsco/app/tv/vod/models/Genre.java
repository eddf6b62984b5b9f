/*
 * Bean of five genre values with getters and setters. getGenreFromJsonObject is its only factory
 * and reads each value from the JSON key of the same name.
 */
package tsco.app.tv.vod.models;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Movie genre; Serializable so it can travel in an Intent to the genre grid.
 */
public class Genre implements Serializable {

    /**
     * The grid puts this id into the findByGenre request path.
     */
    private int id;
    /**
     * The genre grid shows this as its title.
     */
    private String pname;
    private String ename;
    private String image;
    private int code;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getEname() {
        return ename;
    }

    public void setEname(String ename) {
        this.ename = ename;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Any missing or wrong-typed key makes this return null.
     */
    public static Genre getGenreFromJsonObject(JSONObject object) {
        // When a later key fails, the half-filled object is dropped, so callers never get a genre
        // with only some fields set.
        try {
            Genre genre = new Genre();

            genre.setId(object.getInt("id"));
            genre.setPname(object.getString("pname"));
            genre.setEname(object.getString("ename"));
            genre.setImage(object.getString("image"));
            genre.setCode(object.getInt("code"));

            return genre;

        } catch (Exception e) {}

        return null;
    }
}
