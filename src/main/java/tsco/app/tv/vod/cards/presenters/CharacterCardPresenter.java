/*
 * Connects Card items to CharacterCardView: onCreateView builds a view on the presenter's context
 * and onBindViewHolder passes each Card to that view's updateUi, which does the rendering.
 */
package tsco.app.tv.vod.cards.presenters;

import android.content.Context;

import tsco.app.tv.vod.cards.CharacterCardView;
import tsco.app.tv.vod.models.Card;

/**
 * Presents genre cards as CharacterCardView.
 */
public class CharacterCardPresenter extends AbstractCardPresenter<CharacterCardView> {

    public CharacterCardPresenter(Context context) {
        super(context);
    }

    @Override
    protected CharacterCardView onCreateView() {
        return new CharacterCardView(getContext());
    }

    @Override
    public void onBindViewHolder(Card card, CharacterCardView cardView) {
        cardView.updateUi(card);
    }
}
