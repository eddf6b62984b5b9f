/*
 * Binds a list of episodes to rows that show the title and a Glide-loaded image, and hands a
 * clicked episode back to the hosting MovieActivity. A click calls prepareSelectedMovie with that
 * episode and then prepareSeriesRecommender, so the adapter must be created with a MovieActivity
 * as its context.
 */
package tsco.app.tv.vod.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import tsco.app.tv.R;
import tsco.app.tv.vod.MovieActivity;
import tsco.app.tv.vod.models.Episode;

public class EpisodeAdapter extends RecyclerView.Adapter<EpisodeAdapter.MyViewHolder> {

    /**
     * Held by reference, not copied; binding and clicks index straight into this list by position.
     */
    private List<Episode> episodeList;
    public Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, year;
        /**
         * Each holder keeps its own cover and row views, so binding writes to the bound row.
         */
        public ImageView cover;
        public LinearLayout episodeItem;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.text_episode_title);
            year = view.findViewById(R.id.text_episode_year);
            cover = view.findViewById(R.id.image_episode_cover);
            episodeItem = view.findViewById(R.id.item_episode);
        }
    }


    public EpisodeAdapter(List<Episode> episodeList, Context context) {
        this.episodeList = episodeList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.episode_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final Episode episode = episodeList.get(position);
        holder.title.setText(episode.getTitle());
        // The image comes from the episode's pack value, as no separate cover field is read.
        Glide.with(context).load(episode.getPack()).into(holder.cover);
        // Holders are never recycled, at the cost of inflating a view for every item.
        holder.setIsRecyclable(false);
        // The handler casts the context to MovieActivity, so any other host fails on click; the
        // episode is selected before the series recommender is refreshed.
        holder.episodeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ((MovieActivity) context).prepareSelectedMovie(episodeList.get(position));
                ((MovieActivity) context).prepareSeriesRecommender();

            }
        });
    }


    @Override
    public int getItemCount() {
        return episodeList.size();
    }


}
