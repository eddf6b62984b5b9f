/*
 * Draws leanback row headers with an icon and separate English and Persian labels, and fades each
 * header by its selection level. onCreateViewHolder inflates the header layout and caches the
 * unselected alpha from resources, and onSelectLevelChanged then uses that value. onBindViewHolder
 * expects each item to be a ListRow whose header is an IconHeaderItem.
 */
package tsco.app.tv.vod.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowHeaderPresenter;

import tsco.app.tv.R;

public class IconHeaderItemPresenter extends RowHeaderPresenter {

    private static final String TAG = "IconHeaderItemPresenter";
    private float mUnselectedAlpha;

    @Override
    public RowHeaderPresenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Read here, where resources are first available; onSelectLevelChanged relies on this
        // value being set before any selection change.
        mUnselectedAlpha = parent.getResources().getFraction(R.fraction.lb_browse_header_unselect_alpha, 1, 1);
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's layout params from XML are not applied.
        View vg = inflater.inflate(R.layout.icon_header_item, null);
        return new RowHeaderPresenter.ViewHolder(vg);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        // Any other row or header type throws ClassCastException here.
        IconHeaderItem headerItem = (IconHeaderItem) ((ListRow) item).getHeaderItem();

        View rootView = viewHolder.view;
        ImageView iconView = rootView.findViewById(R.id.header_icon);
        int iconResId = headerItem.getIconResId();
        // A resource id takes precedence over a Drawable. With neither set, the image is set to
        // null and appears blank.
        if (iconResId != IconHeaderItem.ICON_NONE ) {
            Drawable icon = rootView.getResources().getDrawable(iconResId, null);
            iconView.setImageDrawable(icon);
        } else {
            iconView.setImageDrawable(headerItem.getDrawableIcon());
        }


        TextView englishLabel   = rootView.findViewById(R.id.english_header_label);
        TextView persianLabel   = rootView.findViewById(R.id.persian_header_label);
        englishLabel.setText(headerItem.getmEname());
        persianLabel.setText(headerItem.getmPname());
    }

    @Override
    protected void onSelectLevelChanged(RowHeaderPresenter.ViewHolder holder) {
        // A linear fade from the unselected alpha at level 0 to full opacity at level 1: with an
        // unselected alpha of 0.5, a level of 0.5 gives 0.5 + 0.5 × 0.5 = 0.75.
        holder.view.setAlpha(mUnselectedAlpha + holder.getSelectLevel() * (1.0f - mUnselectedAlpha));
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        // no op
    }
}
