/*
 * Holds one movie's catalog data: names, year, nationality and type as ids and as text, ratings,
 * cover, stream links per resolution, dubbing and subtitle links, duration, age, price, trailer,
 * status and like count. getMovieFromJsonObject fills it from an org.json object and returns null
 * on any parse failure. toString joins the Persian name and year, and compareTo orders movies by
 * age.
 */
package tsco.app.tv.vod.models;

import java.io.Serializable;

import org.json.JSONObject;

public class Movie implements Serializable, Comparable {


    private Integer id;
    private String english_name;
    private String persian_name;
    private String year;
    private Integer nationality_id;
    private Integer type_id ;
    /**
     * getMovieFromJsonObject does not read this field, so parsed movies keep it null until setGID
     * is called.
     */
    private Integer GID;
    private String info;
    private String cover;
    private String pack;
    private String home_item;
    private String link_720;
    private String link_4k;
    private String link_1080;
    private String link_480;
    /**
     * Ratings are stored as the text getString returns, not as numbers.
     */
    private String imdb_rate;
    private String user_rate;

    private String dubbing_link;
    /**
     * The JSON factory also leaves both subtitle fields null; only their setters fill them.
     */
    private String english_subtitle;
    private String persian_subtitle;
    private String imdb_link;
    private String duration;
    private Integer age;
    private Integer price;
    private String trailer;
    private String status;
    private Integer num_likes;
    /**
     * Text forms of nationality and type, kept next to the numeric nationality_id and type_id.
     */
    private String  Nationality;
    private String  Type;

    @Override
    public String toString() {
        // A null name or year prints as "null"; a name of "X" and a year of "2010" give "X_2010".
        return this.persian_name + "_" + this.year ;
    }


    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getEnglish_name() {
        return english_name;
    }

    public void setEnglish_name(String english_name) {
        this.english_name = english_name;
    }

    public String getPersian_name() {
        return persian_name;
    }

    public void setPersian_name(String persian_name) {
        this.persian_name = persian_name;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public Integer getNationality_id() {
        return nationality_id;
    }

    public void setNationality_id(Integer nationality_id) {
        this.nationality_id = nationality_id;
    }

    public Integer getType_id() {
        return type_id;
    }

    public void setType_id(Integer type_id) {
        this.type_id = type_id;
    }

    public Integer getGID() {
        return GID;
    }

    public void setGID(Integer GID) {
        this.GID = GID;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getPack() {
        return pack;
    }

    public void setPack(String pack) {
        this.pack = pack;
    }

    public String getHome_item() {
        return home_item;
    }

    public void setHome_item(String home_item) {
        this.home_item = home_item;
    }

    public String getLink_720() {
        return link_720;
    }

    public void setLink_720(String link_720) {
        this.link_720 = link_720;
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

    public String getLink_480() {
        return link_480;
    }

    public void setLink_480(String link_480) {
        this.link_480 = link_480;
    }

    public String getImdb_rate() {
        return imdb_rate;
    }

    public void setImdb_rate(String imdb_rate) {
        this.imdb_rate = imdb_rate;
    }

    public String getUser_rate() {
        return user_rate;
    }

    public void setUser_rate(String user_rate) {
        this.user_rate = user_rate;
    }

    public String getEnglish_subtitle() {
        return english_subtitle;
    }

    public void setEnglish_subtitle(String english_subtitle) {
        this.english_subtitle = english_subtitle;
    }

    public String getPersian_subtitle() {
        return persian_subtitle;
    }

    public void setPersian_subtitle(String persian_subtitle) {
        this.persian_subtitle = persian_subtitle;
    }

    public String getDubbing_link() {
        return dubbing_link;
    }

    public void setDubbing_link(String dubbing_link) {
        this.dubbing_link = dubbing_link;
    }

    public String getImdb_link() {
        return imdb_link;
    }

    public void setImdb_link(String imdb_link) {
        this.imdb_link = imdb_link;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public String getTrailer() {
        return trailer;
    }

    public void setTrailer(String trailer) {
        this.trailer = trailer;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getNum_likes() {
        return num_likes;
    }

    public void setNum_likes(Integer num_likes) {
        this.num_likes = num_likes;
    }

    public String getNationality() {
        return Nationality;
    }

    public void setNationality(String nationality) {
        Nationality = nationality;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    /**
     * Most keys are camelCase (englishName, persianName, imdbRate, homeItem, numLikes).
     * nationality_id, type_id and the link_ keys keep underscores, and Nationality and Type are
     * capitalized. A missing key, or a value getInt or getString cannot convert, throws, and the
     * catch returns null for the whole movie.
     */
    public static Movie getMovieFromJsonObject(JSONObject object) {
        try{
            Movie movie = new Movie();

            movie.setId(object.getInt("id"));
            movie.setEnglish_name(object.getString("englishName"));
            movie.setPersian_name(object.getString("persianName"));
            movie.setYear(object.getString("year"));
            movie.setNationality_id(object.getInt("nationality_id"));
            movie.setType_id(object.getInt("type_id"));
            movie.setInfo(object.getString("info"));
            movie.setImdb_rate(object.getString("imdbRate"));
            movie.setUser_rate(object.getString("userRate"));

            movie.setCover(object.getString("cover"));
            movie.setHome_item(object.getString("homeItem"));
            movie.setPack(object.getString("pack"));
            movie.setLink_720(object.getString("link_720"));
            movie.setLink_4k(object.getString("link_4k"));
            movie.setLink_1080(object.getString("link_1080"));
            movie.setLink_480(object.getString("link_480"));

            movie.setDubbing_link(object.getString("dubbingLink"));
            movie.setImdb_link(object.getString("imdbLink"));
            movie.setDuration(object.getString("duration"));
            movie.setAge(object.getInt("age"));
            movie.setPrice(object.getInt("price"));
            movie.setTrailer(object.getString("trailer"));
            movie.setStatus(object.getString("status"));
            movie.setNum_likes(object.getInt("numLikes"));

            movie.setNationality(object.getString("Nationality"));
            movie.setType(object.getString("Type"));

            return movie;

        }catch(Exception e){}

        return null;
    }

    @Override
    public int compareTo(Object o) {

        Movie m = (Movie) o;
        // Orders by age ascending: ages 12 and 18 give -6, so the age-12 movie sorts first. The
        // argument must be a Movie and both ages must be non-null, or the cast or the unboxing
        // throws.
        return this.getAge() - m.getAge() ;
    }
}
