package tsco.app.tv.vod.media;

import androidx.leanback.media.PlaybackTransportControlGlue;

/**
 * Seek helper of the player glue.
 */
public class PlaybackSeekDiskDataProvider {

    /**
     * Moves the glue's playback to the position, in milliseconds.
     */
    public static void setDemoSeekProvider(PlaybackTransportControlGlue glue, long position) {
        glue.seekTo(position);
    }
}
