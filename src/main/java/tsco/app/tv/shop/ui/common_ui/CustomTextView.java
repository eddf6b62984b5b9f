/*
 * TextView built entirely in code with the given text, size and colour, using the Samim.ttf font
 * loaded from the app assets on every construction. The size goes to setTextSize, which reads it
 * as scaled pixels.
 */
package tsco.app.tv.shop.ui.common_ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context, AttributeSet attrs, String text, int textSizeInDp, int textColor) {
        super(context, attrs);
        this.setText(text);
        this.setTextSize(textSizeInDp);
        this.setTextColor(textColor);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "Samim.ttf"));
    }
}
