/*
 * Reuses the card view and bind of MediaMovieCardPresenter, with a view-count caption in place of
 * the year.
 */
package tsco.app.tv.vod.cards.presenters;

import androidx.leanback.widget.Presenter;

import tsco.app.tv.vod.models.MovieRecommend;

/**
 * Renders a MovieRecommend as an image card with its Persian name and view count.
 */
public class PopularCardPresenter extends MediaMovieCardPresenter {

    public PopularCardPresenter(int width, int height, boolean ishorizontal) {
        super(width, height, ishorizontal);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        // Only MovieRecommend items are bound; super is not called, so a plain Movie is not bound
        // here either.
        if (item instanceof MovieRecommend) {
            MovieRecommend movieRecommend = (MovieRecommend) item;
            // The caption is the number, a space and a fixed Persian word; a count of 120 gives
            // "120 بازدید".
            bind((MediaImageCardView) viewHolder.view, movieRecommend.getmMovie(),
                    movieRecommend.getmNumFilm() + " بازدید");
        }
    }
}
