/*
 * Tests MovieActivity, the details screen, against TestHost's backend: its fields, the recommender
 * row of popular titles, switching on click, the series to seasons to episodes path with back
 * navigation, per-holder binding, and how often failed lists are requested again. The static
 * helpers open, openSeries, text, row and click read the screen through the recommender
 * RecyclerView and are package-visible for other tests. The backend starts before each test, and
 * vod_unit is rewritten mid-test to send requests to a fake server that answers nothing.
 */
package tsco.app.tv.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import tsco.app.tv.R;
import tsco.app.tv.TestHost;
import tsco.app.tv.vod.adapters.EpisodeAdapter;
import tsco.app.tv.vod.adapters.SeasonAdapter;
import tsco.app.tv.vod.models.Episode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class MovieActivityTest {

    @Before
    public void setUp() throws Exception {
        TestHost.backend();
    }

    /**
     * The movie to show is passed as the movie_id extra.
     */
    static MovieActivity open(int movieId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieActivity.class).putExtra("movie_id", movieId);
        return Robolectric.buildActivity(MovieActivity.class, intent).setup().get();
    }

    /** The series, reached from another title's popular row, with its seasons listed. */
    static MovieActivity openSeries() {
        // The series is reached by clicking its title in movie 1's popular row; the wait ends once
        // its seasons are listed and its like rate reads 90.
        MovieActivity a = open(1);
        TestHost.waitFor(() -> row(a).contains("شهر روشنایی"));
        click(a, "شهر روشنایی", R.id.item_movie);
        TestHost.waitFor(() -> row(a).equals(SEASONS) && text(a, R.id.likeRate).equals("90"));
        return a;
    }

    static final List<String> SEASONS = Arrays.asList("فصل اول", "فصل دوم");

    static String text(Activity a, int id) {
        // Trimmed, so padding in the layout does not affect comparisons.
        return ((TextView) a.findViewById(id)).getText().toString().trim();
    }

    /** The titles of the items in the recommender row, as laid out. */
    static List<String> row(Activity a) {
        // Each child contributes whichever of the three title views it has, so one helper reads
        // movie, season and episode rows. Only laid-out children are counted.
        RecyclerView rv = a.findViewById(R.id.recommender);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            for (int id : new int[]{R.id.text_movie_title, R.id.text_season_title, R.id.text_episode_title}) {
                TextView t = rv.getChildAt(i).findViewById(id);
                if (t != null) titles.add(t.getText().toString());
            }
        }
        return titles;
    }

    static void click(Activity a, String title, int itemId) {
        RecyclerView rv = a.findViewById(R.id.recommender);
        List<String> titles = row(a);
        // Relies on each child giving exactly one title, so a title's index in row() is its child
        // position.
        rv.getChildAt(titles.indexOf(title)).findViewById(itemId).performClick();
    }

    @After
    public void quiet() {
        TestHost.quiet();
    }

    @Test
    public void movieShowsDetailsAndPopularRowAndSwitchesOnClick() {
        MovieActivity a = open(1);
        // Popular by views; the clip (type 6) is left out.
        List<String> popular = Arrays.asList("شهر روشنایی", "بندر خاموش", "باد صحرا", "باغ آبی", "آخرین قطار");
        // The row, the like rate and the cover each arrive separately, so all three are awaited
        // together.
        TestHost.waitFor(() -> row(a).equals(popular) && text(a, R.id.likeRate).equals("75")
                && ((ImageView) a.findViewById(R.id.cover)).getDrawable() != null);
        assertEquals("بندر خاموش", text(a, R.id.title));
        assertEquals("سال تولید: 2015", text(a, R.id.year));
        assertEquals("ماجرای یک ماهیگیر پیر در بندری آرام.", text(a, R.id.info));
        assertEquals("7.8", text(a, R.id.imdbRate));
        assertEquals(View.VISIBLE, a.findViewById(R.id.play).getVisibility());

        click(a, "باد صحرا", R.id.item_movie);
        // 12 likes of 20 votes: the like rate is the clicked movie's.
        TestHost.waitFor(() -> text(a, R.id.likeRate).equals("60") && row(a).equals(popular));
        assertEquals("باد صحرا", text(a, R.id.title));
        assertEquals("سال تولید: 2018", text(a, R.id.year));
        assertEquals("6.9", text(a, R.id.imdbRate));
    }

    @Test
    public void emptyImdbRateShowsDashAndNoLikesShowZero() {
        MovieActivity a = open(4);
        // The like rate is awaited to be non-empty before its value is read.
        TestHost.waitFor(() -> text(a, R.id.title).equals("آخرین قطار") && !text(a, R.id.likeRate).isEmpty());
        assertEquals("-", text(a, R.id.imdbRate));
        assertEquals("0", text(a, R.id.likeRate));
    }

    @Test
    public void seriesListsSeasonsThenEpisodesAndBackReturnsToTheSeries() {
        MovieActivity a = openSeries();
        assertEquals("شهر روشنایی", text(a, R.id.title));
        // A series itself has no play button.
        assertEquals(View.GONE, a.findViewById(R.id.play).getVisibility());

        click(a, "فصل اول", R.id.item_season);
        // Clicking a season replaces the season list with that season's episodes.
        TestHost.waitFor(() -> row(a).equals(Arrays.asList("ورود به شهر", "همسایه‌ها", "شب جشن")));
        assertEquals("فصل اول", text(a, R.id.title));
        assertEquals("آغاز داستان خانواده‌ها.", text(a, R.id.info));

        click(a, "همسایه‌ها", R.id.item_episode);
        // The clicked episode leaves the row, and the other two remain.
        TestHost.waitFor(() -> row(a).equals(Arrays.asList("ورود به شهر", "شب جشن")));
        assertEquals("همسایه‌ها", text(a, R.id.title));
        assertEquals("فصل  1", text(a, R.id.year));
        assertEquals("آشنایی با همسایه‌ها.", text(a, R.id.info));
        View play = a.findViewById(R.id.play);
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        Intent player = shadowOf(a).getNextStartedActivity();
        // Play starts a screen with the Episode under MovieActivity.EPISODE; the clicked episode
        // has id 2.
        assertEquals(2, (int) ((Episode) player.getSerializableExtra(MovieActivity.EPISODE)).getId());

        // The first back returns from the episode to the series without finishing, and the second
        // back finishes the activity.
        a.onBackPressed();
        TestHost.waitFor(() -> text(a, R.id.title).equals("شهر روشنایی") && row(a).equals(SEASONS));
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void eachRowShowsAndSelectsItsOwnSeasonOrEpisode() {
        MovieActivity a = openSeries();
        RecyclerView rv = a.findViewById(R.id.recommender);
        SeasonAdapter seasons = (SeasonAdapter) rv.getAdapter();
        // Two holders are made and only the first is bound, at position 1, so its click must
        // select the second season, not whatever the later holder holds.
        SeasonAdapter.MyViewHolder second = seasons.onCreateViewHolder(rv, 0);
        seasons.onCreateViewHolder(rv, 0); // a row made later
        seasons.onBindViewHolder(second, 1);
        second.item_season.performClick();
        // The row now shows the second season's episodes.
        TestHost.waitFor(() -> row(a).equals(Arrays.asList("بازگشت", "راز قدیمی")));
        assertEquals("فصل دوم", text(a, R.id.title));

        EpisodeAdapter episodes = (EpisodeAdapter) rv.getAdapter();
        EpisodeAdapter.MyViewHolder first = episodes.onCreateViewHolder(rv, 0);
        EpisodeAdapter.MyViewHolder later = episodes.onCreateViewHolder(rv, 0);
        episodes.onBindViewHolder(first, 0);
        // Only the bound holder loads a cover; the holder made later stays empty.
        TestHost.waitFor(() -> first.cover.getDrawable() != null);
        assertNull(later.cover.getDrawable());
    }

    @Test
    public void failedListsAreAskedForAgainAFewTimesOnly() throws Exception {
        // up is the backend's VOD address, and down points at the fake, which answers nothing.
        String up = TestHost.backend() + "vod/";
        List<String> asked = new CopyOnWriteArrayList<>();
        HttpServer fake = TestHost.fake(Map.of(), asked);
        String down = "http://127.0.0.1:" + fake.getAddress().getPort() + "/vod/";
        try {
            MovieActivity a = openSeries();
            click(a, "فصل اول", R.id.item_season);
            TestHost.waitFor(() -> row(a).size() == 3);
            // The next request goes to whichever address vod_unit holds at that moment.
            unit(down);
            click(a, "همسایه‌ها", R.id.item_episode);
            // A failed episode list is requested four times in all and then no more.
            assertAsked(asked, "/vod/series/getEpisodes/1.json", 4);

            unit(up);
            a.onBackPressed();
            TestHost.waitFor(() -> row(a).equals(SEASONS));
            unit(down);
            click(a, "فصل دوم", R.id.item_season); // no episode selected: not asked again
            assertAsked(asked, "/vod/series/getEpisodes/2.json", 1);

            unit(up);
            MovieActivity b = open(1);
            TestHost.waitFor(() -> row(b).contains("باد صحرا"));
            unit(down);
            click(b, "باد صحرا", R.id.item_movie);
            // A failed popular list is likewise requested four times in all.
            assertAsked(asked, "/vod/movies/popular/get.json", 4);
        } finally {
            fake.stop(0);
        }
    }

    private static void unit(String url) {
        // Rewrites the stored VOD address that the app reads for its next request.
        RuntimeEnvironment.getApplication().getSharedPreferences("vod_unit", Context.MODE_PRIVATE).edit().putString("vod_unit", url).commit();
    }

    /** The path is asked for the given number of times, and no more once the app has settled. */
    private static void assertAsked(List<String> asked, String path, int times) {
        // Waits until the count is reached, lets the app run a while longer, then requires the
        // exact count, so any extra request fails the test.
        TestHost.waitFor(() -> Collections.frequency(asked, path) >= times);
        TestHost.settle(500);
        assertEquals(times, Collections.frequency(asked, path));
    }
}
