package tsco.app.tv.vod.cards.presenters;

import android.util.Log;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.Presenter;

import com.bumptech.glide.Glide;

import tsco.app.tv.R;
import tsco.app.tv.vod.models.Movie;

/**
 * Renders a Movie as an image card with its Persian name and year.
 */
public class MediaMovieCardPresenter extends Presenter {
    private static final String TAG = "MediaMovieCardPresenter";
    private static int sSelectedBackgroundColor;
    private static int sDefaultBackgroundColor;
    private boolean misHorizontalGrid;
    private int CARD_WIDTH;
    private int CARD_HEIGHT;

    public MediaMovieCardPresenter(int width, int height, boolean ishorizontal) {
        this.misHorizontalGrid = ishorizontal;
        this.CARD_WIDTH = width;
        this.CARD_HEIGHT = height;
    }

    /**
     * Updates the card's background color when selected
     */
    private static void updateCardBackgroundColor(MediaImageCardView view, boolean selected) {
        int color = selected ? sSelectedBackgroundColor : sDefaultBackgroundColor;

        view.setBackgroundColor(color);
        view.findViewById(R.id.info_field).setBackgroundColor(color);
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        Log.d(TAG, "onCreateViewHolder");
        // Assumes the parent holds a HorizontalGridView with id row_content; otherwise this
        // throws.
        if (misHorizontalGrid) {
            HorizontalGridView mRowContainerView = parent.findViewById(R.id.row_content);
            mRowContainerView.setItemMargin(120);
        }
        sDefaultBackgroundColor = ContextCompat.getColor(parent.getContext(), R.color.Transparent);
        sSelectedBackgroundColor = ContextCompat.getColor(parent.getContext(), R.color.Transparent);
        MediaImageCardView cardView = new MediaImageCardView(parent.getContext()) {
            @Override
            public void setSelected(boolean selected) {
                updateCardBackgroundColor(this, selected);
                super.setSelected(selected);
            }
        };
        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);
        updateCardBackgroundColor(cardView, false);
        cardView.setInfoAreaBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.Transparent));
        return new Presenter.ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        if (item instanceof Movie) {
            Movie mMovie = (Movie) item;
            bind((MediaImageCardView) viewHolder.view, mMovie, mMovie.getYear());
        }
    }

    /**
     * Shows the movie's Persian name, the given content text and its image.
     */
    protected void bind(MediaImageCardView cardView, Movie mMovie, String contentText) {
        cardView.setTitleText("" + mMovie.getPersian_name());
        cardView.setContentText(contentText);
        cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
        // The pack image is the card image; the cover stands in when there is no pack.
        String image = mMovie.getPack() != null ? mMovie.getPack() : mMovie.getCover();
        Glide.with(cardView.getContext())
                .load(image)
                .thumbnail(Glide.with(cardView.getContext()).load(R.drawable.mediaspinner))
                .fitCenter()
                .into(cardView.getMainImageView());
    }

    /**
     * Clears images so recycled cards do not flash the previous item.
     */
    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        MediaImageCardView cardView = (MediaImageCardView) viewHolder.view;

        cardView.setBadgeImage(null);
        cardView.setMainImage(null);
    }
}
