/*
 * Tests the path from MovieActivity's play button into VideoExampleWithExoPlayerActivity. play()
 * opens a movie with a duration extra, waits for its title and returns the intent that the click
 * started. player() builds the player activity from such an intent, fires the surface callbacks
 * itself and waits until the glue is prepared and playing. The tests then check the data source,
 * the start position taken from the watch history, the like and dislike actions, and repeat.
 */
package tsco.app.tv.vod.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import androidx.leanback.app.VideoFragment;

import androidx.leanback.widget.Action;
import androidx.leanback.widget.ObjectAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import tsco.app.tv.R;
import tsco.app.tv.TestHost;
import tsco.app.tv.vod.MovieActivity;
import tsco.app.tv.vod.models.Movie;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class VideoPlayerTest {
    private String video;

    @Before
    public void setUp() throws Exception {
        // The sample file URL is built on the base URL that TestHost.backend() returns, and every
        // movie's link is expected to resolve to it.
        video = TestHost.backend() + "files/sample.mp4";
        // the stand-in's user, whose history holds movie 1 at minute 25 and movie 2 at minute 40
        RuntimeEnvironment.getApplication().getSharedPreferences("UserPhone", Context.MODE_PRIVATE).edit()
                .putString("phone", "09120000000").commit();
    }

    /** Opens the movie as the home screen does, with a start position, and clicks play. */
    private Intent play(int movieId, String title) {
        Context app = RuntimeEnvironment.getApplication();
        // A duration of 300 goes in with the movie id; the test without a history entry expects it
        // passed on unchanged.
        Intent intent = new Intent(app, MovieActivity.class).putExtra("movie_id", movieId)
                .putExtra(MovieActivity.MOVIE_DURATION, 300);
        MovieActivity a = Robolectric.buildActivity(MovieActivity.class, intent).setup().get();
        TextView titleView = a.findViewById(R.id.title);
        // The title appears only once the movie's details have loaded, so play is clicked after
        // the data is there.
        TestHost.waitFor(() -> titleView.getText().toString().equals(title));
        a.findViewById(R.id.play).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    private static VideoExampleWithExoPlayerActivity player(Intent intent) {
        VideoExampleWithExoPlayerActivity p =
                Robolectric.buildActivity(VideoExampleWithExoPlayerActivity.class, intent).setup().get();
        // The host has no display: the player's surface is reported created as a device would.
        SurfaceView surface = ((VideoFragment) p.getFragmentManager().findFragmentById(android.R.id.content)).getSurfaceView();
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // Waiting for both prepared and playing means callers read a running player, not one still
        // preparing.
        TestHost.waitFor(() -> p.glue.isPrepared() && p.glue.isPlaying());
        return p;
    }

    @After
    public void quiet() {
        TestHost.quiet();
    }

    @Test
    public void playOpensThePlayerOnTheMovieFromTheHistoryPosition() {
        Intent intent = play(1, "بندر خاموش");
        assertEquals(VideoExampleWithExoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, (int) ((Movie) intent.getSerializableExtra(MovieActivity.MOVIE)).getId());

        // Every source reports 3,600,000 ms (one hour), so a resume point at minute 25 lies inside
        // the video.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        VideoExampleWithExoPlayerActivity p = player(intent);
        assertEquals(DataSource.toDataSource(video),
                shadowOf(p.glue.getPlayerAdapter().getMediaPlayer()).getDataSource());
        long position = p.glue.getCurrentPosition(); // 25:00, and what has played since
        // 25 minutes is 1,500,000 ms; the check allows up to 1,501,000, which is under one second
        // of playback after the seek.
        assertTrue(position >= 25 * 60_000 && position < 25 * 60_000 + 1000);
    }

    @Test
    public void withoutHistoryEntryPlayResumesFromTheStartPosition() {
        Intent intent = play(6, "باغ آبی");
        // Movie 6 has no history entry, so the started intent keeps the 300 given in play().
        assertEquals(300, intent.getIntExtra(MovieActivity.MOVIE_DURATION, -1));
    }

    /**
     * Builds the player straight from a hand-made Movie with only a name and a 720 link, skipping
     * MovieActivity and any history lookup.
     */
    private VideoExampleWithExoPlayerActivity playerOnSample() {
        Movie movie = new Movie();
        movie.setPersian_name("نمونه");
        movie.setLink_720(video);
        return player(new Intent(RuntimeEnvironment.getApplication(), VideoExampleWithExoPlayerActivity.class)
                .putExtra(MovieActivity.MOVIE, movie));
    }

    @Test
    public void likeAndDislikeExcludeEachOtherAndToast() {
        VideoMediaPlayerGlue<?> glue = playerOnSample().glue;
        ObjectAdapter actions = glue.getControlsRow().getSecondaryActionsAdapter();
        // The secondary actions are used by index: 0 is like, 1 is dislike and 2 is repeat.
        glue.onActionClicked((Action) actions.get(0));
        assertTrue(glue.isLike());
        assertEquals("پسندیدید", ShadowToast.getTextOfLatestToast());
        glue.onActionClicked((Action) actions.get(1));
        assertTrue(glue.isDislike());
        assertFalse(glue.isLike());
        assertEquals("نپسندیدید", ShadowToast.getTextOfLatestToast());
        // Liking again after a dislike must clear the dislike, so at most one of the two is set.
        glue.onActionClicked((Action) actions.get(0));
        assertFalse(glue.isDislike());
    }

    @Test
    public void repeatReplaysFromTheStartAtTheEnd() {
        VideoMediaPlayerGlue<?> glue = playerOnSample().glue;
        glue.onActionClicked((Action) glue.getControlsRow().getSecondaryActionsAdapter().get(2));
        // the sample lasts 1000 ms on the host
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        TestHost.waitFor(() -> glue.isPlaying());
        // A position under 1000 ms after passing the sample's end shows that playback started over
        // rather than staying at the end.
        assertTrue(glue.getCurrentPosition() < 1000);
    }
}
