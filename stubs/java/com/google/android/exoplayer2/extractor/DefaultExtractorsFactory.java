// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, old 2.x API): not served by the registry
// (the served releases 2.14.2/2.19.1 dropped this API). Written from the callers in tsco.app.tv.shop;
// an argument of ExtractorMediaSource only (MediaPlayer does its own demuxing).
package com.google.android.exoplayer2.extractor;

public class DefaultExtractorsFactory {
}
