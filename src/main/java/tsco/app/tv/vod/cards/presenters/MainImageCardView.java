package tsco.app.tv.vod.cards.presenters;

import android.content.Context;

import androidx.leanback.widget.ImageCardView;

/**
 * Image card of the history row.
 */
public class MainImageCardView extends ImageCardView {

    public MainImageCardView(Context context) {
        super(context);
    }
}
