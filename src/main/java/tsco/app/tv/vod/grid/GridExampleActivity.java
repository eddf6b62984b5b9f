/*
 * Lists one genre's movies in a four-column leanback grid. On a fresh start the activity adds
 * GridFragment, which reads the Genre from the activity's intent and sets up the grid, adapter and
 * click listener. If a genre came, it builds the genre URL from the "vod_unit" preference and
 * starts GenreMovieTask. The task downloads and parses a JSON array off the main thread and adds
 * the movies to the fragment's adapter in onPostExecute. Clicking a Movie opens MovieActivity for
 * that movie's id.
 */
package tsco.app.tv.vod.grid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.leanback.app.VerticalGridFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridPresenter;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import tsco.app.tv.vod.MovieActivity;
import tsco.app.tv.vod.cards.presenters.MediaMovieCardPresenter;
import tsco.app.tv.vod.models.Genre;
import tsco.app.tv.vod.models.Movie;

/**
 * Shows the movies of the genre passed in the "selectedgenre" extra as a grid; a click opens the
 * movie.
 */
public class GridExampleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, new GridFragment()).commit();
        }
    }

    public static class GridFragment extends VerticalGridFragment {
        private static final int NUM_COLUMNS = 4;
        /**
         * The adapter the grid shows. It is created in onCreate before the task starts, so
         * onPostExecute always finds it set.
         */
        private ArrayObjectAdapter mAdapter;

        /**
         * The framework needs a public no-argument constructor to recreate the fragment from saved
         * state.
         */
        public GridFragment() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Null when the extra is missing. That skips the title and the download below and
            // leaves the grid empty.
            Genre genre = (Genre) getActivity().getIntent().getSerializableExtra("selectedgenre");

            VerticalGridPresenter gridPresenter = new VerticalGridPresenter();
            gridPresenter.setNumberOfColumns(NUM_COLUMNS);
            setGridPresenter(gridPresenter);
            // Every card is 220 wide and 210 high, and false goes to the presenter as its
            // horizontal flag.
            mAdapter = new ArrayObjectAdapter(new MediaMovieCardPresenter(220, 210, false));
            setAdapter(mAdapter);

            setOnItemViewClickedListener(new OnItemViewClickedListener() {
                @Override
                public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                          RowPresenter.ViewHolder rowViewHolder, Row row) {
                    if (item instanceof Movie) {
                        Intent intent = new Intent(getActivity(), MovieActivity.class);
                        // Only the movie id travels, not the Movie object, and the duration extra
                        // is always the constant 0.
                        intent.putExtra("movie_id", ((Movie) item).getId());
                        intent.putExtra("SelectedMovieDuration", 0);
                        getActivity().startActivity(intent);
                    }
                }
            });

            if (genre != null) {
                setTitle(genre.getPname());
                SharedPreferences sharedPreferences =
                        getActivity().getSharedPreferences("vod_unit", Context.MODE_PRIVATE);
                // The path is appended directly, so the stored unit must end with a slash: unit
                // "U/" and genre 7 give "U/movies/findByGenre/7.json".
                String vod_unit = sharedPreferences.getString("vod_unit", "vod_unit");
                new GenreMovieTask().execute(vod_unit + "movies/findByGenre/" + genre.getId() + ".json");
            }
        }

        /**
         * The task is a non-static inner class: it writes into this fragment's mAdapter, so it
         * holds a reference to the fragment while it runs.
         */
        public class GenreMovieTask extends AsyncTask<String, Object, List<Movie>> {
            @Override
            protected void onPostExecute(List<Movie> movieList) {
                super.onPostExecute(movieList);
                // A failed request leaves the grid empty.
                if (movieList != null) {
                    // Inserting at index 0 puts the downloaded movies, in server order, ahead of
                    // anything already in the adapter.
                    mAdapter.addAll(0, movieList);
                }
            }

            @Override
            protected List<Movie> doInBackground(String... params) {
                try {
                    List<Movie> movieList = new ArrayList<>();
                    Request request = new Request.Builder().url(params[0]).build();
                    OkHttpClient client = new OkHttpClient();
                    // The body is read whatever the status code. An error body that is not a JSON
                    // array makes the JSONArray constructor throw, which ends in null.
                    com.squareup.okhttp.Response response = client.newCall(request).execute();
                    JSONArray array = new JSONArray(response.body().string());
                    // Parsed as a movie row of the home screen: one bad entry drops the whole list.
                    for (int jj = 0; jj < array.length(); jj++) {
                        // All seven keys are required: getInt and getString throw on a missing
                        // key, and id must be numeric.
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
                    // onPostExecute treats null, not an empty list, as failure.
                    return null;
                }
            }
        }
    }
}
