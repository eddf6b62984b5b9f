/*
 * Builds ImageViews and TextViews with LinearLayout params for layouts created in code. It also
 * attaches focus listeners that call AnimationUtils to scale, tint or fade views as focus moves.
 * initIcon builds on initImage and only adds its focus listener when asked to be focusable.
 */
package tsco.app.tv.shop.utils.animation;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LayoutParamsUtils {

    /**
     * Size and margins are given in the same units and each goes through Utils.pxFromDp.
     */
    public ImageView initImage(int picture, int width, int height, Context context, int gravity,
                                      int left, int top, int right, int bottom) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(picture);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.pxFromDp(context, width),
                Utils.pxFromDp(context, height));
        params.bottomMargin = Utils.pxFromDp(context, bottom);
        params.leftMargin = Utils.pxFromDp(context, left);
        params.rightMargin = Utils.pxFromDp(context, right);
        params.topMargin = Utils.pxFromDp(context, top);
        // This is layout gravity inside the parent LinearLayout, not the gravity of the image
        // content.
        params.gravity = gravity;
        imageView.setLayoutParams(params);
        return imageView;
    }

    public ImageView initIcon(int picture, int width, int height, Context context, int gravity,
                                     int left, int top, int right, int bottom, boolean isFocusable, boolean isZoom) {
        ImageView icon = initImage(picture, width, height, context, gravity, left, top, right, bottom);
        // White is the unfocused tint, the same colour decreaseViewSize restores when focus
        // leaves.
        icon.setColorFilter(Color.WHITE);
        if (isFocusable) {
            icon.setFocusable(true);
            // The zoom is fixed at 1.5. isZoom only decides whether the tint switches between pink
            // and white along with the scale.
            addChangeSizeAnim(icon, 1.5f, isZoom);
        }
        return icon;
    }

    public TextView initTextView(Context context, int width, int height,
                                        int fontSize, int fontColor, int gravity,
                                        boolean hasChangeSize, boolean hasChangeBg) {
        // Width and height are used as given, with no pxFromDp conversion, unlike the font size.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        // Weight 1 makes sibling text views share the parent's spare space equally.
        params.weight = 1;
        TextView textView = new TextView(context);
        textView.setLayoutParams(params);
        textView.setGravity(gravity);
        textView.setTextColor(fontColor);
        textView.setTextSize(Utils.pxFromDp(context, fontSize));
        if (hasChangeSize) {
            textView.setFocusable(true);
            // No scale listener is attached here. A focusable text view gets only the background
            // fade, and only when hasChangeBg is true.
            if (hasChangeBg) addFadeBgAnim(textView);
        }
        return textView;
    }

    public void addChangeSizeAnim(View view, float scaleSize, boolean changeTextColor) {
        // setOnFocusChangeListener keeps a single listener. Calling both this and addFadeBgAnim on
        // one view leaves only the last one active.
        view.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) AnimationUtils.increaseViewSize(view, scaleSize, changeTextColor);
            else AnimationUtils.decreaseViewSize(view, scaleSize, changeTextColor);
        });
    }

    public void addFadeBgAnim(TextView textView) {
        textView.setOnFocusChangeListener((v, hasFocus) -> {
            // On focus, the background fades from fully transparent to fully opaque, and back
            // again when focus leaves.
            if (hasFocus) AnimationUtils.fadeBg(textView, 0, 255);
            else AnimationUtils.fadeBg(textView, 255, 0);
        });
    }



}
