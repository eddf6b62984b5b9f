/*
 * Binds seasons to rows showing a title and a Glide-loaded image. Inside MovieActivity a click
 * selects that season and loads its episodes; clicks from any other host do nothing.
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
import tsco.app.tv.vod.models.Season;

public class SeasonAdapter extends RecyclerView.Adapter<SeasonAdapter.MyViewHolder> {

    /**
     * Held by reference; bound positions index straight into it.
     */
    private List<Season> seasonList;
    public Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        /**
         * Each holder keeps its own image and row views, so a recycled row shows and selects the
         * season bound to it.
         */
        public ImageView imageItem;
        public LinearLayout item_season;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.text_season_title);
            imageItem = view.findViewById(R.id.image_season_image);
            item_season = view.findViewById(R.id.item_season);
        }
    }


    public SeasonAdapter(List<Season> seasonList, Context context) {
        this.seasonList = seasonList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.season_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final Season season = seasonList.get(position);
        holder.title.setText(season.getTitle());
        // Season rows use the home_item image.
        Glide.with(context).load(season.getHome_item()).into(holder.imageItem);
        // Unlike the movie and episode adapters, these holders stay recyclable. The listener is
        // set again on every bind, so a reused row acts for the season it currently shows.
        holder.item_season.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The season is selected first, and then its id drives setEpisodeAdapter to fill
                // the episode list.
                if (context instanceof MovieActivity) {
                    ((MovieActivity) context).prepareSelectedMovie(season);
                    ((MovieActivity) context).setEpisodeAdapter(season.getId());
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return seasonList.size();
    }


}
