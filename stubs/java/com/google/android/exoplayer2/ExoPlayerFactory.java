// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, old 2.x API): not served by the registry
// (the served releases 2.14.2/2.19.1 dropped this API). Written from the callers in tsco.app.tv.shop;
// builds the MediaPlayer-backed SimpleExoPlayer; selector and load control carry no settings here.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context, DefaultTrackSelector trackSelector,
            DefaultLoadControl loadControl) {
        return new SimpleExoPlayer(context);
    }
}
