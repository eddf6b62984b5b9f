/*
 * Groups a user id, a movie and a watched duration for one history entry, and Gson fills all three
 * from the user_id, movie and duration keys. The org.json factory reads only user_id and duration,
 * so its result has a null movie until setmMovie is called.
 */
package tsco.app.tv.vod.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

public class MovieHistory implements Serializable {

    @SerializedName("user_id")
    private Integer mUser_id = null;
    @SerializedName("movie")
    private Movie mMovie = null;
    @SerializedName("duration")
    private Integer mDuration = null;


    public Movie getmMovie() {
        return mMovie;
    }

    public void setmMovie(Movie movie) {
        mMovie = movie;
    }

    public Integer getmUser_id() {
        return mUser_id;
    }

    public void setmUser_id(Integer mUser_id) {
        this.mUser_id = mUser_id;
    }

    public Integer getmDuration() {
        return mDuration;
    }

    public void setmDuration(Integer mDuration) {
        this.mDuration = mDuration;
    }


    /**
     * Returns null if either key is missing or is not an integer.
     */
    public static MovieHistory getMovieHistoryFromJson(JSONObject object) {
        try{
            MovieHistory history = new MovieHistory();

            history.setmUser_id(object.getInt("user_id"));
            history.setmDuration(object.getInt("duration"));

            return history;

        }catch(Exception e){}

        return null;
    }

}
