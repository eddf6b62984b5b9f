// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, old 2.x API): not served by the registry
// (the served releases 2.14.2/2.19.1 dropped this API). Written from the callers in tsco.app.tv.shop;
// a progressive source for one media file; only its uri is used.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public class ExtractorMediaSource implements MediaSource {
    /** Load-event listener type; kept so that a null listener argument compiles. No events are sent. */
    public interface EventListener {
    }

    private final Uri uri;

    public ExtractorMediaSource(Uri uri, DefaultDataSourceFactory dataSourceFactory,
            DefaultExtractorsFactory extractorsFactory, Handler eventHandler, EventListener eventListener) {
        this.uri = uri;
    }

    @Override
    public Uri getUri() {
        return uri;
    }
}
