/*
 * Tests the VOD home screen, MediaActivity, against either TestHost's backend or a fake HttpServer
 * that records each requested path. The tests cover the center addresses kept in shared
 * preferences, the six rows with their items and headers, the selection background, navigation on
 * click, partial failure, the launcher app list, and the history and like card presenters. start()
 * rebuilds the activity and fragment fields, and row, items and list flatten adapters into strings
 * for comparison. Tests that create a fake server stop it in finally.
 */
package tsco.app.tv.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.FrameLayout;

import androidx.leanback.app.BackgroundManager;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Presenter;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import tsco.app.tv.R;
import tsco.app.tv.TestHost;
import tsco.app.tv.vod.adapters.IconHeaderItem;
import tsco.app.tv.vod.cards.presenters.HistoryCardPresenter;
import tsco.app.tv.vod.cards.presenters.LikeCardPresenter;
import tsco.app.tv.vod.cards.presenters.MainImageCardView;
import tsco.app.tv.vod.cards.presenters.MediaImageCardView;
import tsco.app.tv.vod.fragments.MediaFragment;
import tsco.app.tv.vod.models.AppDetail;
import tsco.app.tv.vod.models.Card;
import tsco.app.tv.vod.models.Movie;
import tsco.app.tv.vod.models.MovieHistory;
import tsco.app.tv.vod.models.MovieRecommend;
import tsco.app.tv.vod.utils.Utils;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class MediaActivityTest {
    /**
     * Replaced on every start(), so the helpers always read the most recently built screen.
     */
    private MediaActivity activity;
    private MediaFragment fragment;

    @After
    public void quiet() {
        TestHost.quiet();
    }

    @Test
    public void homeStoresCenterAddressesAndShowsRows() throws Exception {
        String url = TestHost.backend();
        // Clearing both stores first means the stored addresses can only come from the center's
        // answer in this test.
        prefs("vod_unit").edit().clear().commit();
        prefs("vod_shop").edit().clear().commit();
        start();
        // Each address is stored in a preferences file named after its key: the backend URL plus
        // "vod/" and "shop/".
        TestHost.waitFor(() -> (url + "vod/").equals(prefs("vod_unit").getString("vod_unit", null))
                && (url + "shop/").equals(prefs("vod_shop").getString("vod_shop", null)));

        start(); // the next start reads the unit the center gave
        // Six rows and a non-empty genre row mean every request has answered.
        TestHost.waitFor(() -> fragment.getAdapter().size() == 6 && !items("Genres").isEmpty());
        assertEquals("[درام/Drama, اکشن/Action, کمدی/Comedy]", items("Genres").toString());
        // Movie rows show the id alone when num_likes is null; User Ranking shows id:likes and
        // Recommended shows id:count.
        assertEquals("[5, 3, 2]", items("Latest").toString());
        assertEquals("[4, 5, 2, 6, 1, 3]", items("Top Rated").toString());
        assertEquals("[1, 2, 3, 4, 5, 6]", items("All Movies").toString());
        assertEquals("[3:45, 1:30, 2:12, 6:8, 5:3]", items("User Ranking").toString());
        assertEquals("[3:200, 1:120, 2:80, 5:60, 6:40, 4:15]", items("Recommended").toString());
        // Each header carries a Persian name and an icon created from the given drawable resource.
        assertHeader("Latest", "تازه‌ها", R.drawable.latest);
        assertHeader("Top Rated", "برترین‌ها", R.drawable.toprated);
        assertHeader("All Movies", "همه فیلم‌ها", R.drawable.allmovies);
        assertHeader("User Ranking", "رتبه بندی کاربران", R.drawable.userranking);

        // selecting a movie puts its (dimmed) cover behind the rows
        BackgroundManager background = BackgroundManager.getInstance(activity);
        // A drawable is already set before any selection, so the next wait has to watch its alpha
        // rather than its presence.
        TestHost.waitFor(() -> background.getDrawable() != null);
        ListRow latest = row("Latest");
        fragment.getOnItemViewSelectedListener().onItemSelected(null, latest.getAdapter().get(0), null, latest);
        TestHost.waitFor(() -> background.getDrawable().getAlpha() == 44);
    }

    @Test
    public void cardsAndSearchOpenTheirScreens() throws Exception {
        TestHost.backend();
        start();
        TestHost.waitFor(() -> row("Latest") != null && row("Recommended") != null);
        // The first Latest item is movie 5 and the first Recommended item is movie 3, matching the
        // orders checked in the test above.
        click(row("Latest"), 0);
        assertEquals(5, assertOpened(MovieActivity.class).getIntExtra("movie_id", -1));
        click(row("Recommended"), 0);
        assertEquals(3, assertOpened(MovieActivity.class).getIntExtra("movie_id", -1));

        // The title orb is the browse screen's search button.
        activity.findViewById(R.id.title_orb).performClick();
        assertOpened(VODSearchActivity.class);
    }

    @Test
    public void failedAnswersLeaveOutOnlyWhatFailed() throws Exception {
        // The server thread appends paths while the test thread reads them, hence a concurrent
        // list.
        List<String> asked = new CopyOnWriteArrayList<>();
        // Only four paths answer. The center gives a new vod_unit without vod_shop, the second
        // genre lacks its English name, image and code, and the popular entry is MOVIE with id
        // renamed to movie_id plus homeItem and count 7.
        HttpServer fake = TestHost.fake(Map.of(
                "/center.json", "{\"vod_unit\":\"http://changed/\"}",
                "/vod/genres/all.json", "[{\"id\":1,\"pname\":\"درام\",\"ename\":\"Drama\",\"image\":\"x\",\"code\":1},"
                        + "{\"id\":2,\"pname\":\"اکشن\"}]",
                "/vod/movies/all.json", "[" + MOVIE + "]",
                "/vod/movies/popular/get.json", "[" + MOVIE.replace("\"id\"", "\"movie_id\"")
                        .replace("}", ",\"homeItem\":\"x\",\"count\":7}") + "]"), asked);
        String url = "http://127.0.0.1:" + fake.getAddress().getPort() + "/";
        // All three addresses point at the fake, so every request of this start reaches it.
        prefs("vod_center").edit().putString("vod_center", url + "center.json").commit();
        prefs("vod_unit").edit().putString("vod_unit", url + "vod/").commit();
        prefs("vod_shop").edit().putString("vod_shop", url + "shop/").commit();
        try {
            start();
            // the tasks run one after another: once the last row is in, every row has had its answer
            TestHost.waitFor(() -> row("Recommended") != null);
            // Sorting the English header names makes the check independent of the order in which
            // rows arrive.
            assertEquals("[All Movies, Genres, Recommended]", list(fragment.getAdapter()).stream()
                    .map(r -> ((IconHeaderItem) ((ListRow) r).getHeaderItem()).getmEname()).sorted().collect(Collectors.toList()).toString());
            // The incomplete second genre is left out while the complete first one remains.
            assertEquals("[درام/Drama]", items("Genres").toString());
            // Movie 9 from MOVIE with the count of 7 given in the popular answer.
            assertEquals("[9:7]", items("Recommended").toString());

            // a center answer without vod_shop stores nothing
            AtomicBoolean done = new AtomicBoolean();
            // This runs after every task already queued on the serial executor, so once done is
            // set the center request has been handled.
            AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
            TestHost.waitFor(done::get);
            assertTrue(asked.contains("/center.json"));
            // The center named a changed vod_unit but no vod_shop, and neither stored address
            // changed.
            assertEquals(url + "vod/", prefs("vod_unit").getString("vod_unit", null));
            assertEquals(url + "shop/", prefs("vod_shop").getString("vod_shop", null));
            // An unknown drawable name gives null.
            assertNull(Utils.getImage(activity, "no_such_icon"));
        } finally {
            fake.stop(0);
        }
    }

    @Test
    public void loadAppsListsLauncherActivities() throws Exception {
        TestHost.backend();
        start();
        // loadApps fills a static list read through getApps; only this app's own launcher entry is
        // found, with its label, package and icon.
        activity.loadApps();
        List<AppDetail> apps = MediaActivity.getApps();
        assertEquals(1, apps.size());
        assertEquals(activity.getString(R.string.app_name), apps.get(0).getName());
        assertEquals("tsco.app.tv", apps.get(0).getPackageName());
        assertTrue(apps.get(0).getIcon() != null);
    }

    @Test
    public void historyCardShowsTitleMinutesAndHomeImage() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        // An empty map; the fake serves only to record which paths are requested.
        HttpServer fake = TestHost.fake(Map.of(), asked);
        try {
            TestHost.backend();
            start();
            MovieHistory history = history("pack", "بندر خاموش", 25);
            // The home image URL points at the fake, so the card's image request shows up in
            // asked.
            history.getmMovie().setHome_item("http://127.0.0.1:" + fake.getAddress().getPort() + "/home1.png");

            HistoryCardPresenter presenter = new HistoryCardPresenter(220, 210, false);
            Presenter.ViewHolder holder = presenter.onCreateViewHolder(new FrameLayout(activity));
            presenter.onBindViewHolder(holder, history);
            MainImageCardView card = (MainImageCardView) holder.view;
            assertEquals("بندر خاموش", card.getTitleText().toString());
            // The duration in minutes follows the Persian text, with a leading space.
            assertEquals(" دقیقه ی 25", card.getContentText().toString());
            // The image is fetched asynchronously after binding, so the test polls for the
            // request.
            TestHost.waitFor(() -> asked.contains("/home1.png"));

            // the card, recycled for an entry whose movie has no pack, shows that entry
            presenter.onUnbindViewHolder(holder);
            presenter.onBindViewHolder(holder, history(null, "باد صحرا", 40));
            assertEquals("باد صحرا", card.getTitleText().toString());
            assertEquals(" دقیقه ی 40", card.getContentText().toString());
        } finally {
            fake.stop(0);
        }
    }

    @Test
    public void likeCardShowsTheBoundMovieAndLosesItsFocusBackground() throws Exception {
        TestHost.backend();
        start();
        LikeCardPresenter presenter = new LikeCardPresenter(220, 210, false);
        Presenter.ViewHolder holder = presenter.onCreateViewHolder(new FrameLayout(activity));
        MediaImageCardView card = (MediaImageCardView) holder.view;
        // Focus swaps the background: the steps_selected_withoutborder drawable while focused, a
        // ColorDrawable once focus is lost.
        card.getOnFocusChangeListener().onFocusChange(card, true);
        assertEquals(R.drawable.steps_selected_withoutborder, shadowOf(card.getBackground()).getCreatedFromResId());
        card.getOnFocusChangeListener().onFocusChange(card, false);
        assertTrue(card.getBackground() instanceof ColorDrawable);

        // Bind and unbind first, so the next bind checks that a recycled holder shows only the new
        // movie.
        presenter.onBindViewHolder(holder, history("pack", "بندر خاموش", 0).getmMovie());
        presenter.onUnbindViewHolder(holder);
        Movie plain = history(null, "باد صحرا", 0).getmMovie();
        // Overrides the 30 likes that history() sets, so the content text must show 12.
        plain.setNum_likes(12);
        presenter.onBindViewHolder(holder, plain); // recycled for a movie with no pack
        assertEquals("باد صحرا", card.getTitleText().toString());
        assertEquals("12 بار پسندیده شد ", card.getContentText().toString());
    }

    /**
     * Builds a history entry whose movie has the given Persian name and pack (null allowed), 30
     * likes, and the given duration in minutes.
     */
    private static MovieHistory history(String pack, String name, int minutes) {
        Movie movie = new Movie();
        movie.setPersian_name(name);
        movie.setPack(pack);
        movie.setNum_likes(30);
        MovieHistory history = new MovieHistory();
        history.setmMovie(movie);
        history.setmDuration(minutes);
        return history;
    }

    /**
     * One movie with id 9, served by the all-movies path and, reshaped, by the popular path.
     */
    private static final String MOVIE = "{\"id\":9,\"englishName\":\"E\",\"persianName\":\"پ\",\"year\":\"2000\","
            + "\"imdbRate\":\"7\",\"pack\":\"x\",\"cover\":\"x\"}";

    private void start() {
        // setup() runs the activity through its lifecycle to a visible state before the fragment
        // is looked up by R.id.media_fragment.
        activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        fragment = (MediaFragment) activity.getFragmentManager().findFragmentById(R.id.media_fragment);
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Finds a row by its header's English name and returns null while it is absent, which the
     * waits rely on.
     */
    private ListRow row(String english) {
        for (Object r : list(fragment.getAdapter())) {
            if (english.equals(((IconHeaderItem) ((ListRow) r).getHeaderItem()).getmEname())) return (ListRow) r;
        }
        return null;
    }

    /** The row's items, each as the user reads it: genre name/English name, movie id[:likes], recommended id:count. */
    private List<String> items(String english) {
        return list(row(english).getAdapter()).stream()
                .map(o -> {
                    if (o instanceof Card) return ((Card) o).getTitle() + "/" + ((Card) o).getDescription();
                    if (o instanceof MovieRecommend) {
                        return ((MovieRecommend) o).getmMovie().getId() + ":" + ((MovieRecommend) o).getmNumFilm();
                    }
                    Movie m = (Movie) o;
                    // A null num_likes leaves the id bare, so Latest reads as [5, 3, 2].
                    return m.getId() + (m.getNum_likes() == null ? "" : ":" + m.getNum_likes());
                }).collect(Collectors.toList());
    }

    /**
     * Copies an adapter's items by index, since ObjectAdapter has no list view of its own.
     */
    private static List<Object> list(ObjectAdapter adapter) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < adapter.size(); i++) list.add(adapter.get(i));
        return list;
    }

    private void assertHeader(String english, String persian, int icon) {
        IconHeaderItem header = (IconHeaderItem) row(english).getHeaderItem();
        assertEquals(persian, header.getmPname());
        Drawable drawable = header.getDrawableIcon();
        // The shadow reports which resource the drawable was created from.
        assertEquals(icon, shadowOf(drawable).getCreatedFromResId());
    }

    private void click(ListRow row, int index) {
        // Clicks the item at index in the given row; the view holders are passed as null.
        fragment.getOnItemViewClickedListener().onItemClicked(null, row.getAdapter().get(index), null, row);
    }

    private Intent assertOpened(Class<?> screen) {
        // Consumes the next started intent and returns it so callers can check its extras.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
