/*
 * Builds a TV shop top bar in code: a logo on the left and a strip of three focusable CustomIcon
 * tabs on the right. The constructor creates the views in init, then places them, and wires the
 * click handlers last. Each handler reports a fixed index to the one OnTopBarItemClickListener.
 * Call setOnTopBarItemClickListener before any click arrives, because the handlers call the
 * listener without a null check. getProductTabs exposes the tab strip so the owner can hide it;
 * the product, features and search handlers make it visible again.
 */
package tsco.app.tv.shop.ui.common_ui.topbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import tsco.app.tv.R;
import tsco.app.tv.shop.utils.animation.LayoutParamsUtils;
import tsco.app.tv.shop.utils.animation.Utils;

public class TopBar extends FrameLayout {

    private ImageView homeView, searchView, tscoShopView;
    private CustomIcon product, features, comments;

    private LayoutParamsUtils layoutParamsUtils;
    private LinearLayout productTabs;
    private OnTopBarItemClickListener onTopBarItemClickListener;

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // init must run first, because getTopBarLeft and getTopBarRight add the views it creates.
        // setListeners comes last, because it needs the tabs and productTabs.
        init();
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Forcing left-to-right keeps the logo on the left and the tabs on the right, whatever the
        // system layout direction.
        this.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        // Pads 48dp on the left and 16dp on the right, with no vertical padding.
        this.setPadding(Utils.pxFromDp(getContext(), 48),
                Utils.pxFromDp(getContext(), 0),
                Utils.pxFromDp(getContext(), 16),
                Utils.pxFromDp(getContext(), 0));

        // The FrameLayout stacks both children; only the right strip's gravity moves it to the
        // right edge.
        addView(getTopBarLeft());
        productTabs = getTopBarRight();
        addView(productTabs);
        setListeners();
    }

    private void init() {
        // This one helper is later passed to each CustomIcon tab as well.
        layoutParamsUtils = new LayoutParamsUtils();

        homeView = layoutParamsUtils.initIcon(R.drawable.ic_home,
                /*int width*/ 36,
                /*int height*/ 36, getContext(),
                Gravity.CENTER,
                36,
                0,
                36,
                0,
                true,
                true);

        searchView = layoutParamsUtils.initIcon(R.drawable.ic_search,
                /*int width*/ 36,
                /*int height*/ 36, getContext(),
                Gravity.CENTER,
                36,
                0,
                36,
                0,
                true,
                true);


        // The logo is the only view placed in the left group.
        tscoShopView = layoutParamsUtils.initImage(R.drawable.logo,
                100,
                100,
                getContext(),
                Gravity.CENTER,
                0,
                0,
                0,
                0);

    }

    private LinearLayout getTopBarLeft() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setGravity(Gravity.LEFT);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        linearLayout.addView(tscoShopView);
        return linearLayout;
    }

    private LinearLayout getTopBarRight() {
        LinearLayout tabLayout = new LinearLayout(getContext());
        tabLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        // These are FrameLayout params, so gravity RIGHT puts the strip against the bar's right
        // edge, inside the padding.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        layoutParams.gravity = Gravity.RIGHT;
        tabLayout.setLayoutParams(layoutParams);
        tabLayout.setGravity(Gravity.END);

        // Tabs are added in the order comments, features, product. Because the direction is forced
        // left-to-right, comments ends up leftmost and product rightmost.
        comments = new CustomIcon(getContext(),
                null,
                R.drawable.ic_comments,
                "نظرات",
                layoutParamsUtils);

        features = new CustomIcon(getContext(),
                null,
                R.drawable.ic_features,
                "مشخصات",
                layoutParamsUtils);

        product = new CustomIcon(getContext(),
                null,
                R.drawable.ic_product,
                "محصول",
                layoutParamsUtils);

        // Asks for focus on the product tab at creation, before it is attached to any window.
        product.requestFocus();


        tabLayout.addView(comments);
        tabLayout.addView(features);
        tabLayout.addView(product);
        return tabLayout;
    }


    /**
     * The index each view reports is the contract with the listener: product 0, comments 1,
     * features 2, home 3, search 4.
     */
    private void setListeners(){
        product.setOnClickListener(view ->{
            productTabs.setVisibility(VISIBLE);
            onTopBarItemClickListener.onTopBarItemClicked(0);
        });

        // Unlike product, features and search, this handler leaves the strip's visibility
        // unchanged, and so does home.
        comments.setOnClickListener(view ->{
            onTopBarItemClickListener.onTopBarItemClicked(1);
        });

        features.setOnClickListener(view ->{
            productTabs.setVisibility(VISIBLE);
            onTopBarItemClickListener.onTopBarItemClicked(2);
        });

        homeView.setOnClickListener(view ->{
            onTopBarItemClickListener.onTopBarItemClicked(3);
        });

        // Search reports its index first and only then makes the strip visible; product and
        // features do it the other way round.
        searchView.setOnClickListener(view ->{
            onTopBarItemClickListener.onTopBarItemClicked(4);
            productTabs.setVisibility(VISIBLE);
        });
    }

    public void setOnTopBarItemClickListener(OnTopBarItemClickListener onTopBarItemClickListener) {
        this.onTopBarItemClickListener = onTopBarItemClickListener;
    }

    /**
     * Returns the live strip, so changes the caller makes show on screen directly.
     */
    public LinearLayout getProductTabs() {
        return productTabs;
    }




}
