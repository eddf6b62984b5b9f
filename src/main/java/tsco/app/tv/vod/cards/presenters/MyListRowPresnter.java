package tsco.app.tv.vod.cards.presenters;

import androidx.leanback.widget.ListRowPresenter;

/**
 * Presenter of the rows of the VOD home screen.
 */
public class MyListRowPresnter extends ListRowPresenter {
}
