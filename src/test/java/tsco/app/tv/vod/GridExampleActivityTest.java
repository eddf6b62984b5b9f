/*
 * Drives the path from the VOD home screen to a genre's movie grid and on to a movie's details,
 * against the backend URL that TestHost.backend() returns. It starts MediaActivity and waits for
 * the genre row to fill. It clicks a genre card, replays the captured intent into a fresh
 * GridExampleActivity, then clicks a movie in the grid and checks the details intent.
 */
package tsco.app.tv.vod;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import tsco.app.tv.R;
import tsco.app.tv.TestHost;
import tsco.app.tv.vod.fragments.MediaFragment;
import tsco.app.tv.vod.grid.GridExampleActivity;
import tsco.app.tv.vod.models.Card;
import tsco.app.tv.vod.models.Genre;
import tsco.app.tv.vod.models.Movie;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class GridExampleActivityTest {

    @After
    public void quiet() {
        TestHost.quiet();
    }

    @Test
    public void genreCardOpensItsMoviesAndAMovieOpensDetails() throws Exception {
        TestHost.backend();
        MediaActivity home = Robolectric.buildActivity(MediaActivity.class).setup().get();
        MediaFragment media = (MediaFragment) home.getFragmentManager().findFragmentById(R.id.media_fragment);
        ListRow genres = (ListRow) media.getAdapter().get(0); // the genre row is always first
        // The genre row fills asynchronously, so the test polls until all three cards are in
        // before reading the card at index 1.
        TestHost.waitFor(() -> genres.getAdapter().size() == 3);
        Card action = (Card) genres.getAdapter().get(1);
        assertEquals("Action", action.getDescription());
        // The listener is called directly with the card and its row; the view holders are passed
        // as null.
        media.getOnItemViewClickedListener().onItemClicked(null, action, null, genres);

        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(GridExampleActivity.class.getName(), intent.getComponent().getClassName());
        // The genre travels as a Serializable extra under "selectedgenre"; the Action card maps to
        // genre id 2.
        assertEquals(2, ((Genre) intent.getSerializableExtra("selectedgenre")).getId());
        // Building the grid from the captured intent gives it exactly the extras the home screen
        // sent.
        GridExampleActivity grid = Robolectric.buildActivity(GridExampleActivity.class, intent).setup().get();
        GridExampleActivity.GridFragment fragment = (GridExampleActivity.GridFragment)
                grid.getFragmentManager().findFragmentById(android.R.id.content);
        ObjectAdapter movies = fragment.getAdapter();
        TestHost.waitFor(() -> movies.size() > 0);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < movies.size(); i++) ids.add(((Movie) movies.get(i)).getId());
        // Genre 2 yields movies 2 and 5 in that order, so index 1 below is movie 5.
        assertEquals(List.of(2, 5), ids);

        // The row argument is null here; only the clicked movie decides the details intent, which
        // carries movie_id 5.
        fragment.getOnItemViewClickedListener().onItemClicked(null, movies.get(1), null, null);
        Intent details = shadowOf(grid).getNextStartedActivity();
        assertEquals(MovieActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(5, details.getIntExtra("movie_id", -1));
    }
}
