/*
 * Retrofit service with two GET calls whose full address is given per call through @Url; Gson
 * turns each reply into its model list.
 */
package tsco.app.tv.shop.data.api.services;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

import tsco.app.tv.shop.data.api.model.product.ProductsListModel;
import tsco.app.tv.shop.data.api.model.product_feature.FeaturesListModel;

public interface API {

    @GET
    Call<ProductsListModel> getAllProducts(@Url String url);

    @GET
    Call<FeaturesListModel> getProductFeature(@Url String url);

}
