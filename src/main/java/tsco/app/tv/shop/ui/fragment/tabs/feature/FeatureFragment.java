/*
 * Builds a product specification screen in code: a header with name, model and category, above a
 * list of feature pairs. It then fetches the full feature list over Retrofit and fills the views
 * from one entry. onCreateView creates every view before calling getFeatures, so the asynchronous
 * callback finds productName, model, productCategory, featuresList and adaptor already set. The
 * hosting activity must be a ShopActivity, because its currentItemId chooses the entry. The
 * properties map behind the recycler is filled in place rather than replaced.
 */
package tsco.app.tv.shop.ui.fragment.tabs.feature;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tsco.app.tv.R;
import tsco.app.tv.shop.ShopActivity;
import tsco.app.tv.shop.data.api.model.product_feature.FeaturesListModel;
import tsco.app.tv.shop.data.api.model.product_feature.ProductFeatureModel;
import tsco.app.tv.shop.data.api.services.RetrofitClientInstance;
import tsco.app.tv.shop.ui.common_ui.CustomTextView;
import tsco.app.tv.shop.ui.fragment.tabs.feature.recycler.FeatureRecyclerViewAdaptor;
import tsco.app.tv.shop.utils.animation.Utils;

public class FeatureFragment extends Fragment {

    /**
     * These header texts are created by addHeader and headerFirstPart, then written by the network
     * callback.
     */
    private CustomTextView model, productName, productCategory;
    private RecyclerView recyclerView;
    /**
     * Created empty in addFeatures and handed to the adaptor. The callback fills this same map
     * object rather than a new one.
     */
    private HashMap<String, String> featuresList;
    FeatureRecyclerViewAdaptor adaptor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass result is not used; the layout built below is what gets returned.
        super.onCreateView(inflater, container, savedInstanceState);


        LinearLayout mainLayout = new LinearLayout(getContext());
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mainLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        // Wide padding, 280dp at the sides and 120dp at top and bottom, confines the content to
        // the middle of the screen.
        mainLayout.setPadding(Utils.pxFromDp(getContext(), 280),
                Utils.pxFromDp(getContext(), 120),
                Utils.pxFromDp(getContext(), 280),
                Utils.pxFromDp(getContext(), 120));
        mainLayout.setLayoutParams(layoutParams);


        // This row has no children, so it adds nothing visible above the header.
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        mainLayout.setGravity(Gravity.CENTER);

        // A vertical LinearLayout stacks children in the order they are added: the empty row, then
        // the header, then the feature list.
        mainLayout.addView(linearLayout);
        mainLayout.addView(addHeader());
        mainLayout.addView(addFeatures());

        getFeatures();


        return mainLayout;
    }

    private void getFeatures() {
        // Reads a stored URL prefix from the private "vod_shop" preferences under the key of the
        // same name. The prefix is put in front of the relative path for the request.
        SharedPreferences sp = getActivity().getApplicationContext().getSharedPreferences("vod_shop", android.content.Context.MODE_PRIVATE);
        String baseUrl = sp.getString("vod_shop", "");
        // getInstance returns null if building the client threw. The second call returns the same
        // cached client, and because that client already exists its base URL argument is not used.
        if (RetrofitClientInstance.getInstance("https://api.example/box/shop/") != null)
            RetrofitClientInstance.getInstance("https://api.example/box/shop/").getMyApi().getProductFeature(baseUrl + "products/features/get.json").enqueue(new Callback<FeaturesListModel>() {
                // On Android, Retrofit delivers this callback on the main thread, so the views can
                // be updated directly.
                @Override
                public void onResponse(Call<FeaturesListModel> call, Response<FeaturesListModel> response) {
                    // A fragment that has left its screen has nothing to fill.
                    if (getActivity() == null)
                        return;
                    // The list is indexed from 0, and currentItemId is one higher: a currentItemId
                    // of 3 gives index 2. A currentItemId of -1 gives -2, which is mapped to the
                    // first entry.
                    int itemId = ((ShopActivity) getActivity()).currentItemId - 1;
                    if (itemId == -2)
                        itemId = 0;
                    // An error response or an id past the end of the list is a failure.
                    if (response.body() == null || itemId >= response.body().size()) {
                        onFailure(call, null);
                        return;
                    }
                    ProductFeatureModel featureModel = response.body().get(itemId);
                    // putAll adds into the existing map. A key that is already present takes the
                    // new value, and keys left from an earlier response stay.
                    featuresList.putAll(featureModel.getProperties());
                    productName.setText(featureModel.getName());
                    // Shows sub-category before main category: sub "Speakers" and main "Audio"
                    // give "Speakers/Audio".
                    productCategory.setText(featureModel.getSubCategory() + "/" + featureModel.getMainCategory());
                    model.setText(featureModel.getModel());
                    // The map changed in place, so the adaptor is told to rebind its rows.
                    adaptor.notifyDataSetChanged();
                }

                // A failure clears the placeholder name, so no product is shown as if it were loaded.
                @Override
                public void onFailure(Call<FeaturesListModel> call, Throwable t) {
                    productName.setText("");
                }
            });
    }


    /**
     * Header block on the header background: first the model-and-name row, then the category line,
     * stacked vertically and centred. It creates productCategory, and headerFirstPart creates
     * productName and model, all before the fetch is started.
     */
    private LinearLayout addHeader() {

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setBackgroundResource(R.drawable.ic_back_header);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);

        // Starts empty, in grey at size 14, until a response fills it.
        productCategory = new CustomTextView(getContext(), null, "", 14, Color.GRAY);
        productCategory.setPadding(Utils.pxFromDp(getContext(), 16),
                Utils.pxFromDp(getContext(), 0),
                Utils.pxFromDp(getContext(), 16),
                Utils.pxFromDp(getContext(), 0));

        linearLayout.addView(headerFirstPart());
        linearLayout.addView(productCategory);

        return linearLayout;

    }


    private LinearLayout headerFirstPart() {

        // Starts with fixed placeholder text. A successful response replaces it, and a failure
        // clears it.
        productName = new CustomTextView(getContext(), null, "اسپیکر رومیزی دسکتاپ تسکو", 21, Color.WHITE);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Weights 1 and 2 decide how the row's width is split between the name and the model.
        layoutParams.weight = 1;

        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams2.weight = 2;

        productName.setLayoutParams(layoutParams);
        model = new CustomTextView(getContext(), null, "", 18, Color.WHITE);
        // Model text sits at the bottom of its cell.
        model.setGravity(Gravity.BOTTOM);
        model.setLayoutParams(layoutParams2);


        LinearLayout firstPartFeatureLL = new LinearLayout(getContext());
        firstPartFeatureLL.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        firstPartFeatureLL.setPadding(Utils.pxFromDp(getContext(), 16),
                Utils.pxFromDp(getContext(), 0),
                Utils.pxFromDp(getContext(), 16),
                Utils.pxFromDp(getContext(), 0));
        firstPartFeatureLL.setOrientation(LinearLayout.HORIZONTAL);
        firstPartFeatureLL.setGravity(Gravity.CENTER);


        // With the direction forced left-to-right, the model appears on the left and the name on
        // the right.
        firstPartFeatureLL.addView(model);
        firstPartFeatureLL.addView(productName);

        return firstPartFeatureLL;
    }

    /**
     * Builds the feature list: a vertical LinearLayoutManager over an adaptor built on
     * featuresList. setHasFixedSize tells RecyclerView that changes to the adapter's content do
     * not change the RecyclerView's own size.
     */
    private LinearLayout addFeatures() {

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(layoutParams);

        // The map must exist before the adaptor is constructed with it.
        featuresList = new HashMap<>();
        recyclerView = new RecyclerView(linearLayout.getContext());
        adaptor = new FeatureRecyclerViewAdaptor(featuresList);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(linearLayout.getContext()));
        recyclerView.setAdapter(adaptor);
        recyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        recyclerView.setLayoutParams(layoutParams1);
        linearLayout.addView(recyclerView);

        return linearLayout;
    }
}
