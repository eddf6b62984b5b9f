/*
 * Builds one focusable tab for the top bar inside a FrameLayout: an icon and a caption in a
 * horizontal row, with a shadow image drawn over them. Caption and shadow start fully transparent.
 * Gaining focus raises the icon by 18 and fades both in, and losing focus reverses this, so only
 * the focused tab shows its caption and shadow. The constructor must store layoutParamsUtils
 * before calling init, because init builds every child view with it. addComponents must come after
 * init, because it places the views that init creates.
 */
package tsco.app.tv.shop.ui.common_ui.topbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tsco.app.tv.R;
import tsco.app.tv.shop.utils.animation.AnimationUtils;
import tsco.app.tv.shop.utils.animation.LayoutParamsUtils;
import tsco.app.tv.shop.utils.animation.Utils;

public class CustomIcon extends FrameLayout {

    private ImageView iconView, shadowImg;
    private TextView textView;
    private LayoutParamsUtils layoutParamsUtils;

    public CustomIcon(Context context, AttributeSet attrs, int resource, String text, LayoutParamsUtils layoutParamsUtils) {
        super(context, attrs);

        this.layoutParamsUtils = layoutParamsUtils;


        // Weight 1 only takes effect when the parent is a LinearLayout, as in TopBar's tab strip.
        // There, spare width is shared evenly among the tabs.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;

        this.setLayoutParams(layoutParams);

        init(resource,
                text);

        LinearLayout linearLayout = addComponents();

        this.addView(linearLayout);
        // The shadow is added after the row, so it is drawn on top of the icon and caption.
        this.addView(shadowImg);

        // Both start transparent so an unfocused tab shows only its icon; the focus listener fades
        // them in.
        textView.setAlpha(0f);
        shadowImg.setAlpha(0f);

        // Without focusability, D-pad navigation could not land on the tab, and the focus listener
        // below would never run.
        this.setFocusable(true);

        this.setOnFocusChangeListener((view, b) -> {
            if (b) {
                // Moving up on focus gain and down on focus loss both use 18, so the two moves
                // mirror each other.
                AnimationUtils.moveUpAnim(iconView, 18);
                AnimationUtils.fadeView(textView, 0f, 1f);
                AnimationUtils.fadeView(shadowImg, 0f, 1f);

            } else {
                AnimationUtils.moveDownAnim(iconView, 18);
                AnimationUtils.fadeView(textView, 1f, 0f);
                AnimationUtils.fadeView(shadowImg, 1f, 0f);
            }
        });
    }

    private void init(int resource, String text) {

        // Runs before the shadow and caption are made; all three fields must exist before
        // addComponents and the constructor attach them.
        iconView = layoutParamsUtils.initIcon(resource,
                /*int width*/ 36,
                /*int height*/ 36, getContext(),
                Gravity.CENTER,
                0,
                0,
                18,
                0,
                false,
                false);

        this.shadowImg = layoutParamsUtils.initImage(R.drawable.ic_shadow,
                -1,
                -1, getContext(),
                Gravity.CENTER,
                0,
                0,
                0,
                0);

        // Tints the shadow with a fixed opaque colour (alpha byte FF). FIT_XY then stretches the
        // image to fill its whole area.
        shadowImg.setColorFilter(0xFFFF0066);
        shadowImg.setScaleType(ImageView.ScaleType.FIT_XY);

        textView = new TextView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // Pushes the caption 17dp down from the top of the row.
        layoutParams.topMargin = Utils.pxFromDp(getContext(), 17);
        textView.setLayoutParams(layoutParams);
        textView.setLayoutParams(layoutParams);
        textView.setTextSize(18);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
    }

    private LinearLayout addComponents() {

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Children sit at the top, centred across the width.
        linearLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // A 4dp top margin separates the row from the tab's top edge.
        layoutParams.topMargin = Utils.pxFromDp(getContext(), 4);

        linearLayout.setLayoutParams(layoutParams);

        linearLayout.addView(iconView);
        linearLayout.addView(textView);

        return linearLayout;
    }
}
