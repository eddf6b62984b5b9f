/*
 * Robolectric tests of VODSearchActivity on a landscape TV-sized screen. Typing into the search
 * box fills the result RecyclerView, and clicking a result row starts MovieActivity with that
 * movie's id. The mic button first asks for RECORD_AUDIO; once that is granted it toggles
 * listening, which shows in its background drawable. A recognized phrase goes into the search box
 * and is searched like typed text. Each test gets a fresh activity after TestHost.backend(), and
 * TestHost.quiet() runs after each one.
 */
package tsco.app.tv.vod;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tsco.app.tv.R;
import tsco.app.tv.TestHost;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class VODSearchActivityTest {
    private VODSearchActivity a;

    @Before
    public void setUp() throws Exception {
        TestHost.backend();
        a = Robolectric.setupActivity(VODSearchActivity.class);
    }

    /** The titles of the result row, as laid out; null before any result arrived. */
    private List<String> results() {
        RecyclerView rv = a.findViewById(R.id.recycler_view_search_activity);
        // A missing adapter stands for "no answer yet", so a caller waiting for an empty list is
        // not satisfied before the first result comes back.
        if (rv.getAdapter() == null) return null;
        List<String> titles = new ArrayList<>();
        // Only the child views currently laid out are read, not the adapter's item count, so the
        // check matches what is on screen.
        for (int i = 0; i < rv.getChildCount(); i++) {
            titles.add(((TextView) rv.getChildAt(i).findViewById(R.id.text_movie_title)).getText().toString());
        }
        return titles;
    }

    private void search(String text, String... titles) {
        ((EditText) a.findViewById(R.id.item_search)).setText(text);
        // Waits until the laid-out titles equal the given ones in the same order. With no titles
        // the expected value is an empty list, which the null from results() never equals, so
        // search("zzz") passes only once an adapter is set with no rows laid out.
        TestHost.waitFor(() -> Arrays.asList(titles).equals(results()));
    }

    private int micBackground() {
        // getCreatedFromResId gives the drawable resource the background was inflated from, so it
        // can be compared with R.drawable ids.
        return shadowOf(a.findViewById(R.id.id_mic).getBackground()).getCreatedFromResId();
    }

    @After
    public void quiet() {
        TestHost.quiet();
    }

    @Test
    public void typedTextListsMatchingTitlesAndAClickOpensTheMovie() {
        search("in", "باد صحرا", "آخرین قطار", "پژواک کوه"); // Desert Wind, Last Train Home, Mountain Echo
        search("باغ", "باغ آبی");
        RecyclerView rv = a.findViewById(R.id.recycler_view_search_activity);
        rv.getChildAt(0).findViewById(R.id.item_movie).performClick();
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(MovieActivity.class.getName(), opened.getComponent().getClassName());
        // The second search leaves one row, and its click must carry that movie's id, 6, as the
        // movie_id extra.
        assertEquals(6, opened.getIntExtra("movie_id", -1));
        // A query with no matches must empty the row rather than keep the previous result.
        search("zzz");
    }

    @Test
    public void micAsksForPermissionThenTogglesListeningAndSearchesTheRecognizedText() {
        View mic = a.findViewById(R.id.id_mic);
        mic.performClick();
        // Without the permission, the first click only requests RECORD_AUDIO and leaves the idle
        // frame, so listening has not started.
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(a).getLastRequestedPermission().requestedPermissions);
        assertEquals(R.drawable.frame, micBackground());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // With the permission granted, the click starts listening; the recognizer intent must ask
        // for Persian ("fa"), and the next click stops it again.
        mic.performClick();
        assertEquals(R.drawable.fill_frame_limit1, micBackground());
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertEquals("fa", shadowOf(recognizer).getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        mic.performClick();
        assertEquals(R.drawable.frame, micBackground());

        // Listening is started again so that results can be delivered; a result puts the text into
        // the box, returns the mic to the idle frame and triggers a search.
        mic.performClick();
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("wind")));
        shadowOf(recognizer).triggerOnResults(results);
        assertEquals("wind", ((EditText) a.findViewById(R.id.item_search)).getText().toString());
        assertEquals(R.drawable.frame, micBackground());
        TestHost.waitFor(() -> Arrays.asList("باد صحرا").equals(results()));
    }

    @Test
    public void levelPicksTheFrameInStepsOfTwoDecibels() {
        // 10 dB and more keep the last frame
        float[] levels = {1.9f, 2f, 3.9f, 4f, 6f, 7.9f, 8f, 9.9f, 0f, 10f};
        // Frames step every 2 dB: below 2 gives limit1, 2 to under 4 gives limit2, 4 to under 6
        // gives limit3, 6 to under 8 gives limit4, and 8 to under 10 gives limit5; for example 7.9
        // gives limit4 and 8 gives limit5.
        int[] frames = {R.drawable.fill_frame_limit1, R.drawable.fill_frame_limit2, R.drawable.fill_frame_limit2,
                R.drawable.fill_frame_limit3, R.drawable.fill_frame_limit4, R.drawable.fill_frame_limit4,
                R.drawable.fill_frame_limit5, R.drawable.fill_frame_limit5, R.drawable.fill_frame_limit1,
                R.drawable.fill_frame_limit1};
        // No mic click comes first, so the test relies on a recognizer already existing after
        // setup.
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        for (int i = 0; i < levels.length; i++) {
            shadowOf(recognizer).triggerOnRmsChanged(levels[i]);
            assertEquals("level " + levels[i], frames[i], micBackground());
        }
    }
}
