/*
 * Card view for a leanback row that shows a card's title, description and image, and swaps the
 * image background between focused and unfocused drawables as focus changes. The constructor
 * inflates the layout into the view and sets up focus handling. updateUi then fills the views from
 * a Card, preferring a local drawable resource drawn with rounded corners over a remote image URL
 * loaded with Glide.
 */
package tsco.app.tv.vod.cards;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.leanback.widget.BaseCardView;

import com.bumptech.glide.Glide;

import tsco.app.tv.R;
import tsco.app.tv.vod.models.Card;

public class CharacterCardView extends BaseCardView {
    public CharacterCardView(Context context) {
        super(context, null,R.style.CharacterCardStyle);
        // Inflating with this view as the root attaches the layout's children to the card, so the
        // findViewById calls here and in updateUi search that inflated layout.
        LayoutInflater.from(getContext()).inflate(R.layout.character_card, this);
        View inflatedContainer = findViewById(R.id.container);
        // The container's background is set once and never changed; only the image's background
        // follows focus.
        inflatedContainer.setBackgroundResource(R.drawable.character_focused);
        setOnFocusChangeListener(new OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // The image is looked up again on each focus change instead of being kept in a
                // field.
                ImageView img = findViewById(R.id.main_image);
                if(hasFocus)
                {
                    img.setBackgroundResource(R.drawable.character_focused);
                }
                else
                {
                    img.setBackgroundResource(R.drawable.character_not_focused);
                }
            }
        });
        // The focus listener above only fires if the card can take focus.
        setFocusable(true);
    }

    public void updateUi(Card card) {
        TextView titleTextView = findViewById(R.id.primary_text);
        TextView subTextView = findViewById(R.id.secondary_text);
        ImageView cardImageView = findViewById(R.id.main_image);

        titleTextView.setText(card.getTitle());
        subTextView.setText(card.getDescription());
        // A local resource name wins over a URL. If neither is set, the image view keeps whatever
        // it showed before.
        if (card.getLocalImageResourceName() != null) {
            int resourceId = card.getLocalImageResourceId(getContext());
            Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), resourceId);
            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getContext().getResources(), bitmap);
            roundedBitmapDrawable.setAntiAlias(true);
            // The radius is half the larger side, so a 100x100 bitmap gets a radius of 50 and is
            // drawn as a circle.
            roundedBitmapDrawable.setCornerRadius(Math.max(bitmap.getWidth(), bitmap.getHeight()) / 2.0f);
            cardImageView.setImageDrawable(roundedBitmapDrawable);
        } else if (card.getImageUrl() != null) {
            Glide.with(getContext()).load(card.getImageUrl()).into(cardImageView);
        }
    }
}
