/*
 * Builds a product screen in code: a QR image with a text line on the left, and product texts and
 * control icons on the right. Once the views exist it fetches the product list, picks one product
 * by the activity's shopLinkFromIntent, fills the texts, renders its QR URL as a bitmap and queues
 * its videos before its images. currentIndex walks that list through the next and previous icons
 * and the activity's video-finished callback, and loadNewOne shows the indexed item in the
 * activity's image view or player. Play and back slide the details down and up in turn.
 */
package tsco.app.tv.shop.ui.fragment.tabs.product;

import static tsco.app.tv.shop.utils.animation.Utils.pxFromDp;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.text.LineBreaker;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tsco.app.tv.R;
import tsco.app.tv.shop.ShopActivity;
import tsco.app.tv.shop.data.api.model.product.ProductImageVideo;
import tsco.app.tv.shop.data.api.model.product.ProductModel;
import tsco.app.tv.shop.data.api.model.product.ProductsListModel;
import tsco.app.tv.shop.data.api.services.RetrofitClientInstance;
import tsco.app.tv.shop.ui.common_ui.CustomTextView;
import tsco.app.tv.shop.utils.animation.AnimationUtils;

public class ProductFragment extends Fragment {
    private ImageView backIcon;
    private ImageView barcodeImageView;
    private CustomTextView productName, productCategory, description, price;
    private TextView model, discount, scanTV;
    /**
     * Videos come first, then images, so an index below numOfVideos is a video; each response
     * replaces this with a new list.
     */
    private ArrayList<ProductImageVideo> allProductImagesAndVideos;

    /**
     * Shared by the next and previous icons and the video-finished callback, whose guards keep it
     * between 0 and size - 1.
     */
    private int currentIndex = 0;
    /**
     * These split the list: with 2 videos and 3 images, indices 0-1 are videos and indices 2-4 are
     * images.
     */
    private int numOfVideos = 0;
    private int numOfImages = 0;

    /**
     * True while the details are slid down; play acts only when it is false and back only when it
     * is true, so neither animation runs twice in a row.
     */
    private boolean isPlaying = false;

    public ProductFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Starts empty so the guards see size 0 before a response arrives: size - 1 is -1, and
        // currentIndex stays 0.
        allProductImagesAndVideos = new ArrayList<>();

        ((ShopActivity) getActivity()).setOnVideoFinished(() -> {
            // Moves on as the next icon does, never past the last item.
            if (currentIndex < (allProductImagesAndVideos.size() - 1)) {
                currentIndex++;
                // Runs before shouldContinue is cleared, so loadNewOne still sees the flag the
                // activity had when the video ended.
                loadNewOne();
            }
            ((ShopActivity) getActivity()).shouldContinue = false;

        });

        LinearLayout productContainerLL = new LinearLayout(getContext());
        // Forced left-to-right so the barcode column, added first, stays on the left whatever the
        // locale's direction.
        productContainerLL.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        /* product bar code */
        productContainerLL.addView(getBarcode());

        /* set controller*/
        backIcon = ((ShopActivity) getActivity()).layoutParamsUtils.initIcon(R.drawable.ic_back, 52, 52, getContext(), Gravity.CENTER, 0, 0, 0, 0,
                true, true);
        // backIcon must exist before getProductDetail runs below, because getSwitchingIcons adds
        // it to the control row and gives it its click listener.
        backIcon.setPadding(pxFromDp(getContext(), 10), pxFromDp(getContext(), 10), pxFromDp(getContext(), 10), pxFromDp(getContext(), 10));
        // Hidden until the play icon slides the details down.
        backIcon.setVisibility(View.GONE);

        /* product details */
        productContainerLL.addView(getProductDetail());

        /* add container params */
        LinearLayout.LayoutParams containerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        containerParams.weight = 1;

        productContainerLL.setGravity(Gravity.BOTTOM | Gravity.END);
        productContainerLL.setLayoutParams(containerParams);
        productContainerLL.setPadding(pxFromDp(getContext(), 52), pxFromDp(getContext(), 24), pxFromDp(getContext(), 52), pxFromDp(getContext(), 24));

        // Started last, because the response fills views built above.
        getAllProducts();

        return productContainerLL;
    }

    /**
     * Stacks the category, name, price row, description and control row in one column, pushed to
     * the bottom right.
     */
    private LinearLayout getProductDetail() {
        LinearLayout productDetailLL = new LinearLayout(getContext());
        LinearLayout.LayoutParams productImageDetailLP = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        );
        productImageDetailLP.weight = 1;

        productDetailLL.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        productDetailLL.setLayoutParams(productImageDetailLP);
        productDetailLL.setOrientation(LinearLayout.VERTICAL);
        productDetailLL.setGravity(Gravity.BOTTOM | Gravity.END);

        productCategory = new CustomTextView(getContext(), null, "", 17, Color.GRAY);
        description = new CustomTextView(getContext(), null, "", 17, Color.WHITE);
        productName = new CustomTextView(getContext(), null, "", 46, Color.WHITE);
        // setJustificationMode exists only from API 26 (O); older devices keep the default
        // alignment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            description.setJustificationMode(LineBreaker.JUSTIFICATION_MODE_INTER_WORD);

        description.setPadding(0, 0, 0, 12);

        productDetailLL.addView(productCategory);
        productDetailLL.addView(productName);
        productDetailLL.addView(getModelPrice());
        productDetailLL.addView(description);
        productDetailLL.addView(getSwitchingIcons());

        return productDetailLL;
    }

    private LinearLayout getBarcode() {
        LinearLayout barCodeModelLL = new LinearLayout(getContext());
        barCodeModelLL.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        LinearLayout.LayoutParams productBarcodeLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        productBarcodeLP.weight = 1;
        barCodeModelLL.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        barCodeModelLL.setLayoutParams(productBarcodeLP);

        scanTV = new TextView(getContext());
        scanTV.setText("برای خرید محصول بارکد را توسط تلفن همراه خود اسکن کنید.");
        scanTV.setTextColor(Color.WHITE);
        scanTV.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        barCodeModelLL.setOrientation(LinearLayout.VERTICAL);

        // Shows this drawable until a response with a non-empty QR URL replaces it.
        barcodeImageView = ((ShopActivity) getActivity()).layoutParamsUtils.initImage(R.drawable.img_test_qr, 240, 240, getContext(),
                Gravity.START, 0, 0, 0, 0);
        barcodeImageView.setPadding(0, 0, 0, pxFromDp(getContext(), 16));
        barCodeModelLL.addView(barcodeImageView);
        barCodeModelLL.addView(scanTV);

        barcodeImageView.setFocusable(true);

        // Gaining and losing focus call barcodeAnimation with mirrored arguments, 1, 2 and then 2,
        // 1.
        barcodeImageView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                AnimationUtils.barcodeAnimation(barcodeImageView, 1, 2);
            } else {
                AnimationUtils.barcodeAnimation(barcodeImageView, 2, 1);
            }

        });

        return barCodeModelLL;
    }

    /**
     * Right-aligned row of price, discount and model; its paddings are raw pixels, not dp.
     */
    private LinearLayout getModelPrice() {
        LinearLayout priceModelLL = new LinearLayout(getContext());
        priceModelLL.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        priceModelLL.setOrientation(LinearLayout.HORIZONTAL);
        priceModelLL.setGravity(Gravity.END);

        price = new CustomTextView(getContext(), null, "", 27, Color.WHITE);
        price.setPadding(8, 8, 8, 16);
        price.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "Samim.ttf"));

        discount = new TextView(getContext());
        discount.setTextSize(26);
        discount.setPadding(8, 0, 8, 0);
        discount.setBackgroundColor(Color.WHITE);
        discount.setTextColor(Color.BLACK);
        discount.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "Samim.ttf"));

        model = new TextView(getContext());
        model.setText("");
        model.setTextSize(26);
        model.setPadding(8, 0, 8, 0);
        model.setBackgroundColor(0xFFFF0066);
        model.setTextColor(Color.WHITE);
        model.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "Samim.ttf"));

        priceModelLL.addView(price);
        priceModelLL.addView(discount);
        priceModelLL.addView(model);

        return priceModelLL;
    }

    /**
     * Right-aligned row, left to right: previous, play, next and the hidden backIcon.
     */
    private LinearLayout getSwitchingIcons() {
        LinearLayout controllerLL = new LinearLayout(getContext());
        controllerLL.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        controllerLL.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        controllerLL.setOrientation(LinearLayout.HORIZONTAL);
        controllerLL.setGravity(Gravity.END);

        /* set backward icon */
        ImageView backwardIcon = ((ShopActivity) getActivity()).layoutParamsUtils.initIcon(R.drawable.ic_previous, 52, 52,
                getContext(), Gravity.CENTER, 12, 0, 18, 0,
                true, true);
        backwardIcon.setPadding(pxFromDp(getContext(), 10), pxFromDp(getContext(), 10), pxFromDp(getContext(), 10), pxFromDp(getContext(), 10));
        /* set forward icon */
        ImageView forwardIcon = ((ShopActivity) getActivity()).layoutParamsUtils.initIcon(R.drawable.ic_next, 52, 52, getContext(),
                Gravity.CENTER, 18, 0, 0, 0,
                true, true);
        forwardIcon.setPadding(pxFromDp(getContext(), 10), pxFromDp(getContext(), 10), pxFromDp(getContext(), 10), pxFromDp(getContext(), 10));
        /* set play icon */
        ImageView playIcon = ((ShopActivity) getActivity()).layoutParamsUtils.initIcon(R.drawable.ic_play, 52, 52, getContext(), Gravity.CENTER, 18,
                0, 26, 0,
                true, true);
        playIcon.setPadding(pxFromDp(getContext(), 10), pxFromDp(getContext(), 10), pxFromDp(getContext(), 10), pxFromDp(getContext(), 10));


        /* hierarchy */
        controllerLL.addView(backwardIcon);
        controllerLL.addView(playIcon);
        controllerLL.addView(forwardIcon);
        controllerLL.addView(backIcon);

        // Takes the icons as arguments because only backIcon is kept in a field.
        setUpSwitchListeners(forwardIcon, backwardIcon, playIcon);


        return controllerLL;
    }

    public void getAllProducts() {
        SharedPreferences sharedPrefs = getActivity().getApplicationContext().getSharedPreferences(
                "vod_shop", Context.MODE_PRIVATE);
        // The stored string prefixes the request path: a stored value of "abc/" gives
        // "abc/products/landing/get.json", and a missing one leaves "products/landing/get.json".
        String vodShop = sharedPrefs.getString("vod_shop", "");

        // When no client instance is returned, no request is made and the screen keeps its empty
        // texts.
        if (RetrofitClientInstance.getInstance(
                "https://api.example/box/shop/") != null) {
            RetrofitClientInstance.getInstance(
                    "https://api.example/box/shop/").getMyApi().getAllProducts(vodShop + "products/landing/get.json").enqueue(new Callback<ProductsListModel>() {
                // Retrofit on Android delivers this on the main thread, so the views can be
                // written directly.
                @Override
                public void onResponse(Call<ProductsListModel> call, Response<ProductsListModel> response) {
                    // A fragment that has left its screen, or an error response, has nothing to show.
                    if (getActivity() == null || response.body() == null)
                        return;
                    /* a shop link of -1 maps to the first product */
                    int shopLink = ((ShopActivity) getActivity()).shopLinkFromIntent;
                    // The intent value is treated as one-based. After the decrement, -2 (an
                    // incoming -1) falls back to index 0. Any other out-of-range value throws in
                    // get below.
                    shopLink--;
                    if (shopLink == -2)
                        shopLink = 0;

                    // For example, an intent value of 1 reads index 0, 3 reads index 2, and -1
                    // reads index 0.
                    ProductModel productModel = response.body().get(shopLink);

                    // currentIndex is not reset here, so the item shown is the one at its current
                    // value in the new list.
                    allProductImagesAndVideos = new ArrayList<>();

                    allProductImagesAndVideos.addAll(productModel.getProductVideos());
                    numOfVideos = allProductImagesAndVideos.size();


                    allProductImagesAndVideos.addAll(productModel.getProductImages());
                    // numOfVideos was taken before the images were added, so the difference counts
                    // images: 2 videos then 3 images give sizes 2 and 5, and 5 - 2 = 3.
                    numOfImages = allProductImagesAndVideos.size() - numOfVideos;

                    /* set texts */
                    productCategory.setText(
                            productModel.getMainCategory() + "/" + productModel.getSubCategory()
                    );

                    productName.setText(productModel.getTitle());
                    price.setText(String.format("%s تومان ", productModel.getPrice()));
                    model.setText(productModel.getModel());

                    if (productModel.getDiscount() == null || productModel.getDiscount().equals("")) {
                        discount.setVisibility(View.GONE);
                    }
                    discount.setText("قیمت با" + productModel.getDiscount() + "تخفیف");
                    description.setText(productModel.getDescription());

                    /* replace current item Id */
                    ((ShopActivity) getActivity()).currentItemId = productModel.getId();

                    // The URL string itself is encoded as a QR code; nothing is downloaded. An
                    // encoding failure is printed, and the previous image stays.
                    if (!TextUtils.isEmpty(productModel.getQrImage_url())) {
                        try {
                            barcodeImageView.setImageBitmap(encodeAsBitmap(productModel.getQrImage_url()));
                        } catch (WriterException e) {
                            e.printStackTrace();
                        }
                    }

                    // Called only after the list and both counts are set, because it chooses
                    // between image and video from them.
                    loadNewOne();
                }

                // A failed request leaves the views as built: empty texts and the initial barcode
                // drawable.
                @Override
                public void onFailure(Call<ProductsListModel> call, Throwable t) {

                }
            });
        }
    }

    /**
     * Draws the QR modules of str as black and white pixels into a new Bitmap, one int per pixel
     * in row-major order.
     */
    Bitmap encodeAsBitmap(String str) throws WriterException {
        BitMatrix result = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, 1400, 1400);
        // Read back rather than assumed to be 1400, because the writer may return a larger matrix
        // when the code does not fit.
        int w = result.getWidth();
        int h = result.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            // Start of row y in the flat array; for example, row 2 of a 1400-wide matrix starts at
            // 2800.
            int offset = y * w;
            for (int x = 0; x < w; x++) {
                pixels[offset + x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        // ARGB_8888 uses 4 bytes per pixel, so a 1400 by 1400 bitmap takes 7,840,000 bytes.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Shows the item at currentIndex. An index at or past numOfVideos loads an image into the
     * activity's background view and hides the player, while a lower index shows the player. With
     * 2 videos and 3 images, index 1 is a video and index 2 an image; an empty list matches
     * neither branch.
     */
    private void loadNewOne() {
        if (currentIndex >= numOfVideos && numOfImages != 0) {
            ((ShopActivity) getActivity()).bgImageView.setVisibility(View.VISIBLE);
            ((ShopActivity) getActivity()).styledPlayerView.setVisibility(View.INVISIBLE);
            /* load image to imageView */
            Glide.with(getContext()).load(allProductImagesAndVideos.get(currentIndex).getUrl()).into(((ShopActivity) getActivity()).bgImageView);
        } else if (currentIndex < numOfVideos && numOfVideos != 0) {
            // When the activity's shouldContinue is set, the loaded video is kept and only shown
            // again; otherwise the indexed URL is set up.
            if (!((ShopActivity) getActivity()).shouldContinue) {
                ((ShopActivity) getActivity()).setUpVideo(
                        allProductImagesAndVideos.get(currentIndex).getUrl()
                );
            }
            ((ShopActivity) getActivity()).bgImageView.setVisibility(View.GONE);

            ((ShopActivity) getActivity()).exoPlayer.seekTo(((ShopActivity) getActivity()).exoPlayer.getCurrentPosition());
            ((ShopActivity) getActivity()).styledPlayerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Next and previous move currentIndex one step within 0 and size - 1. With 5 items, next stops
     * at 4 and previous at 0, and a press at either end does nothing.
     */
    private void setUpSwitchListeners(ImageView forwardIcon, ImageView backwardIcon, ImageView playIcon) {
        forwardIcon.setOnClickListener(v -> {
            if (currentIndex < (allProductImagesAndVideos.size() - 1)) {
                currentIndex++;
                loadNewOne();
            }
        });

        backwardIcon.setOnClickListener(v -> {
            if (currentIndex > 0) {
                currentIndex--;
                loadNewOne();
            }
        });

        // Play hides the activity's product surface, slides nine detail views down with an
        // argument of 800 and reveals backIcon; the play icon itself does not move.
        playIcon.setOnClickListener(v -> {
            if (!isPlaying) {
                ((ShopActivity) getActivity()).bgProductSurface.setVisibility(View.GONE);
                AnimationUtils.moveViewDownAnim(productName, 800);
                AnimationUtils.moveViewDownAnim(price, 800);
                AnimationUtils.moveViewDownAnim(model, 800);
                AnimationUtils.moveViewDownAnim(backwardIcon, 800);
                AnimationUtils.moveViewDownAnim(forwardIcon, 800);
                AnimationUtils.moveViewDownAnim(productCategory, 800);
                AnimationUtils.moveViewDownAnim(description, 800);
                AnimationUtils.moveViewDownAnim(barcodeImageView, 800);
                AnimationUtils.moveViewDownAnim(scanTV, 800);

                isPlaying = true;

                backIcon.setVisibility(View.VISIBLE);
            }
        });

        // Back undoes play: it shows the surface again, slides the same nine views up with 800 and
        // hides itself.
        backIcon.setOnClickListener(v -> {
            if (isPlaying) {
                ((ShopActivity) getActivity()).bgProductSurface.setVisibility(View.VISIBLE);
                AnimationUtils.moveViewUpAnim(productName, 800);
                AnimationUtils.moveViewUpAnim(price, 800);
                AnimationUtils.moveViewUpAnim(model, 800);
                AnimationUtils.moveViewUpAnim(backwardIcon, 800);
                AnimationUtils.moveViewUpAnim(forwardIcon, 800);
                AnimationUtils.moveViewUpAnim(productCategory, 800);
                AnimationUtils.moveViewUpAnim(description, 800);
                AnimationUtils.moveViewUpAnim(barcodeImageView, 800);
                AnimationUtils.moveViewUpAnim(scanTV, 800);

                isPlaying = false;

                backIcon.setVisibility(View.GONE);
            }
        });
    }

}
