/*
 * Builds a leanback browse screen of video-on-demand rows for a TV. On creation it reads row
 * definitions from a bundled JSON resource and adds a genre row. It then starts background tasks
 * that fetch genres, one movie list per definition, a liked list and a popular list from a server
 * base URL kept in shared preferences, and appends each finished list as a new row. Those tasks
 * fill the shared row adapter and the currentRowNum counter from their main-thread callbacks.
 * Selecting a card restarts a short timer that swaps the background to the card's cover, and
 * clicking a card opens a movie, genre grid or app depending on its type.
 */
package tsco.app.tv.vod.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.app.BrowseFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

import tsco.app.tv.R;
import tsco.app.tv.vod.MovieActivity;
import tsco.app.tv.vod.VODSearchActivity;
import tsco.app.tv.vod.adapters.IconHeaderItem;
import tsco.app.tv.vod.adapters.IconHeaderItemPresenter;
import tsco.app.tv.vod.cards.presenters.CharacterCardPresenter;
import tsco.app.tv.vod.cards.presenters.LikeCardPresenter;
import tsco.app.tv.vod.cards.presenters.MediaMovieCardPresenter;
import tsco.app.tv.vod.cards.presenters.MyListRowPresnter;
import tsco.app.tv.vod.cards.presenters.PopularCardPresenter;
import tsco.app.tv.vod.grid.GridExampleActivity;
import tsco.app.tv.vod.models.AppDetail;
import tsco.app.tv.vod.models.Card;
import tsco.app.tv.vod.models.Genre;
import tsco.app.tv.vod.models.Mediarow;
import tsco.app.tv.vod.models.Movie;
import tsco.app.tv.vod.models.MovieHistory;
import tsco.app.tv.vod.models.MovieRecommend;
import tsco.app.tv.vod.utils.Utils;

public class MediaFragment extends BrowseFragment {
    private static final String TAG = "MainFragment";

    /**
     * Delay in milliseconds between the last selection and the background swap; each new selection
     * reschedules it, so quick focus moves trigger only one update.
     */
    private static final int BACKGROUND_UPDATE_DELAY = 300;

    /**
     * Created in setupUIElements and shown by each PrepareMovieTask before its download, so it
     * must exist before loadRows runs.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Holds one ListRow per row on screen; the genre row is added first and the task callbacks
     * append the rest as their downloads finish.
     */
    private ArrayObjectAdapter rowsAdapter;


    IconHeaderItem genreheader;
    private DisplayMetrics mMetrics;
    private Timer mBackgroundTimer;

    private String MOVIE_API_URL;
    private String GENRE_API_URL;

    private LinkedHashMap<String, String> moviesMap = new LinkedHashMap<>();
    private LinkedHashMap<String, List<String>> panelMap = new LinkedHashMap<>();
    private LinkedHashMap<String, String> vodMap = new LinkedHashMap<>();


    /**
     * Header id for the next row: the genre row takes 0, loadRows advances it to 1, and each task
     * callback uses the current value for its header and then increments it, so ids follow the
     * order in which rows are appended.
     */
    private Integer currentRowNum = 0;

    /**
     * Handler() binds to the looper of the thread that creates the fragment; UpdateBackgroundTask
     * posts through it so the Glide load and BackgroundManager call leave the Timer thread.
     */
    private final Handler mHandler = new Handler();
    /**
     * Cover URL of the last selected card, or empty when the selected item has no cover; the
     * posted runnable reads it when the timer fires.
     */
    private String mBackgroundUri = "";
    private BackgroundManager mBackgroundManager;
    private Timer mTimerNotify;
    private static Integer CHECKCOUNT = 5;
    private Timer mStatusTimer;
    private Integer couter_ckeck = 0;
    private String GET_LIKED_MOVIE_API = "movies/findByLIKE";
    /**
     * History entries searched by movie id when a recommended movie is clicked; a match supplies
     * the SelectedMovieDuration extra.
     */
    List<MovieHistory> movieHistories = new ArrayList<>();
    private LinkedHashMap<String, List<String>> categoryHashMap = new LinkedHashMap<>();
    /**
     * Row definitions parsed from the raw resource by createCategories; load_Contents starts one
     * download per entry, in this list's order.
     */
    private List<Mediarow> mediarows = new ArrayList<>();


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onActivityCreated(savedInstanceState);

        // createCategories must run before loadRows, since prepareMovies iterates mediarows to
        // start one task per row definition.
        prepareBackgroundManager();
        createCategories();

        // setupUIElements creates the progress dialog and the adapter is set before loadRows,
        // because the tasks started there show that dialog and add rows to rowsAdapter.
        setupUIElements();
        MyListRowPresnter myListRowPresnter = new MyListRowPresnter();
        rowsAdapter = new ArrayObjectAdapter(myListRowPresnter);
        setAdapter(rowsAdapter);
        loadRows();

        setupEventListeners();
        // Schedules a first background update; with mBackgroundUri still empty, this shows the
        // bundled default background.
        startBackgroundTimer();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBackgroundTimer != null) {
            Log.d(TAG, "onDestroy: " + mBackgroundTimer.toString());
            mBackgroundTimer.cancel();
        }
        mProgressDialog.dismiss();

    }


    /**
     * Builds the genre endpoint from the stored base URL and starts GenreTask. The base is
     * concatenated directly, so it must end with its own path separator; if no base was stored,
     * the literal default "vod_unit" becomes the prefix.
     */
    void prepareGenres() {
        SharedPreferences sharedPreferences =
                getContext().getSharedPreferences("vod_unit", Context.MODE_PRIVATE);
        String vod_unit = sharedPreferences.getString("vod_unit", "vod_unit");
        GENRE_API_URL = vod_unit + "genres/all.json";

        new GenreTask().execute(GENRE_API_URL);
    }


    /**
     * Any exception while starting the downloads is printed and swallowed, so the genre row
     * already added stays on screen.
     */
    void prepareMovies() {
        try {
            load_Contents();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void load_Contents() {
        SharedPreferences sharedPreferences =
                getContext().getSharedPreferences("vod_unit", Context.MODE_PRIVATE);
        String vod_unit = sharedPreferences.getString("vod_unit", "vod_unit");
        // MOVIE_API_URL must be set before any task starts, because PrepareMovieTask and
        // recommendMovieTask read it in doInBackground.
        MOVIE_API_URL = vod_unit + "movies/";

        // One task per definition: with three entries in the resource, three downloads start, and
        // each adds at most one row.
        for (Mediarow mediarow : mediarows) {
            new PrepareMovieTask().execute(mediarow);
        }

        new LikedMovieTask().execute();
        new recommendMovieTask().execute();


    }


    /**
     * Parses the bundled media_content JSON array into Mediarow entries appended to mediarows.
     */
    private void createCategories() {

        categoryHashMap.clear();

        String movies = null;
        try {
            InputStream inputStream = getResources().openRawResource(R.raw.media_content);
            movies = Utils.inputStreamToString(inputStream);
            JSONArray jsonArray = new JSONArray(movies);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each object needs all six string keys; if one is missing, getString throws and
                // this inner catch drops only that entry while the loop goes on. If the whole
                // resource fails to read or parse, the outer catch leaves mediarows unchanged.
                try {
                    Mediarow mediarow = new Mediarow();

                    mediarow.setmTitle_fa(jsonArray.getJSONObject(i).getString("title_fa"));
                    mediarow.setmTitle_en(jsonArray.getJSONObject(i).getString("title_en"));
                    mediarow.setmIcon(jsonArray.getJSONObject(i).getString("title_icon"));
                    mediarow.setmQuery(jsonArray.getJSONObject(i).getString("query"));
                    mediarow.setmFilter(jsonArray.getJSONObject(i).getString("filter"));
                    mediarow.setmCount(jsonArray.getJSONObject(i).getString("count"));
                    // add object to array
                    mediarows.add(mediarow);

                } catch (Exception e) {

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    ArrayObjectAdapter genrelistRowAdapter;

    /**
     * Adds the genre row with an empty card adapter right away, so it is always the first row;
     * GenreTask fills genrelistRowAdapter later. currentRowNum is then advanced so the downloaded
     * rows get ids starting at 1.
     */
    private void loadRows() {
        //Genres
        currentRowNum = 0;
        genrelistRowAdapter = new ArrayObjectAdapter(new CharacterCardPresenter(getActivity()));
        genreheader = new IconHeaderItem(currentRowNum,
                getResources().getString(R.string.persian_media_genre),
                getResources().getString(R.string.english_media_genre)
                , R.drawable.genres);
        rowsAdapter.add(new ListRow(genreheader, genrelistRowAdapter));
        prepareGenres();

        currentRowNum++;
        prepareMovies();


    }


    /**
     * Attaches the leanback BackgroundManager to the activity window and records the display size
     * that updateBackground uses as the Glide target size.
     */
    private void prepareBackgroundManager() {
        mBackgroundManager = BackgroundManager.getInstance(getActivity());

        mBackgroundManager.attach(getActivity().getWindow());
        mMetrics = new DisplayMetrics();
        Drawable mDefaultBackground = ContextCompat.getDrawable(getContext().getApplicationContext(),
                R.drawable.default_background);
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
        Configuration config = getResources().getConfiguration();
        // Sets a fa-IR locale and its layout direction on the resources' Configuration object.
        Locale locale = new Locale("fa", "IR");

        config.setLocale(locale);
        config.setLayoutDirection(locale);
        config.getLayoutDirection();
    }

    private void setupUIElements() {
        setHeadersState(HEADERS_ENABLED);

        setHeadersTransitionOnBackEnabled(true);

        // set fastLane (or headers) background color
        setBrandColor(ContextCompat.getColor(getContext().getApplicationContext(), R.color.Transparent));
        // set search icon color
        setSearchAffordanceColor(ContextCompat.getColor(getActivity().getApplicationContext(),
                R.color.search_color));


        // Every header, whatever its item, is drawn by a new IconHeaderItemPresenter, which
        // receives the IconHeaderItem built for each row.
        setHeaderPresenterSelector(new PresenterSelector() {
            @Override
            public Presenter getPresenter(Object o) {

                return new IconHeaderItemPresenter();


            }
        });
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setTitle(getResources().getString(R.string.genre_loading));
        mProgressDialog.setProgressStyle(getResources().getColor(R.color.Transparent));

    }

    private void setupEventListeners() {


        // The search affordance opens VODSearchActivity.
        setOnSearchClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), VODSearchActivity.class);
                getActivity().startActivity(intent);
            }
        });
        setOnItemViewClickedListener(new ItemViewClickedListener());
        setOnItemViewSelectedListener(new ItemViewSelectedListener());
    }

    /**
     * Loads the image at the display size and hands it to BackgroundManager. A non-empty URI shows
     * that cover with alpha 44 out of 255, so it is heavily dimmed; an empty URI, as set for genre
     * cards or app items, shows the bundled bg drawable at full opacity.
     */
    private void updateBackground(String uri) {
        int width = mMetrics.widthPixels;
        int height = mMetrics.heightPixels;
        if (!TextUtils.isEmpty(uri)) {

            Glide.with(getActivity()).load(uri).into(new SimpleTarget<Drawable>(width, height) {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    resource.setAlpha(44);
                    mBackgroundManager.setDrawable(resource);
                }
            });
        }else{
            Glide.with(getActivity()).asDrawable().load(getResources().getDrawable(R.drawable.bg)).into(new SimpleTarget<Drawable>(width, height) {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    mBackgroundManager.setDrawable(resource);
                }
            });
        }



        // Glide loads asynchronously, so cancelling here only ends the one-shot timer that
        // triggered this call; the pending image still arrives.
        mBackgroundTimer.cancel();
    }

    /**
     * Cancels any pending update and schedules a new one BACKGROUND_UPDATE_DELAY ms later.
     * Selecting cards at 0, 100 and 200 ms cancels the first two timers, so only the update for
     * the third card runs, near 500 ms.
     */
    private void startBackgroundTimer() {
        if (null != mBackgroundTimer) {
            mBackgroundTimer.cancel();
        }
        mBackgroundTimer = new Timer();
        mBackgroundTimer.schedule(new UpdateBackgroundTask(), BACKGROUND_UPDATE_DELAY);
    }

    /**
     * Downloads the genre array off the main thread and turns each genre into a Card in the genre
     * row.
     */
    public class GenreTask extends AsyncTask<String, Object, List<Genre>> {
        @Override
        protected void onPostExecute(List<Genre> genreList) {
            super.onPostExecute(genreList);

            // A null list means the download or parse failed; the genre row then stays empty.
            if (genreList != null) {
                for (Genre genre : genreList) {
                    Card card = new Card();
                    // The card keeps the genre's id and image, with getPname as title and getEname
                    // as description; ItemViewClickedListener reverses this mapping to rebuild the
                    // Genre.
                    card.setId(genre.getId());
                    card.setImageUrl(genre.getImage());
                    card.setTitle(genre.getPname());
                    card.setDescription(genre.getEname());

                    genrelistRowAdapter.add(card);
                }

            }
        }

        @Override
        protected List<Genre> doInBackground(String... strings) {
            try {
                List<Genre> genreList = new ArrayList<>();
                Request.Builder builder = new Request.Builder();
                com.squareup.okhttp.Request request = builder.url(strings[0]).build();
                OkHttpClient client = new OkHttpClient();
                com.squareup.okhttp.Response response = client.newCall(request).execute();
                String genreArray = response.body().string();

                JSONArray array = new JSONArray(genreArray);
                for (int ii = 0; ii < array.length(); ii++) {
                    Genre genre = Genre.getGenreFromJsonObject(array.getJSONObject(ii));
                    // Entries for which getGenreFromJsonObject returns null are left out, and the
                    // rest are kept.
                    if (genre != null)
                        genreList.add(genre);
                }
                return genreList;
            } catch (Exception exception) {
                return null;
            }
        }
    }


    /**
     * Downloads the movies for one Mediarow and appends them as a row. The Mediarow is stored in
     * doInBackground so that onPostExecute can build the header from its titles and icon.
     */
    public class PrepareMovieTask extends AsyncTask<Mediarow, Object, List<Movie>> {
        private Mediarow mediarow;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each task shows the shared dialog; it is hidden again only when a task gets a
            // non-null list.
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(List<Movie> movieList) {
            super.onPostExecute(movieList);

            if (movieList != null) {
                mProgressDialog.hide();
                try {
                    IconHeaderItem header = new IconHeaderItem(currentRowNum, mediarow.getmTitle_fa(), mediarow.getmTitle_en(),
                            Utils.getImage(getActivity(), mediarow.getmIcon()));

                    MediaMovieCardPresenter cardPresenter = new MediaMovieCardPresenter(220, 210, false);
                    ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(cardPresenter);
                    List<Movie> listmovieList = movieList;

                    // A non-empty count trims the list: count "10" with 25 movies keeps the first
                    // 10, and with 4 movies keeps all 4. A count that is not a number makes
                    // Integer.valueOf throw, and the catch below drops the whole row.
                    if (!TextUtils.isEmpty(mediarow.getmCount())) {
                        listmovieList = movieList.subList(0,
                                Math.min(movieList.size(), Integer.valueOf(mediarow.getmCount())));
                    }

                    // A filter containing "reverse" reverses the kept movies in place, so count
                    // "3" over movies A, B, C, D gives a row showing C, B, A.
                    if (mediarow.getmFilter().contains("reverse")) {
                        Collections.reverse(listmovieList);

                    }
                    listRowAdapter.addAll(0, listmovieList);

                    // The row goes at the end, so rows appear in the order their callbacks run
                    // rather than the order of the definitions.
                    rowsAdapter.add(new ListRow(header, listRowAdapter));

                    currentRowNum++;
                    // Signals a change at the last position, which is the row just appended.
                    rowsAdapter.notifyArrayItemRangeChanged(rowsAdapter.size() - 1, 1);

                } catch (Exception e) {

                }
            }

        }

        @Override
        protected List<Movie> doInBackground(Mediarow... mediarow_param) {
            try {
                this.mediarow = mediarow_param[0];
                List<Movie> movieList = new ArrayList<>();
                Request.Builder builder = new Request.Builder();
                // The endpoint is MOVIE_API_URL, then the row's query, then ".json".
                com.squareup.okhttp.Request request = builder.url(MOVIE_API_URL
                        + mediarow.getmQuery() + ".json").build();
                OkHttpClient client = new OkHttpClient();
                com.squareup.okhttp.Response response = client.newCall(request).execute();
                String movieArray = response.body().string();
                JSONArray array = new JSONArray(movieArray);
                // Each object must carry all seven fields; one missing or mistyped field throws,
                // and the whole task returns null, so no row is added.
                for (int jj = 0; jj < array.length(); jj++) {
                    Movie movie = new Movie();
                    movie.setId(array.getJSONObject(jj).getInt("id"));
                    movie.setEnglish_name(array.getJSONObject(jj).getString("englishName"));
                    movie.setPersian_name(array.getJSONObject(jj).getString("persianName"));
                    movie.setYear(array.getJSONObject(jj).getString("year"));
                    movie.setImdb_rate(array.getJSONObject(jj).getString("imdbRate"));
                    movie.setPack(array.getJSONObject(jj).getString("pack"));
                    movie.setCover(array.getJSONObject(jj).getString("cover"));
                    movieList.add(movie);
                }

                return movieList;
            } catch (Exception exception) {
                return null;
            }
        }
    }

    /**
     * Fetches the liked-movies list from the stored base URL and appends it as a row with
     * hard-coded Persian and English titles and the "userranking" icon.
     */
    public class LikedMovieTask extends AsyncTask<Void, Object, List<Movie>> {


        @Override
        protected void onPostExecute(List<Movie> movieList) {
            super.onPostExecute(movieList);

            if (movieList != null) {


                try {
                    IconHeaderItem header = new IconHeaderItem(currentRowNum, "رتبه بندی کاربران", "User Ranking",
                            Utils.getImage(getActivity(), "userranking"));

                    LikeCardPresenter cardPresenter = new LikeCardPresenter(220, 210, false);
                    ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(cardPresenter);
                    listRowAdapter.addAll(0, movieList);
                    rowsAdapter.add(new ListRow(header, listRowAdapter));

                    currentRowNum++;
                    rowsAdapter.notifyArrayItemRangeChanged(rowsAdapter.size() - 1, 1);

                } catch (Exception e) {

                }
            }

        }

        @Override
        protected List<Movie> doInBackground(Void... args) {
            try {
                SharedPreferences sharedPreferences =
                        getContext().getSharedPreferences("vod_unit", Context.MODE_PRIVATE);
                String vod_unit = sharedPreferences.getString("vod_unit", "vod_unit");


                List<Movie> movieList = new ArrayList<>();
                Request.Builder builder = new Request.Builder();
                com.squareup.okhttp.Request request = builder.url(vod_unit + GET_LIKED_MOVIE_API).build();
                OkHttpClient client = new OkHttpClient();
                com.squareup.okhttp.Response response = client.newCall(request).execute();
                String movieArray = response.body().string();
                JSONArray array = new JSONArray(movieArray);
                for (int jj = 0; jj < array.length(); jj++) {
                    Movie movie = new Movie();
                    movie.setId(array.getJSONObject(jj).getInt("id"));
                    movie.setEnglish_name(array.getJSONObject(jj).getString("englishName"));
                    movie.setPersian_name(array.getJSONObject(jj).getString("persianName"));
                    movie.setYear(array.getJSONObject(jj).getString("year"));
                    movie.setImdb_rate(array.getJSONObject(jj).getString("imdbRate"));
                    movie.setPack(array.getJSONObject(jj).getString("pack"));
                    movie.setCover(array.getJSONObject(jj).getString("cover"));
                    // numOfLike arrives as a string and is parsed to an integer; a non-numeric
                    // value fails the whole list.
                    movie.setNum_likes(Integer.valueOf(array.getJSONObject(jj).getString("numOfLike")));
                    movieList.add(movie);
                }

                return movieList;
            } catch (Exception exception) {
                return null;
            }
        }
    }

    /**
     * Fetches popular movies and appends them as a row drawn by PopularCardPresenter.
     */
    public class recommendMovieTask extends AsyncTask<Object, Object, List<MovieRecommend>> {


        @Override
        protected void onPostExecute(List<MovieRecommend> movieList) {
            super.onPostExecute(movieList);

            if (movieList != null) {
                try {
                    PopularCardPresenter cardPresenter = new PopularCardPresenter(220, 210, false);
                    ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(cardPresenter);

                    IconHeaderItem header = new IconHeaderItem(currentRowNum, getResources().getString(R.string.persian_media_recommend), getResources().getString(R.string.english_media_recommend)
                            , R.drawable.popular);

                    listRowAdapter.addAll(0, movieList);

                    rowsAdapter.add(new ListRow(header, listRowAdapter));


                    currentRowNum++;
                    rowsAdapter.notifyArrayItemRangeChanged(rowsAdapter.size() - 1, 1);

                } catch (Exception e) {

                }
            }

        }

        @Override
        protected List<MovieRecommend> doInBackground(Object... arg) {
            try {
                List<MovieRecommend> movieList = new ArrayList<>();
                String url = MOVIE_API_URL + "popular/get.json";
                Request.Builder builder = new Request.Builder();
                com.squareup.okhttp.Request request = builder.url(url).build();
                OkHttpClient client = new OkHttpClient();
                com.squareup.okhttp.Response response = client.newCall(request).execute();
                String movieArray = response.body().string();
                JSONArray array = new JSONArray(movieArray);
                for (int jj = 0; jj < array.length(); jj++) {
                    Movie movie = new Movie();
                    // Each object feeds two models: MovieRecommend parses its own fields from it,
                    // and a Movie built from the same object, using movie_id rather than id, is
                    // attached to it.
                    MovieRecommend movieRecommend = MovieRecommend.getMovieRecommendFromJson(array.getJSONObject(jj));
                    movie.setId(array.getJSONObject(jj).getInt("movie_id"));
                    movie.setEnglish_name(array.getJSONObject(jj).getString("englishName"));
                    movie.setPersian_name(array.getJSONObject(jj).getString("persianName"));
                    movie.setYear(array.getJSONObject(jj).getString("year"));
                    movie.setImdb_rate(array.getJSONObject(jj).getString("imdbRate"));
                    movie.setPack(array.getJSONObject(jj).getString("pack"));
                    movie.setHome_item(array.getJSONObject(jj).getString("homeItem"));
                    movie.setCover(array.getJSONObject(jj).getString("cover"));

                    movieRecommend.setmMovie(movie);
                    movieList.add(movieRecommend);
                }

                return movieList;
            } catch (Exception exception) {
                return null;
            }
        }
    }

    /**
     * Picks the action from the clicked item's runtime type; items of any other type do nothing.
     */
    private final class ItemViewClickedListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                  RowPresenter.ViewHolder rowViewHolder, Row row) {

            if (item instanceof Movie) {
                Movie movie = (Movie) item;
                Intent intent = new Intent(getActivity(), MovieActivity.class);
                intent.putExtra("movie_id", movie.getId());
                // Zero is sent as SelectedMovieDuration for a plain movie click.
                intent.putExtra("SelectedMovieDuration", 0);
                getActivity().startActivity(intent);
            } else if (item instanceof MovieRecommend) {
                MovieRecommend movieRecommend = (MovieRecommend) item;

                // resume from the watch history when this movie was already played
                for (MovieHistory movieHistory : movieHistories) {

                    // History entries are matched by movie id; the first match supplies its stored
                    // duration, and the return skips the zero-duration launch below.
                    if (movieHistory.getmMovie().getId() == movieRecommend.getmMovie().getId()) {
                        Intent intent = new Intent(getActivity(), MovieActivity.class);
                        intent.putExtra("movie_id", movieHistory.getmMovie());
                        intent.putExtra("SelectedMovieDuration", movieHistory.getmDuration());
                        getActivity().startActivity(intent);
                        return;
                    }

                }

                Intent intent = new Intent(getActivity(), MovieActivity.class);
                intent.putExtra("movie_id", movieRecommend.getmMovie().getId());
                intent.putExtra("SelectedMovieDuration", 0);
                getActivity().startActivity(intent);

            } else if (item instanceof AppDetail) {
                AppDetail appDetail = (AppDetail) item;

                // Launches the app whose package name the item holds, through the package
                // manager's launch intent.
                Intent LaunchIntent = getActivity().getApplicationContext().getPackageManager()
                        .getLaunchIntentForPackage(appDetail.getPackageName().toString());
                getActivity().startActivity(LaunchIntent);
            } else if (item instanceof Card) {
                Genre genre = new Genre();
                Card card = (Card) item;

                genre.setPname(card.getTitle());
                genre.setEname(card.getDescription());
                genre.setImage(card.getImageUrl());
                genre.setId(card.getId());
                // Rebuilds the genre from the card's fields, which GenreTask copied from the
                // original Genre, with code set to 1.
                genre.setCode(1);


                Intent intent = new Intent(getActivity(), GridExampleActivity.class);
                intent.putExtra("selectedgenre", genre);

                startActivity(intent);


            }

        }
    }

    /**
     * Resets mBackgroundUri on every selection so that items without a cover, such as genre cards,
     * fall back to the default background, then restarts the delay timer.
     */
    private final class ItemViewSelectedListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                   RowPresenter.ViewHolder rowViewHolder, Row row) {
            mBackgroundUri = "";

            if (item instanceof Movie) {
                mBackgroundUri = ((Movie) item).getCover();
            } else if (item instanceof MovieHistory) {
                mBackgroundUri = ((MovieHistory) item).getmMovie().getCover();
            } else if (item instanceof MovieRecommend) {
                mBackgroundUri = ((MovieRecommend) item).getmMovie().getCover();
            }

            startBackgroundTimer();
        }
    }

    /**
     * Runs on the Timer's thread, so it only posts the update to mHandler; updateBackground reads
     * mBackgroundUri when the post runs, not when the timer was scheduled.
     */
    private class UpdateBackgroundTask extends TimerTask {

        @Override
        public void run() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateBackground(mBackgroundUri);
                }
            });

        }
    }


}
