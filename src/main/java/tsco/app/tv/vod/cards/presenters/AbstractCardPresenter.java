/*
 * Base presenter that lets subclasses work with a typed card view and a Card instead of a generic
 * ViewHolder and Object. The final leanback callbacks wrap the view from onCreateView in a holder,
 * cast the bound item to Card and the held view to T, and then delegate to the typed methods.
 */
package tsco.app.tv.vod.cards.presenters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.leanback.widget.BaseCardView;
import androidx.leanback.widget.Presenter;

import tsco.app.tv.vod.models.Card;

/**
 * Abstract class that creates a {@link Presenter.ViewHolder} with {@link BaseCardView}
 */
public abstract class AbstractCardPresenter<T extends BaseCardView> extends Presenter {

    private static final String TAG = "AbstractCardPresenter";

    /**
     * Set once at construction and exposed to subclasses through getContext.
     */
    private final Context mContext;

    public AbstractCardPresenter(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public final Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        T cardView = onCreateView();
        return new Presenter.ViewHolder(cardView);
    }

    /**
     * These casts are unchecked; an item that is not a Card, or a view that is not a T, throws
     * ClassCastException here.
     */
    @SuppressWarnings("unchecked")
    @Override
    public final void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        onBindViewHolder((Card) item, (T) viewHolder.view);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        onUnbindViewHolder((T) viewHolder.view);
    }

    protected abstract T onCreateView();

    public abstract void onBindViewHolder(Card card, T cardView);

    /**
     * No-op by default, so subclasses override it only when a view needs clearing.
     */
    public void onUnbindViewHolder(T cardView) {
        // Nothing to do.
    }
}
