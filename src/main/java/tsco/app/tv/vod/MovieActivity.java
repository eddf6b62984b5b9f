/*
 * Shows the details of one movie, episode or season, together with a horizontal row of related
 * items, and starts playback in the ExoPlayer activity. onCreate reads the intent extras and takes
 * one of two paths. A movie id is fetched by getMovieByIdTask, shown, and then followed by either
 * its seasons (type 2) or the popular list. An episode is shown at once, and the other episodes of
 * its season are fetched. Every request runs in an AsyncTask against a base URL read from the
 * "vod_unit" preferences. Results land on the main thread in the shared selection fields and in
 * the lists the adapters read. The user's watch history is loaded at start so the play button can
 * resume a movie.
 */
package tsco.app.tv.vod;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ethanhua.skeleton.RecyclerViewSkeletonScreen;
import com.ethanhua.skeleton.Skeleton;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import tsco.app.tv.R;
import tsco.app.tv.vod.adapters.EpisodeAdapter;
import tsco.app.tv.vod.adapters.MovieAdapter;
import tsco.app.tv.vod.adapters.SeasonAdapter;
import tsco.app.tv.vod.media.VideoExampleWithExoPlayerActivity;
import tsco.app.tv.vod.models.Episode;
import tsco.app.tv.vod.models.Movie;
import tsco.app.tv.vod.models.MovieHistory;
import tsco.app.tv.vod.models.Season;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MovieActivity extends Activity {


    /**
     * Intent extra keys. MOVIE, EPISODE and MOVIE_DURATION are written here for the player, and
     * EPISODE and MOVIE_DURATION are also read from this activity's own intent.
     */
    public static final String MOVIE = "SelectedMovie";
    public static final String EPISODE = "SelectedEpisode";
    public static final String SEASON = "SelectedSeason";
    public static final String SHARED_ELEMENT_NAME = "hero";
    public static final String MOVIE_DURATION = "SelectedMovieDuration";
    public static  final String TRAILER= "SelectedTrailer";
    public static final String CURRENT_USER="CurrentUser";

    private Season selectedSeason;
    /**
     * Takes the 720 link of whichever movie or episode was shown last; being static, it is shared
     * by every instance of the activity.
     */
    static String videoUrl ;
    public String TAG = "MovieActivity";
    /**
     * Id of the title whose details were last fetched or shown. It comes from the "movie_id" extra
     * and is updated whenever a Movie is shown, so onBackPressed can fetch that title again.
     */
    private Integer selectedMovieId;
    /**
     * Playback start position handed to the player. It starts as the intent extra and is
     * overwritten by a matching watch-history entry when play is pressed.
     */
    private Integer selectedMovie_duration;
    private Movie selectedMovie;
    private Episode selectedEpisode;
    /**
     * The activity's lists are the ones passed to the adapters, so tasks clear and refill them in
     * place and then notify the adapter rather than replacing the list objects.
     */
    public List<Movie> movieList = new ArrayList<>();
    public List<Season> seasonList = new ArrayList<>();
    public List<Episode> episodeList = new ArrayList<>();
    /**
     * Receives every fetched episode, including the selected one, which the filtered episodeList
     * leaves out.
     */
    public List<Episode> episodeListForPlayer = new ArrayList<>();
    private ImageView imageViewCover;
    private TextView textViewTitle;
    private TextView textViewYear;
    private TextView textViewInfo;
    private TextView textViewLikeRate;
    private TextView textViewIMDBRate;
    private RecyclerView recyclerView;
    private MovieAdapter movieAdapter;
    private EpisodeAdapter episodeAdapter;
    private SeasonAdapter seasonAdapter;
    private RecyclerViewSkeletonScreen skeletonScreen_Season;
    private RecyclerViewSkeletonScreen skeletonScreen_Episode;
    private RecyclerViewSkeletonScreen skeletonScreen_Movie;
    Button play;
    //MovieHistory
    List<MovieHistory> movieHistories =new ArrayList<>();
    /**
     * A failed episode or popular list is asked for again at most MAX_RETRIES times in a row.
     */
    private static final int MAX_RETRIES = 3;
    /**
     * One counter shared by the episode and popular retries. Each successful fetch of either kind
     * sets it back to zero.
     */
    private int retries = 0;



    /**
     * Path segment joined as "<unit>movies/findByID/<id>.json" in getMovieByIdTask.
     */
    private String GET_MOVIE_BY_ID = "movies/findByID/";




    /**
     * Wraps the base context with Calligraphy so the fonts it applies reach this activity's views.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Binds the detail views, prepares the recommender row, starts the history fetch, and then
     * picks the movie or episode path from the intent extras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie);

        imageViewCover = findViewById(R.id.cover);
        textViewTitle = findViewById(R.id.title);
        textViewYear = findViewById(R.id.year);
        textViewInfo = findViewById(R.id.info);
        textViewLikeRate = findViewById(R.id.likeRate);
        textViewIMDBRate = findViewById(R.id.imdbRate);
        play = findViewById(R.id.play);


        //configuration recommend_season area
        recyclerView = findViewById(R.id.recommender);
        // A single RecyclerView is given the season, movie and episode adapters in turn, each with
        // its own skeleton screen. Hiding a skeleton screen puts its own adapter back into the
        // view, so whichever list finishes loading last decides what the row shows.
        seasonAdapter = new SeasonAdapter(seasonList, this);
        RecyclerView.LayoutManager mLayoutManager_season = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager_season);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(seasonAdapter);
        // The skeleton placeholders stay visible until the matching task gets a result. A fetch
        // that fails and is not retried leaves them showing.
        skeletonScreen_Season =
         Skeleton.bind(recyclerView)
                 .adapter(seasonAdapter)
                 .load(R.layout.item_skeleton_movies)
                 .show();

        //configuration recomend_movie area
        movieAdapter = new MovieAdapter(movieList, this);
        RecyclerView.LayoutManager mLayoutManager_movie = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager_movie);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(movieAdapter);
        skeletonScreen_Movie =
                Skeleton.bind(recyclerView)
                        .adapter(movieAdapter)
                        .load(R.layout.item_skeleton_movies)
                        .show();


        //configuration recommend_episode area
        episodeAdapter = new EpisodeAdapter(episodeList, this);
        RecyclerView.LayoutManager mLayoutManager_episode = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager_episode);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(episodeAdapter);
        skeletonScreen_Episode =
                Skeleton.bind(recyclerView)
                        .adapter(episodeAdapter)
                        .load(R.layout.item_skeleton_movies)
                        .show();


        // Started before the selection is made so the history is likely to be in movieHistories by
        // the time play is pressed. Nothing waits for it, though.
        prepareHistory();

        // Defaults used when the intent has no extras: no movie id, no episode and a start
        // position of 0.
        selectedMovieId = null;
        selectedMovie_duration=0;
        selectedEpisode = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Each cast yields null when its key is absent, so a movie-only intent leaves
            // selectedEpisode null and the reverse.
            selectedMovieId = (Integer) extras.get("movie_id");
            selectedEpisode = (Episode) extras.get(EPISODE);
            selectedMovie_duration = (Integer)extras.get(MOVIE_DURATION);
        }


        // A movie id takes precedence over an episode. With neither, the screen keeps its
        // skeletons and play does nothing.
        if (selectedMovieId != null)
            new getMovieByIdTask().execute(selectedMovieId);
        else if (selectedEpisode != null) {
            prepareSelectedMovie(selectedEpisode);
            prepareSeriesRecommender();
        }

        // The play button starts the player for the current movie, or for the current episode when
        // no movie is selected. With only a season selected, a click does nothing.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (selectedMovie!=null) {

                    // resume from the position saved in the user's watch history
                    for (MovieHistory movie : movieHistories) {
                        // The loop does not break, so if the history holds several entries for
                        // this movie, the last one's duration wins.
                        if (movie.getmMovie().getId().equals(selectedMovie.getId()))
                            selectedMovie_duration = movie.getmDuration();
                    }

                    Intent intent = new Intent(getApplicationContext(), VideoExampleWithExoPlayerActivity.class);
                    intent.putExtra(MOVIE, selectedMovie);
                    intent.putExtra(MOVIE_DURATION, selectedMovie_duration);
                    startActivity(intent);
                }else if(selectedEpisode!=null) {
                    Intent intent = new Intent(getApplicationContext(), VideoExampleWithExoPlayerActivity.class);
                    intent.putExtra(EPISODE, selectedEpisode);
                    startActivity(intent);
                }
            }
        });

    }




    /**
     * Builds "<unit>logger/movies/user/<phone>" from two preference files. When no phone is
     * stored, the text null is concatenated into the path. When no unit is stored, the default
     * string "vod_unit" becomes the prefix.
     */
    void prepareHistory(){

        SharedPreferences unit = getSharedPreferences("vod_unit", Context.MODE_PRIVATE);
        String current_vod_unit = unit.getString("vod_unit", "vod_unit");
        SharedPreferences phone = getSharedPreferences("UserPhone", Context.MODE_PRIVATE);
        String current_user = phone.getString("phone",null);

        String url = current_vod_unit+"logger/movies/user/"+current_user;
        new historyMovieTask().execute(url);
    }


    /**
     * Finds the selected episode in the list by id and returns its position. If it is not in the
     * list, the episode's part number is returned instead. It returns -1 only when no episode is
     * selected.
     */
    private Integer getIndexOfEpisode(List<Episode> list) {
        Integer index = -1;
        if (selectedEpisode != null) {
            for (int i = 0; i < list.size(); i++) {
                Episode currentEpisode = list.get(i);
                if (selectedEpisode.getId().equals(currentEpisode.getId()))
                    return i;
            }

            return selectedEpisode.getPart();


        }
        return index;
    }

    public void prepareSelectedMovie(Object data) {
        // All three selections are cleared first, so after this call at most one of movie, episode
        // or season is set. This matches the type of the data passed in. A season shows the name
        // of the title shown before it.
        Movie series = selectedMovie;
        selectedMovie = null;
        selectedSeason = null;
        selectedEpisode = null;
        if (data instanceof Movie) {
            Movie movie = (Movie) data;
            if (movie != null) {
                selectedMovie = movie;
                // Back from an episode fetches the title shown again by this id.
                selectedMovieId = movie.getId();
                Glide.with(this).load(movie.getCover()).into(imageViewCover);
                textViewInfo.setText(movie.getInfo());
                textViewIMDBRate.setVisibility(View.VISIBLE);
                textViewLikeRate.setVisibility(View.VISIBLE);
                // For example, an empty rating or the text "null" shows as "-", while "7.5" is
                // shown unchanged.
                String imdb_rate = (TextUtils.isEmpty(movie.getImdb_rate()) || movie.getImdb_rate().contains("null")) ? "-" : movie.getImdb_rate();
                textViewIMDBRate.setText(imdb_rate);
                // Starts the two-request chain that fills textViewLikeRate with a like percentage.
                getLikeStatus(movie.getId());


                videoUrl = movie.getLink_720();

                // Type 2 titles are series, which are played per episode, so their play button is
                // hidden and prepareMovieRecommender lists their seasons instead.
                if (movie.getType_id() == 2) {
                    play.setVisibility(View.GONE);
                } else {
                    play.setVisibility(View.VISIBLE);


                }
                textViewTitle.setText(movie.getPersian_name());
                // A fixed Persian label is followed by the year. The episode branch below uses a
                // fixed label followed by the season number.
                textViewYear.setText("سال تولید: " + movie.getYear());
            }
        } else if (data instanceof Episode) {
            Episode episode = (Episode) data;

            if (episode != null) {
                selectedEpisode = episode;
                Glide.with(this).load(episode.getCover()).into(imageViewCover);
                textViewInfo.setText(episode.getInfo());
                videoUrl = episode.getLink_720();
                play.setVisibility(View.VISIBLE);
                textViewIMDBRate.setVisibility(View.GONE);
                textViewLikeRate.setVisibility(View.GONE);
                textViewTitle.setText(episode.getTitle());
                textViewYear.setText("فصل  " + episode.getSeasonNumber());
            }
        } else if (data instanceof Season) {
            Season season = (Season) data;
            if (season != null) {
                selectedSeason = season;

                Glide.with(this).load(season.getCover()).into(imageViewCover);
                textViewInfo.setText(season.getInfo());
                textViewIMDBRate.setVisibility(View.GONE);
                textViewLikeRate.setVisibility(View.GONE);
                textViewTitle.setText(season.getTitle());
                if (series != null) {

                    textViewYear.setText(series.getPersian_name());
                }

            }
        }

    }

    /**
     * Pressing back while an episode is shown returns to its title instead of closing the screen.
     * With a season or movie selected, or no selection, the activity closes. If the screen was
     * opened with only an episode, selectedMovieId is still null, the request path carries the
     * text null, and a failed fetch leaves the display as it was. selectedEpisode is cleared at
     * once, so the next back press closes the activity even while that fetch is still running.
     */
    @Override
    public void onBackPressed() {
        try {
            if (selectedEpisode == null) {
                super.onBackPressed();
            } else {
                // The movie is fetched again by its id, then shown with its recommender, since
                // the season and episode clicks have cleared selectedMovie.
                new getMovieByIdTask().execute(selectedMovieId);
                selectedEpisode = null;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Fetches one title by id. Any network, parsing or empty-array error yields null, which
     * onPostExecute ignores without retrying.
     */
    public class getMovieByIdTask extends AsyncTask<Integer, Object, Movie> {
        @Override
        protected Movie doInBackground(Integer... params) {
            try {
                Integer movie_id = params[0];
                SharedPreferences unit = getApplicationContext().getSharedPreferences("vod_unit", Context.MODE_PRIVATE);
                String current_vod_unit = unit.getString("vod_unit", "vod_unit");

                // For id 42 this gives "<unit>movies/findByID/42.json".
                String url = current_vod_unit + GET_MOVIE_BY_ID + movie_id + ".json";


                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder().url(url).build();
                com.squareup.okhttp.Response response = client.newCall(request).execute();
                String responseString = response.body().string();

                JSONArray jsonArray = new JSONArray(responseString);
                // The response is a JSON array, and only its first object is used.
                return Movie.getMovieFromJsonObject(jsonArray.getJSONObject(0));
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Movie movie) {
            super.onPostExecute(movie);
            if (movie != null) {
                // Because selectedMovie is set before prepareSelectedMovie runs, the kept series
                // value there is this same movie.
                selectedMovie = movie;
                prepareSelectedMovie(selectedMovie);
                // Must run after prepareSelectedMovie, because prepareMovieRecommender reads
                // selectedMovie and would fail if it were null.
                prepareMovieRecommender();

            }
        }
    }


    /**
     * Fetches the total vote count first. getAllVotMovieTask then starts the like-count request
     * with that total.
     */
    private void getLikeStatus(Integer ID) {
        try {
            new getAllVotMovieTask().execute(ID);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Requires selectedMovie to be non-null. It is called after a successful title fetch and again
     * by popularTask's retry.
     */
    public void prepareMovieRecommender() {
        SharedPreferences unit = getApplicationContext().getSharedPreferences("vod_unit", Context.MODE_PRIVATE);
        String current_vod_unit = unit.getString("vod_unit", "vod_unit");


            System.out.println("ooooooooooooooooooo"+selectedMovie);

            if (selectedMovie.getType_id() == 2) {
                // Gives "<unit>series/getSeasons/7.json" for id 7.
                String serial_url = current_vod_unit+"series/getSeasons/"+selectedMovie.getId()+".json";
                new getSeasonTask().execute(serial_url);
            } else {
                // Non-series titles get the shared popular list rather than anything specific to
                // the title.
                String url = current_vod_unit+"movies/popular/get.json";
                new popularTask().execute(url);
            }

    }

    /**
     * Requires selectedEpisode to be non-null. It loads the episodes of that episode's season.
     */
    public void prepareSeriesRecommender() {
        setEpisodeAdapter(selectedEpisode.getSeason_id());


    }

    /**
     * For season 3 this requests "<unit>series/getEpisodes/3.json".
     */
    public void setEpisodeAdapter(Integer season_id) {
        SharedPreferences unit = getApplicationContext().getSharedPreferences("vod_unit", Context.MODE_PRIVATE);
        String current_vod_unit = unit.getString("vod_unit", "vod_unit");

        String url = current_vod_unit + "series/getEpisodes/" + season_id + ".json";
        new getEpisodeTask().execute(url);

    }


    /**
     * HOME opens MediaActivity and finishes this one. The event is still passed on to the default
     * dispatch afterward.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            startActivity(new Intent(this, MediaActivity.class));
            finish();
        }

        return super.dispatchKeyEvent(event);
    }


    /**
     * Loads one season's episodes into the row, leaving out the episode currently shown.
     */
    private class getEpisodeTask extends AsyncTask<String, Object, List<Episode>> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The placeholder is shown again on every fetch, including retries, and is hidden only
            // on success.
            skeletonScreen_Episode.show();
        }

        @Override
        protected List<Episode> doInBackground(String... params) {
            try {
                // This local list shadows the activity's field, so the background thread builds a
                // separate list and does not touch the one the adapter reads.
                List<Episode> episodeList = new ArrayList<Episode>();
                String url = params[0];
                OkHttpClient client = new OkHttpClient();

                Request request = new Request.Builder().url(url).build();
                com.squareup.okhttp.Response response = client.newCall(request).execute();
                String responseString = response.body().string();


                JSONArray jsonArray = new JSONArray(responseString);

                for (int i = 0; i < jsonArray.length(); i++) {
                    Episode episode = Episode.getEpisodeFromJsonObject(jsonArray.getJSONObject(i));
                    // Objects the factory cannot turn into an Episode are skipped instead of
                    // failing the whole list.
                    if (episode != null) {
                        episodeList.add(episode);
                    }
                }

                return episodeList;
            } catch (Exception e) {
            }
            return null;
        }

        /**
         * On success, the selected episode is removed by id from the row list, while
         * episodeListForPlayer gets every episode appended. On null, the request is retried only
         * while an episode is still selected. Because the check is retries++ < MAX_RETRIES, the
         * counter values 0, 1 and 2 each allow a retry, and at 3 the retries stop.
         */
        @Override
        protected void onPostExecute(List<Episode> episodeList) {
            super.onPostExecute(episodeList);
            if (episodeList != null) {
                MovieActivity.this.episodeList.clear();
                skeletonScreen_Episode.hide();
                retries = 0;
                if (selectedEpisode != null) {
                    for (Episode episode : episodeList) {
                        if (!episode.getId().equals(selectedEpisode.getId())) {
                            MovieActivity.this.episodeList.add(episode);
                        }
                    }

                } else {
                    MovieActivity.this.episodeList.addAll(episodeList);
                }
                MovieActivity.this.episodeListForPlayer.addAll(episodeList);

                episodeAdapter.notifyDataSetChanged();


            } else if (selectedEpisode != null && retries++ < MAX_RETRIES) {
                // A null result means the request or parsing failed. The selected episode's season
                // is requested again, at most MAX_RETRIES times in a row.
                prepareSeriesRecommender();
            }


        }
    }


    /**
     * Loads the seasons of a series into the row. A failure returns null and is not retried, so
     * the season skeleton stays visible.
     */
    private class getSeasonTask extends AsyncTask<String, Object, List<Season>> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            skeletonScreen_Season.show();
        }

        @Override
        protected List<Season> doInBackground(String... params) {
            try {
                // A background-thread list that shadows the field, like the one in getEpisodeTask.
                List<Season> seasonList = new ArrayList<Season>();
                String url = params[0];
                OkHttpClient client = new OkHttpClient();

                Request request = new Request.Builder().url(url).build();
                com.squareup.okhttp.Response response = client.newCall(request).execute();
                String responseString = response.body().string();


                JSONArray jsonArray = new JSONArray(responseString);

                for (int i = 0; i < jsonArray.length(); i++) {
                    Season season = Season.getSeasonFromJsonObject(jsonArray.getJSONObject(i));
                    if (season != null) {
                        seasonList.add(season);
                    }
                }

                return seasonList;
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<Season> seasons) {
            super.onPostExecute(seasonList);
            // The season list is replaced in full, and the adapter is notified after the refill.
            if (seasons != null) {
                MovieActivity.this.seasonList.clear();
                skeletonScreen_Season.hide();
                MovieActivity.this.seasonList.addAll(seasons);
                seasonAdapter.notifyDataSetChanged();


            }
        }
    }

    /**
     * Params are the movie id followed by its total vote count. It fetches the like count and
     * returns -1 if the request or the integer parse fails.
     */
    private class getMoviedLikeTask extends AsyncTask<Integer, Object, Integer> {
        private Integer currentMovie_id = null;
        /**
         * Kept from the params so onPostExecute can divide the like count by it on the main
         * thread.
         */
        private Integer allVote = null;

        @Override
        protected Integer doInBackground(Integer... params) {
            try {

                SharedPreferences unit = getApplicationContext().getSharedPreferences("vod_unit", Context.MODE_PRIVATE);
                String current_vod_unit = unit.getString("vod_unit", "vod_unit");
                currentMovie_id = params[0];
                allVote = params[1];

                // The response body is expected to be a bare integer.
                String url = current_vod_unit + "movies/NumLikeMovieByID/" + currentMovie_id;

                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder().url(url).build();
                com.squareup.okhttp.Response response = client.newCall(request).execute();
                String responseString = response.body().string();

                return Integer.valueOf(responseString);
            } catch (Exception e) {
            }
            return -1;

        }


        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);

            // like rate as a percentage of all votes
            if (integer != null && integer != -1 && allVote != null && allVote != -1) {
                // The cast to float comes before the division, so 30 likes of 40 votes gives 0.75
                // × 100 = 75, shown as "75" rather than being cut to 0 by integer division.
                float percent = (float) integer / allVote * 100;
                String rate = String.format("%.0f", percent);
                textViewLikeRate.setText("           " + rate);
            } else
                textViewLikeRate.setText("           " + 0);

        }
    }
    /**
     * Fetches a movie's total vote count. A failure (-1) or zero votes shows 0 directly and skips
     * the like request, so the percentage never divides by zero.
     */
    private class getAllVotMovieTask extends AsyncTask<Integer, Object, Integer> {

        /**
         * Saved in doInBackground so onPostExecute can pass the same id on to the like request.
         */
        private Integer currentMovie_id;

        @Override
        protected Integer doInBackground(Integer... params) {
            try {
                SharedPreferences unit = getApplicationContext().getSharedPreferences("vod_unit", Context.MODE_PRIVATE);
                String current_vod_unit = unit.getString("vod_unit", "vod_unit");
                currentMovie_id = params[0];


                String url = current_vod_unit + "movies/voteMovieByID/" + currentMovie_id;
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder().url(url).build();
                com.squareup.okhttp.Response response = client.newCall(request).execute();
                String responseString = response.body().string();

                return Integer.valueOf(responseString);
            } catch (Exception e) {
            }
            return -1;

        }


        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);

            // For example, 40 votes starts getMoviedLikeTask with (id, 40), while 0 votes sets the
            // rate to 0.
            if (integer != null && integer != -1 && integer != 0) {
                new getMoviedLikeTask().execute(currentMovie_id, integer);
            } else
                textViewLikeRate.setText("           " + 0);


        }
    }


    /**
     * Loads the popular list for non-series titles, filling each Movie field by field from the
     * JSON keys.
     */
    private class popularTask extends AsyncTask<String, Object, List<Movie>> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown again on every attempt, including retries, and hidden only when a list
            // arrives.
            skeletonScreen_Movie.show();
        }

        @Override
        protected List<Movie> doInBackground(String... params) {
            try {
                List<Movie> movieList = new ArrayList<Movie>();
                String url = params[0];
                OkHttpClient client = new OkHttpClient();

                Request request = new Request.Builder().url(url).build();
                com.squareup.okhttp.Response response = client.newCall(request).execute();
                String responseString = response.body().string();


                JSONArray jsonArray = new JSONArray(responseString);

                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each getX call throws if its key is missing, so one incomplete object makes
                    // the whole list null, and that triggers a retry.
                    Movie movie = new Movie();

                    movie.setId(jsonArray.getJSONObject(i).getInt("movie_id"));
                    movie.setEnglish_name(jsonArray.getJSONObject(i).getString("englishName"));
                    movie.setPersian_name(jsonArray.getJSONObject(i).getString("persianName"));
                    movie.setYear(jsonArray.getJSONObject(i).getString("year"));
                    movie.setNationality_id(jsonArray.getJSONObject(i).getInt("nationality_id"));
                    movie.setType_id(jsonArray.getJSONObject(i).getInt("type_id"));
                    movie.setInfo(jsonArray.getJSONObject(i).getString("info"));
                    movie.setImdb_rate(jsonArray.getJSONObject(i).getString("imdbRate"));
                    movie.setUser_rate(jsonArray.getJSONObject(i).getString("userRate"));
                    movie.setCover(jsonArray.getJSONObject(i).getString("cover"));
                    movie.setHome_item(jsonArray.getJSONObject(i).getString("homeItem"));

                    movie.setPack(jsonArray.getJSONObject(i).getString("pack"));
                    movie.setLink_720(jsonArray.getJSONObject(i).getString("link_720"));
                    movie.setLink_4k(jsonArray.getJSONObject(i).getString("link_4k"));
                    movie.setLink_1080(jsonArray.getJSONObject(i).getString("link_1080"));
                    movie.setLink_480(jsonArray.getJSONObject(i).getString("link_480"));
                    movie.setDubbing_link(jsonArray.getJSONObject(i).getString("dubbingLink"));
                    movie.setImdb_link(jsonArray.getJSONObject(i).getString("imdbLink"));
                    movie.setDuration(jsonArray.getJSONObject(i).getString("duration"));
                    movie.setAge(jsonArray.getJSONObject(i).getInt("age"));
                    movie.setPrice(jsonArray.getJSONObject(i).getInt("price"));
                    movie.setTrailer(jsonArray.getJSONObject(i).getString("trailer"));
                    movie.setStatus(jsonArray.getJSONObject(i).getString("status"));
                    movie.setNum_likes(jsonArray.getJSONObject(i).getInt("numLikes"));


                    movieList.add(movie);

                }
                return movieList;
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<Movie> movies) {
            super.onPostExecute(movieList);
            // On null, prepareMovieRecommender is called again while the shared counter allows it.
            // That call reads selectedMovie once more, so it still has to be set.
            if (movies != null) {

                skeletonScreen_Movie.hide();
                retries = 0;
                MovieActivity.this.movieList.clear();
                for (Movie movie : movies) {
                    // Movies whose type id is 6 are left out of the row.
                    if (!movie.getType_id().equals(6))
                        MovieActivity.this.movieList.add(movie);
                }

                movieAdapter.notifyDataSetChanged();
            } else if (retries++ < MAX_RETRIES) {
                // A null result means the fetch failed. The recommender request is issued again,
                // at most MAX_RETRIES times in a row.
                prepareMovieRecommender();

            }

        }
    }


    /**
     * Loads the user's watch history. Each JSON object is turned into a MovieHistory, and a Movie
     * built from a subset of the same object is attached to it.
     */
    public class historyMovieTask extends AsyncTask<String, Object, List<MovieHistory>> {
        @Override
        protected List<MovieHistory> doInBackground(String... params) {
            try {
                List<MovieHistory> movieHistories = new ArrayList<>();
                String url = params[0];
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder().url(url).build();
                com.squareup.okhttp.Response response = client.newCall(request).execute();
                String responseString = response.body().string();
                JSONArray jsonArray = new JSONArray(responseString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Movie movie = new Movie();
                    // The history entry comes from its own factory, while the attached Movie takes
                    // only the id, names, year, rating, pack, home item and cover.
                    MovieHistory movie_history = MovieHistory.getMovieHistoryFromJson(jsonArray.getJSONObject(i));

                    // Here the id is read from "id", whereas the popular list uses "movie_id". The
                    // play button compares against this id.
                    movie.setId(jsonArray.getJSONObject(i).getInt("id"));
                    movie.setEnglish_name(jsonArray.getJSONObject(i).getString("englishName"));
                    movie.setPersian_name(jsonArray.getJSONObject(i).getString("persianName"));
                    movie.setYear(jsonArray.getJSONObject(i).getString("year"));
                    movie.setImdb_rate(jsonArray.getJSONObject(i).getString("imdbRate"));
                    movie.setPack(jsonArray.getJSONObject(i).getString("pack"));
                    movie.setHome_item(jsonArray.getJSONObject(i).getString("homeItem"));
                    movie.setCover(jsonArray.getJSONObject(i).getString("cover"));

                    movie_history.setmMovie(movie);
                    movieHistories.add(movie_history);

                }

                return movieHistories;
            } catch (Exception e) {
            }
            return null;
        }

        // The entries join the activity's own history list on the main thread, where the play
        // button reads it to find the resume position.
        @Override
        protected void onPostExecute(List<MovieHistory> histories) {
            // Entries are appended and never replaced, so the play button sees whatever has
            // arrived by the time it is pressed. A failed fetch adds nothing, and playback then
            // starts from the intent's duration.
            if (histories != null)
                movieHistories.addAll(histories);
        }
    }




}
