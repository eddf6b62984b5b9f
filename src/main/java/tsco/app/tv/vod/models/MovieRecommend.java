/*
 * Pairs a movie with a film count. Gson maps the count from "numFilm", while
 * getMovieRecommendFromJson reads it from "count" and leaves the movie null for setmMovie to fill.
 */
package tsco.app.tv.vod.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

public class MovieRecommend implements Serializable {

    @SerializedName("movie")
    private Movie mMovie = null;
    @SerializedName("numFilm")
    private Integer mNumFilm = null;

    public Movie getmMovie() {
        return mMovie;
    }

    public void setmMovie(Movie movie) {
        mMovie = movie;
    }

    public Integer getmNumFilm() {
        return mNumFilm;
    }

    public void setmNumFilm(Integer mNumFilm) {
        this.mNumFilm = mNumFilm;
    }


    /**
     * Returns null when "count" is absent or is not an integer.
     */
    public static MovieRecommend getMovieRecommendFromJson(JSONObject object) {
        try{
            MovieRecommend recommend = new MovieRecommend();

            recommend.setmNumFilm(object.getInt("count"));

            return recommend;

        }catch(Exception e){}

        return null;
    }

}
