/*
 * Presenter that shows watch-history entries as MainImageCardView cards, with the movie's Persian
 * name, its duration and a rounded image loaded by Glide. The constructor fixes the image size and
 * whether the parent row's grid gets a wider item margin; the defaults are 200x250 on a horizontal
 * grid. Creating a holder sets shared static colors that the selection override reads, and
 * unbinding clears the images so a recycled card shows nothing stale. A static helper also
 * downloads a bitmap over HTTP with a blocking call.
 */
package tsco.app.tv.vod.cards.presenters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.Presenter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import tsco.app.tv.R;
import tsco.app.tv.vod.models.MovieHistory;

/**
 * Renders content with image and text content on the card.
 */
public class HistoryCardPresenter extends Presenter {
    private static final String TAG = "CardPresenter";
    private Drawable mDefaultCardImage;
    /**
     * These colors are static and shared by every instance; each onCreateViewHolder call reassigns
     * both. Both resolve to the same transparent color, so selecting a card does not change how it
     * looks.
     */
    private static int sSelectedBackgroundColor;
    private static int sDefaultBackgroundColor;
    /**
     * Decides whether onCreateViewHolder widens the item margin of the parent's row grid.
     */
    private boolean misHorizontalGrid ;
    /**
     * Passed to setMainImageDimensions on bind, and only for entries that get an image.
     */
    private int CARD_WIDTH ;
    private  int CARD_HEIGHT;
    public HistoryCardPresenter (){
        misHorizontalGrid=true;
        this.CARD_WIDTH=200;
        this.CARD_HEIGHT=250;
    }
    public HistoryCardPresenter (int width, int height){
        misHorizontalGrid=true;
        this.CARD_WIDTH=width;
        this.CARD_HEIGHT=height;
    }
    /**
     * This is the only constructor that can turn off the grid margin.
     */
    public HistoryCardPresenter (int width,int height ,boolean ishorizontal){
        this.misHorizontalGrid=ishorizontal;
        this.CARD_WIDTH=width;
        this.CARD_HEIGHT=height;
    }

    /**
     * Updates the card's background color when selected
     */
    private static void updateCardBackgroundColor(MainImageCardView view, boolean selected) {
        int color = selected ? sSelectedBackgroundColor : sDefaultBackgroundColor;

        view.setBackgroundColor(color);
        // The info_field child is colored as well, so the text area matches the card.
        view.findViewById(R.id.info_field).setBackgroundColor(color);
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        Log.d(TAG, "onCreateViewHolder");
        if (misHorizontalGrid) {
            // When the flag is set, the parent must contain a row_content grid, because the result
            // is used without a null check.
            HorizontalGridView mRowContainerView = parent.findViewById(R.id.row_content);
            // The margin is applied to the whole row on every holder creation, not to each card.
            mRowContainerView.setItemMargin(120);
        }
        sDefaultBackgroundColor = ContextCompat.getColor(parent.getContext(), R.color.Transparent);
        sSelectedBackgroundColor = ContextCompat.getColor(parent.getContext(), R.color.Transparent);
        mDefaultCardImage = ContextCompat.getDrawable(parent.getContext(), R.drawable.add_focused);
        // The anonymous subclass hooks setSelected so the background is updated before the base
        // class handles selection.
        MainImageCardView cardView = new MainImageCardView(parent.getContext()) {
            @Override
            public void setSelected(boolean selected) {
                updateCardBackgroundColor(this, selected);
                super.setSelected(selected);
            }
        };
        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);
        // Applies the unselected color right away, so a new card starts with the default
        // background.
        updateCardBackgroundColor(cardView, false);
        cardView.setInfoAreaBackgroundColor(parent.getContext().getResources().getColor(R.color.Transparent));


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
            // Enables input on the connection so the response body can be read.
            connection.setDoInput(true);
            connection.connect();
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            } finally {
                // Try-with-resources closes the stream before this finally block disconnects.
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        MainImageCardView cardView = (MainImageCardView) viewHolder.view;

        if (item instanceof MovieHistory) {
            MovieHistory mMovie = (MovieHistory) item;
            // Concatenating with "" turns a null name into the text "null" instead of passing
            // null.
            cardView.setTitleText("" + mMovie.getmMovie().getPersian_name());
            // The duration value follows a fixed Persian label.
            cardView.setContentText(" دقیقه ی " + mMovie.getmDuration());
            // Only entries whose movie has a pack get an image.
            if (mMovie.getmMovie().getPack() != null) {
                // The dimensions are set before the load, so the image view has its size when
                // Glide fills it.
                cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
                // Loads home_item rather than pack. It rounds the corners by 20 px, shows a
                // spinner as the thumbnail while loading, fits the image centered, and shows the
                // movie drawable on error.
                Glide.with(viewHolder.view.getContext())
                        .load(mMovie.getmMovie().getHome_item())
                        .apply(new RequestOptions()
                                .transform(new RoundedCorners(20)))
                        .thumbnail(Glide.with(viewHolder.view.getContext()).load(R.drawable.homespinner))
                        .fitCenter()
                        .error(R.drawable.movie)
                        .into(cardView.getMainImageView());
            }


        }
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        Log.d(TAG, "onUnbindViewHolder");
        MainImageCardView cardView = (MainImageCardView) viewHolder.view;

        // Clears the badge and main image so a recycled card does not briefly show the previous
        // item's images.
        cardView.setBadgeImage(null);
        cardView.setMainImage(null);
    }
}
