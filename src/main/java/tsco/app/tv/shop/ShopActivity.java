/*
 * A shop screen for TV that shows tab fragments in one container and owns a single video player
 * that those fragments share. onCreate reads the starting selection from the launch intent and
 * binds the views, then init builds the player. init links the player's buffering and ended states
 * to a loading spinner and a registered finish callback, maps top-bar clicks to fragment swaps,
 * and commits the product fragment as the first tab. Fragments start playback through setUpVideo.
 * A fragment must register through setOnVideoFinished before any video ends, because the ended
 * branch calls that callback directly. The player is stopped on back press and on some tab
 * switches, and it is released in onDestroy.
 */
package tsco.app.tv.shop;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import tsco.app.tv.R;
import tsco.app.tv.shop.ui.common_ui.topbar.TopBar;
import tsco.app.tv.shop.ui.fragment.tabs.NotImplementedFragment;
import tsco.app.tv.shop.ui.fragment.tabs.feature.FeatureFragment;
import tsco.app.tv.shop.ui.fragment.tabs.product.OnVideoFinished;
import tsco.app.tv.shop.ui.fragment.tabs.product.ProductFragment;
import tsco.app.tv.shop.utils.animation.LayoutParamsUtils;

public class ShopActivity extends AppCompatActivity {

    public ImageView bgProductSurface;
    public ImageView bgImageView;
    public ImageView homeLeftBg;
    public TopBar topBar;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    public LayoutParamsUtils layoutParamsUtils;
    public int currentItemId = -1;
    /**
     * Set to true only when the features tab is chosen, and never reset within this class.
     */
    public boolean shouldContinue = false;
    private ImageView loadingView;
    /**
     * Stays at its default of 1 when the activity is recreated from saved state, because the
     * intent is read only on a fresh start.
     */
    public int shopLinkFromIntent = 1;

    public SimpleExoPlayerView styledPlayerView;
    public SimpleExoPlayer exoPlayer;
    private OnVideoFinished onVideoFinished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                shopLinkFromIntent = 1;
            } else {
                // Bundle.getInt returns 0 when the "selected_item" key is absent, so extras
                // without that key give 0, not 1.
                shopLinkFromIntent = extras.getInt("selected_item");
            }
        }
        // The layout must be inflated before the findViewById calls below, and init needs
        // styledPlayerView already bound because it attaches the player to it.
        setContentView(R.layout.activity_shop2);
        styledPlayerView =  findViewById(R.id.exoplayer_view);
        bgProductSurface = findViewById(R.id.bg_rec);
        bgImageView = findViewById(R.id.image_view);
        homeLeftBg = findViewById(R.id.home_left_bg);
        init();
    }

    //plays the given video link
    public void setUpVideo(String videoLink) {
        Uri uri = Uri.parse(videoLink);
        playVideo(uri);
        // Keeps the player view out of focus navigation, so remote-control focus stays on the
        // other controls.
        styledPlayerView.setFocusable(false);
    }


    private void init() {
        DefaultTrackSelector trackSelector = new DefaultTrackSelector();
        DefaultLoadControl loadControl = new DefaultLoadControl();
        // One player is created per activity and reused for every video; each new source replaces
        // the previous one through prepare.
        exoPlayer = ExoPlayerFactory.newSimpleInstance(this, trackSelector, loadControl);
        // Of these callbacks, only onPlayerStateChanged does any work.
        exoPlayer.addListener(new ExoPlayer.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // The spinner image is loaded into loadingView again each time buffering starts.
                if (playbackState == ExoPlayer.STATE_BUFFERING) {
                    loadingView.setVisibility(View.VISIBLE);
                    Glide.with(ShopActivity.this)
                            .load(R.drawable.playerspinner)
                            .into(loadingView);
                } else if (playbackState == ExoPlayer.STATE_ENDED) {
                    // The fragment is told that playback has finished before the spinner is
                    // hidden.
                    onVideoFinished.finished();
                    loadingView.setVisibility(View.INVISIBLE);
                } else {
                    // The idle and ready states both hide the spinner.
                    loadingView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onPositionDiscontinuity() {

            }
        });
        // Binds the player to the view, so whatever setUpVideo prepares later is shown there.
        styledPlayerView.setPlayer(exoPlayer);
        layoutParamsUtils = new LayoutParamsUtils();
        fragmentManager = getSupportFragmentManager();
        loadingView = findViewById(R.id.loadingView);
        topBar = findViewById(R.id.top_bar);
        // Each click opens a new transaction that is committed once after the switch; each tab
        // branch only adds a replace to it.
        topBar.setOnTopBarItemClickListener(id -> {
            fragmentTransaction = fragmentManager.beginTransaction();
            switch (id){
                case 0:{
                    System.out.println("load product frag");
                    // The product tab shows the product surface with the first background and
                    // leaves the player running.
                    fragmentTransaction.replace(R.id.activity_layout, new ProductFragment());
                    bgProductSurface.setImageDrawable(getResources().getDrawable(R.drawable.rectangle_bg));
                    bgProductSurface.setVisibility(View.VISIBLE);
                    homeLeftBg.setVisibility(View.GONE);

                    break;
                }
                case 2:{
                    System.out.println("loat features frag");
                    // The player is stopped before switching to features, so audio from the
                    // product video does not continue.
                    shouldContinue = true;
                    exoPlayer.stop();
                    fragmentTransaction.replace(R.id.activity_layout, new FeatureFragment());
                    bgProductSurface.setImageDrawable(getResources().getDrawable(R.drawable.rectangle_bg2));
                    homeLeftBg.setVisibility(View.GONE);
                    break;
                }
                case 1:
                // Ids 1 and 3 close the screen, and the still-empty transaction is then committed
                // as well.
                case 3:{
                    finish();
                    break;
                }
                case 4:{
                    // Placeholder tab: it stops the player and uses the same background as the
                    // features tab.
                    fragmentTransaction.replace(R.id.activity_layout, new NotImplementedFragment());
                    bgProductSurface.setImageDrawable(getResources().getDrawable(R.drawable.rectangle_bg2));
                    exoPlayer.stop();
                    homeLeftBg.setVisibility(View.GONE);
                    break;
                }
            }
            // Any id not listed in the switch commits an empty transaction and changes nothing on
            // screen.
            fragmentTransaction.commit();
        });

        // Starts on the product tab with the same background as tab 0, but keeps the player view
        // hidden.
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.activity_layout, new ProductFragment());
        styledPlayerView.setVisibility(View.INVISIBLE);
        homeLeftBg.setVisibility(View.GONE);
        bgProductSurface.setImageDrawable(getResources().getDrawable(R.drawable.rectangle_bg));
        fragmentTransaction.commit();
    }


    private void playVideo(Uri videoUri) {
        MediaSource mediaSource = onCreateMediaSource(videoUri);
        // prepare drops any current source, and setPlayWhenReady(true) starts playback as soon as
        // enough data is buffered.
        exoPlayer.prepare(mediaSource);
        exoPlayer.setPlayWhenReady(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // stop keeps the player usable for later videos; only onDestroy releases it.
        exoPlayer.stop();
    }

    /**
     * Releases the shared player when the activity is destroyed, so it stops outputting and frees
     * its resources after the screen goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        exoPlayer.release();
    }

    public void setOnVideoFinished(OnVideoFinished onVideoFinished) {
        this.onVideoFinished = onVideoFinished;
    }

    public MediaSource onCreateMediaSource(Uri uri) {
        // Builds a source for progressive media files, with a user agent made from the app and the
        // given string, and with no event handler or listener attached.
        return new ExtractorMediaSource(uri, new DefaultDataSourceFactory(this, Util.getUserAgent(this, "ExoPlayerAdapter")), new DefaultExtractorsFactory(), null, null);
    }
}
