/*
 * Wraps a list of products together with the inherited description and standard, and exposes the
 * products only by position.
 */
package tsco.app.tv.shop.data.api.model.product;

import java.util.ArrayList;

import tsco.app.tv.shop.data.api.model.BaseModel;
import tsco.app.tv.shop.data.api.model.IndexableModel;

public class ProductsListModel extends BaseModel implements IndexableModel<ProductModel> {
    private ArrayList<ProductModel> products;

    public ProductsListModel(String description, String standard, ArrayList<ProductModel> products) {
        super(description, standard);
        this.products = products;
    }

    private ArrayList<ProductModel> getProducts(){
        return products;
    }

    @Override
    public ProductModel get(int i) {
        // Delegates to the list, so an index out of range throws IndexOutOfBoundsException.
        return this.getProducts().get(i);
    }
}
