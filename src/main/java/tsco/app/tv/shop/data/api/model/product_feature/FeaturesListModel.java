/*
 * Wraps a list of feature records together with the inherited description and standard, and
 * exposes them by position and by count.
 */
package tsco.app.tv.shop.data.api.model.product_feature;

import java.util.ArrayList;

import tsco.app.tv.shop.data.api.model.BaseModel;
import tsco.app.tv.shop.data.api.model.IndexableModel;

public class FeaturesListModel extends BaseModel implements IndexableModel<ProductFeatureModel> {
    private ArrayList<ProductFeatureModel> products;

    public FeaturesListModel(String description, String standard, ArrayList<ProductFeatureModel> products) {
        super(description, standard);
        this.products = products;
    }

    private ArrayList<ProductFeatureModel> getProducts(){
        return products;
    }

    @Override
    public ProductFeatureModel get(int i) {
        return this.getProducts().get(i);
    }

    public int size() {
        // Gives the bound for get: valid indices run from 0 to size() - 1, and anything outside
        // that range throws IndexOutOfBoundsException.
        return this.getProducts().size();
    }
}
