/*
 * Builds one feature row in code: a horizontal strip holding the description and title texts,
 * followed by a 1dp line view whose background the adapter sets. The row is focusable, and a focus
 * listener turns both texts gray while it has focus and white otherwise. addFeatures creates the
 * two texts that the listener and the getters share.
 */
package tsco.app.tv.shop.ui.fragment.tabs.feature.recycler;

import static tsco.app.tv.shop.utils.animation.Utils.pxFromDp;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import tsco.app.tv.shop.ui.common_ui.CustomTextView;

public class FeaturesItem extends LinearLayout {
    private View lineView;

    private CustomTextView titleTV;
    private CustomTextView descriptionTV;

    public FeaturesItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Created first but added last, so it sits under the text strip.
        lineView = new View(getContext());

        setLayoutParams(new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);
        // Focus is what fires the colour listener below when navigation reaches the row.
        setFocusable(true);
        /* setting up focus color */
        setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                titleTV.setTextColor(Color.GRAY);
                descriptionTV.setTextColor(Color.GRAY);
            } else {
                titleTV.setTextColor(Color.WHITE);
                descriptionTV.setTextColor(Color.WHITE);
            }
        });

        lineView.setLayoutParams(new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pxFromDp(getContext(),1)));

        addView(addFeatures());
        addView(lineView);
    }

    private LinearLayout addFeatures() {
        LinearLayout descriptionLL = new LinearLayout(getContext());

        descriptionLL.setLayoutParams(new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        titleTV = new CustomTextView(getContext(), null, "", 18, Color.WHITE);

        descriptionTV = new CustomTextView(getContext(), null, "", 18, Color.WHITE);
        descriptionLL.setOrientation(LinearLayout.HORIZONTAL);
        /* set layout params to titleTV */
        LayoutParams featureTitleLP = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        );
        // Both children ask for MATCH_PARENT, so LinearLayout shares out the negative leftover by
        // weight and the shares invert. In a 900px strip, before margins, the title gets 900 -
        // 900/3 = 600px and the description gets 900 - 1800/3 = 300px.
        featureTitleLP.weight = 1;
        /* set layout params to descriptionTV */
        LayoutParams featureDetailLP = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        );
        featureDetailLP.weight = 2;
        titleTV.setLayoutParams(featureTitleLP);

        titleTV.setLines(1);
        // This is set after setLayoutParams, yet it still applies because the title holds this
        // same params object.
        featureTitleLP.rightMargin = pxFromDp(getContext(), 16);

        descriptionTV.setLayoutParams(featureDetailLP);

        descriptionTV.setLines(1);

        descriptionTV.setGravity(Gravity.END);

        descriptionLL.addView(descriptionTV);
        descriptionLL.addView(titleTV);

        return descriptionLL;
    }

    public CustomTextView getTitleTV() {
        return titleTV;
    }

    public CustomTextView getDescriptionTV() {
        return descriptionTV;
    }

    public View getLineView() {
        return lineView;
    }
}
