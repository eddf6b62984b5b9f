/*
 * Holds the feature data of one product: the same identity and category fields as ProductModel,
 * plus a map of property names to values. Gson fills it from JSON.
 */
package tsco.app.tv.shop.data.api.model.product_feature;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class ProductFeatureModel {
    private int id;
    private String name;
    private String model;
    /**
     * These JSON keys contain spaces, so SerializedName maps them to the camel-case fields.
     */
    @SerializedName("main category")
    private String mainCategory;
    @SerializedName("sub category")
    private String subCategory;
    /**
     * Filled from a JSON object whose values are strings, with one entry per property.
     */
    private HashMap<String, String> properties;

    public ProductFeatureModel(int id, String name, String model, String mainCategory, String subCategory, HashMap<String, String> properties) {
        this.id = id;
        this.name = name;
        this.model = model;
        this.mainCategory = mainCategory;
        this.subCategory = subCategory;
        this.properties = properties;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getModel() {
        return model;
    }

    public String getMainCategory() {
        return mainCategory;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public HashMap<String, String> getProperties() {
        // Returns the stored map itself, so changes a caller makes to it also change this model.
        return properties;
    }
}
