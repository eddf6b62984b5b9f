/*
 * Binds movies to row items showing the Persian title, the year and a Glide image, and routes
 * clicks depending on the host. Inside MovieActivity a click reloads that screen with the chosen
 * movie and its recommendations; from any other context it opens MovieActivity for the movie's id.
 * VODSearchActivity builds a new instance for each result set.
 */
package tsco.app.tv.vod.adapters;

import android.content.Context;
import android.content.Intent;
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
import tsco.app.tv.vod.models.Movie;

public class MovieAdapter extends RecyclerView.Adapter<MovieAdapter.MyViewHolder> {

    private List<Movie> moviesList;
    public Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, year;
        public ImageView cover;
        public LinearLayout movieItem;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.text_movie_title);
            year = view.findViewById(R.id.text_movie_year);
            cover = view.findViewById(R.id.image_movie_cover);
            movieItem = view.findViewById(R.id.item_movie);
        }
    }


    public MovieAdapter(List<Movie> moviesList, Context context) {
        this.moviesList = moviesList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.movie_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final Movie movie = moviesList.get(position);
        holder.title.setText(movie.getPersian_name());
        holder.year.setText(movie.getYear());
        // Uses pack as the image source and falls back to home_item only when pack is null; an
        // empty pack string is still used.
        Glide.with(context).load(movie.getPack() == null ? movie.getHome_item() : movie.getPack()).into(holder.cover);
        // Recycling is switched off, so each row keeps the click listener bound for its own
        // position.
        holder.setIsRecyclable(false);
        holder.movieItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Within MovieActivity the screen is updated in place rather than stacking another
                // activity; the movie is selected before the recommender is refreshed.
                if (context instanceof MovieActivity) {
                    System.out.println("44");
                    ((MovieActivity) context).prepareSelectedMovie(moviesList.get(position));
                    ((MovieActivity) context).prepareMovieRecommender();
                }else{
                    // Only items with a null type open MovieActivity; any other item does nothing
                    // when clicked outside MovieActivity. The new activity receives just the id,
                    // under "movie_id".
                    if(movie.getType() == null){
                        Intent intent = new Intent(context,MovieActivity.class);
                        intent.putExtra("movie_id",movie.getId());
                        context.startActivity(intent);
                    }
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return moviesList.size();
    }


}
