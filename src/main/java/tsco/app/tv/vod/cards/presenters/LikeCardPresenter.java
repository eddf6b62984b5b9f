/*
 * Presenter that shows liked movies as MediaImageCardView cards, with the Persian name, the like
 * count, and an image loaded by Glide from the pack value. The constructors choose the image size
 * and whether the parent row's grid gets a wider item margin; the defaults are 200x250 on a
 * horizontal grid. Creating a holder sets shared static colors, a selection hook and a focus
 * listener. On focus the listener puts in a drawable background, and on focus loss it restores the
 * flat color. Unbinding clears the images, and a static helper downloads a bitmap with a blocking
 * HTTP call.
 */
package tsco.app.tv.vod.cards.presenters;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.Presenter;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import tsco.app.tv.R;
import tsco.app.tv.vod.models.Movie;

/**
 * Renders content with image and text content on the card.
 */
public class LikeCardPresenter extends Presenter {
    private static final String TAG = "CardPresenter";
    /**
     * These colors are static and shared by all instances, and each onCreateViewHolder call
     * reassigns them. Both are the same transparent color, so selection alone does not change the
     * look.
     */
    private static int sSelectedBackgroundColor;
    private static int sDefaultBackgroundColor;
    private Drawable mDefaultCardImage;
    /**
     * Only when true does onCreateViewHolder look up the parent's row grid and set its item
     * margin.
     */
    private boolean  misHorizontalGrid ;
    /**
     * Used as the image size on bind, and only when the movie has a pack.
     */
    private int CARD_WIDTH ;
    private int CARD_HEIGHT ;

    public LikeCardPresenter (){
        misHorizontalGrid=true;
        this.CARD_WIDTH=200;
        this.CARD_HEIGHT=250;
    }
    public LikeCardPresenter (int width,int height){
        misHorizontalGrid=true;
        this.CARD_WIDTH=width;
        this.CARD_HEIGHT=height;
    }
    /**
     * This is the only constructor that can turn off the grid margin.
     */
    public LikeCardPresenter (int width,int height ,boolean ishorizontal){
        this.misHorizontalGrid=ishorizontal;
        this.CARD_WIDTH=width;
        this.CARD_HEIGHT=height;
    }

    /**
     * Updates the card's background color when selected
     */
    private static void updateCardBackgroundColor(MediaImageCardView view, boolean selected) {
        int color = selected ? sSelectedBackgroundColor : sDefaultBackgroundColor;

        view.setBackgroundColor(color);
        // The info_field child gets the same color, so the text area matches the card background.
        view.findViewById(R.id.info_field).setBackgroundColor(color);
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        Log.d(TAG, "onCreateViewHolder");
        if (misHorizontalGrid) {
            // When the flag is set, the parent must contain a row_content grid, because the result
            // is used without a null check.
            HorizontalGridView  mRowContainerView = parent.findViewById(R.id.row_content);
            mRowContainerView.setItemMargin(120);
        }
        sDefaultBackgroundColor = ContextCompat.getColor(parent.getContext(), R.color.Transparent);
        sSelectedBackgroundColor = ContextCompat.getColor(parent.getContext(), R.color.Transparent);
        mDefaultCardImage = ContextCompat.getDrawable(parent.getContext(), R.drawable.add_focused);
        // Declared final so the focus listener below can refer to this card.
        final    MediaImageCardView cardView = new MediaImageCardView(parent.getContext()) {
            @Override
            public void setSelected(boolean selected) {
                // Runs the color update before the base class handles selection.
                updateCardBackgroundColor(this, selected);
                super.setSelected(selected);
            }
        };




        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);
        // Sets the default colors at creation, so the card starts unselected.
        updateCardBackgroundColor(cardView, false);
        cardView.setInfoAreaBackgroundColor(parent.getContext().getResources().getColor(R.color.Transparent));
        // Sets the selected background on focus gain; losing focus restores the default one.
        cardView.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if(hasFocus)
                {          cardView.setBackgroundResource(R.drawable.steps_selected_withoutborder);
                }
                else
                {
                    // Setting a color again replaces the focus drawable and also resets
                    // info_field.
                    updateCardBackgroundColor(cardView, false);
                }
            }
        });
        return new Presenter.ViewHolder(cardView);
    }

    /**
     * Blocking network call, so it must not run on the main thread. It returns null on IOException
     * and also when the stream cannot be decoded; the stream is closed and the connection
     * disconnected either way.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            // Try-with-resources closes the stream before the finally block disconnects.
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Animates the drawable's alpha property, from 0 to 255 when doFadeInside is true and from 255
     * to 0 otherwise.
     */
    private void animateIconBackground(Drawable progressdata, boolean doFadeInside) {
        // At 10 ms the fade is close to instant.
        final int FADE_ANIMATION_DURATION_MS = 10;
        if(doFadeInside) {
            ObjectAnimator o = ObjectAnimator.ofInt(progressdata, "alpha", 0, 255);
            o.setDuration(FADE_ANIMATION_DURATION_MS).start();
        } else {
            ObjectAnimator o = ObjectAnimator.ofInt(progressdata, "alpha", 255, 0);
            o.setDuration(FADE_ANIMATION_DURATION_MS).start();
        }
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        MediaImageCardView cardView = (MediaImageCardView) viewHolder.view;

        if (item instanceof Movie) {
            Movie mMovie = (Movie) item;
            // Concatenating with "" turns a null name into the text "null" instead of passing
            // null.
            cardView.setTitleText("" + mMovie.getPersian_name());
            // The like count is placed before a fixed Persian label.
            cardView.setContentText(mMovie.getNum_likes() + " بار پسندیده شد ");
            // Movies without a pack get no image. The pack value serves as the image source.
            if (mMovie.getPack() != null) {
                // The dimensions are set before the load, so the image view has its size when
                // Glide fills it.
                cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);

                // Shows a spinner drawable as the thumbnail until the pack image loads, then fits
                // the image centered.
                Glide.with(viewHolder.view.getContext())
                        .load(mMovie.getPack())
                        .thumbnail(Glide.with(viewHolder.view.getContext()).load(R.drawable.mediaspinner))
                        .fitCenter()
                        .into(cardView.getMainImageView());
            }


        }
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        Log.d(TAG, "onUnbindViewHolder");
        MediaImageCardView cardView = (MediaImageCardView) viewHolder.view;

        // Clears both images so a recycled card does not briefly show the previous movie's images.
        cardView.setBadgeImage(null);
        cardView.setMainImage(null);
    }
}
