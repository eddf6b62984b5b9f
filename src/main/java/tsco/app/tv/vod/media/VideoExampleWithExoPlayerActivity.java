/*
 * Plays one video from the intent in a leanback VideoFragment, driven by VideoMediaPlayerGlue over
 * a MediaPlayerAdapter. onCreate takes the title, link and start position from a Movie, or else
 * from an Episode. It then attaches the fragment at once, hosts the glue on it and registers a
 * one-shot prepared callback that seeks. Last, it asks the glue to play once prepared; onPause
 * pauses the glue.
 */
package tsco.app.tv.vod.media;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;

import androidx.leanback.app.VideoFragment;
import androidx.leanback.app.VideoFragmentGlueHost;
import androidx.leanback.media.MediaPlayerAdapter;
import androidx.leanback.media.PlaybackGlue;

import tsco.app.tv.vod.MovieActivity;
import tsco.app.tv.vod.models.Episode;
import tsco.app.tv.vod.models.Movie;

/**
 * Plays the link_720 of the movie (extra MOVIE, resuming at the minute MOVIE_DURATION, the
 * watch history's duration) or of the episode (extra EPISODE) in a leanback VideoFragment.
 */
public class VideoExampleWithExoPlayerActivity extends Activity {

    /**
     * Kept in a field so onPause can reach it; it is null only before onCreate sets it.
     */
    VideoMediaPlayerGlue<MediaPlayerAdapter> glue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String title = null;
        String link = null;
        long position = 0;
        Movie movie = (Movie) getIntent().getSerializableExtra(MovieActivity.MOVIE);
        Episode episode = (Episode) getIntent().getSerializableExtra(MovieActivity.EPISODE);
        if (movie != null) {
            title = movie.getPersian_name();
            link = movie.getLink_720();
            // Read through get, so a missing or non-Integer value is ignored and playback starts
            // at 0. A value of 12 gives 12 × 60000 = 720000 ms.
            Object duration = getIntent().getExtras().get(MovieActivity.MOVIE_DURATION);
            if (duration instanceof Integer) {
                position = (Integer) duration * DateUtils.MINUTE_IN_MILLIS;
            }
        } else if (episode != null) {
            title = episode.getTitle();
            link = episode.getLink_720();
        }

        VideoFragment fragment = new VideoFragment();
        getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // Runs the add now, so the fragment exists before VideoFragmentGlueHost wraps it.
        getFragmentManager().executePendingTransactions();

        glue = new VideoMediaPlayerGlue<>(this, new MediaPlayerAdapter(this), true);
        glue.setHost(new VideoFragmentGlueHost(fragment));
        glue.setTitle(title);
        if (link != null) {
            // With no link, neither extra matched and the glue gets no data source.
            glue.getPlayerAdapter().setDataSource(Uri.parse(link));
        }

        // Added before playWhenPrepared so the seek runs before playback starts; it runs once.
        final long resumePosition = position;
        glue.addPlayerCallback(new PlaybackGlue.PlayerCallback() {
            @Override
            public void onPreparedStateChanged(PlaybackGlue playbackGlue) {
                if (playbackGlue.isPrepared()) {
                    playbackGlue.removePlayerCallback(this);
                    glue.seekTo(resumePosition);
                }
            }
        });
        glue.playWhenPrepared();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (glue != null) {
            glue.pause();
        }
    }
}
