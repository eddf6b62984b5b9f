/*
 * Feeds a RecyclerView with one row per entry of a String-to-String map, each key shown as a title
 * and its value as a description. onCreateViewHolder builds a FeaturesItem in code and wraps it in
 * a holder that caches its title, description and line views. onBindViewHolder then maps a
 * position to a key, fills both texts, picks the description's gravity and sets or clears the
 * separator on those cached views.
 */
package tsco.app.tv.shop.ui.fragment.tabs.feature.recycler;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

import tsco.app.tv.R;

public class FeatureRecyclerViewAdaptor extends RecyclerView.Adapter<FeatureRecyclerViewAdaptor.FeaturesViewHolder> {
    /**
     * The caller's map itself, not a copy; rows follow its iteration order.
     */
    private HashMap<String, String> featuresHM;

    public FeatureRecyclerViewAdaptor(HashMap<String, String> features) {
        featuresHM = features;
    }

    @NonNull
    @Override
    public FeaturesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // There is only one row type, so viewType is ignored; attrs is null because the row lays
        // itself out in code.
        FeaturesItem item = new FeaturesItem(parent.getContext(), null);
        return new FeaturesViewHolder(item);
    }

    @Override
    public void onBindViewHolder(@NonNull FeaturesViewHolder holder, int position) {
        // Position n takes the n-th key in the map's iteration order, rebuilt as an array on every
        // bind; that order holds only while the map is unchanged.
        String featureTitle = (String) featuresHM.keySet().toArray()[position];
        String featureDescription = featuresHM.get(featureTitle);

        holder.getTitleTextView().setText(featureTitle);

        /* descriptions that are not plain latin text are aligned to the start */
        if (!featureDescription.matches("^[\\+\\.\\,\\-\\.\\a-zA-Z0-9 ]*$")) {
            holder.getDescriptionTextView().setGravity(Gravity.START);
        } else {
            // A recycled holder goes back to the row's END alignment.
            holder.getDescriptionTextView().setGravity(Gravity.END);
        }

        holder.getDescriptionTextView().setText(featureDescription);

        // Every row except the last gets the separator drawable; a recycled holder bound to the
        // last row drops it.
        if (position != featuresHM.size() - 1) {
            holder.getLineView().setBackgroundResource(R.drawable.lines);
        } else {
            holder.getLineView().setBackground(null);
        }
    }

    @Override
    public int getItemCount() {
        return featuresHM.size();
    }

    public class FeaturesViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final TextView descriptionView;
        private final View lineView;

        public FeaturesViewHolder(FeaturesItem item) {
            super(item);
            titleView = item.getTitleTV();
            descriptionView = item.getDescriptionTV();
            lineView = item.getLineView();
        }

        public TextView getTitleTextView() {
            return titleView;
        }

        public TextView getDescriptionTextView() {
            return descriptionView;
        }

        public View getLineView() {
            return lineView;
        }
    }
}
