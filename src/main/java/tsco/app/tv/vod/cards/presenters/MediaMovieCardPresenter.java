package tsco.app.tv.vod.cards.presenters;

import androidx.leanback.widget.Presenter;

import com.bumptech.glide.Glide;

import tsco.app.tv.R;
import tsco.app.tv.vod.models.Movie;

/**
 * Renders a Movie as an image card with its Persian name and year, on the cards of
 * LikeCardPresenter.
 */
public class MediaMovieCardPresenter extends LikeCardPresenter {
    private final int CARD_WIDTH;
    private final int CARD_HEIGHT;

    public MediaMovieCardPresenter(int width, int height, boolean ishorizontal) {
        super(width, height, ishorizontal);
        this.CARD_WIDTH = width;
        this.CARD_HEIGHT = height;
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
}
