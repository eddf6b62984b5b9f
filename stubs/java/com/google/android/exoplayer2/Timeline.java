// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, old 2.x API): not served by the registry
// (the served releases 2.14.2/2.19.1 dropped this API). Written from the callers in tsco.app.tv.shop;
// appears only in ExoPlayer.EventListener.onTimelineChanged, which this stand-in never calls.
package com.google.android.exoplayer2;

public class Timeline {
}
