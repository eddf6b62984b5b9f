package tsco.app.tv.vod.cards.presenters;

import android.content.Context;

import androidx.leanback.widget.ImageCardView;

/**
 * Image card of the movie rows.
 */
public class MediaImageCardView extends ImageCardView {

    public MediaImageCardView(Context context) {
        super(context);
    }
}
