/*
 * Holds one product as Gson parses it from JSON. SerializedName maps JSON keys that contain spaces
 * or have different names onto the fields. Images and videos come as lists of ProductImageVideo,
 * and the name is returned by both getTitle and getName.
 */
package tsco.app.tv.shop.data.api.model.product;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProductModel {

    private int id;
    private String name;
    private String model;
    private String price;
    /**
     * The JSON keys contain spaces, so they cannot match the field names directly.
     */
    @SerializedName("main category")
    private String mainCategory;
    @SerializedName("sub category")
    private String subCategory;
    @SerializedName("images")
    private ArrayList<ProductImageVideo> productImages;
    @SerializedName("videos")
    private ArrayList<ProductImageVideo> productVideos;
    /**
     * The JSON "link" key holds the URL of the QR image.
     */
    @SerializedName("link")
    private String qrImage_url;
    private String description;

    /**
     * The discount comes from the "off" key and is kept as text.
     */
    @SerializedName("off")
    private String discount;

    public ProductModel(int id, String name, String model, String price, String mainCategory,
                        String subCategory, ArrayList<ProductImageVideo> productImages,
                        ArrayList<ProductImageVideo> productVideos,
                        String qrImage_url, String description, String discount) {
        this.id = id;
        this.name = name;
        this.model = model;
        this.price = price;
        this.mainCategory = mainCategory;
        this.subCategory = subCategory;
        this.productImages = productImages;
        this.productVideos = productVideos;
        this.qrImage_url = qrImage_url;
        this.description = description;
        this.discount = discount;
    }

    public int getId() {
        return this.id;
    }

    public String getTitle() {
        return this.name;
    }

    public String getModel() {
        return this.model;
    }

    public String getPrice() {
        // Parses price as a whole number and divides it by 10 with integer division; for example,
        // "12345" gives "1234". A null price or a non-integer string throws NumberFormatException.
        return String.valueOf(Integer.parseInt(this.price) / 10);
    }

    public String getMainCategory() {
        return this.mainCategory;
    }

    public String getSubCategory() {
        return this.subCategory;
    }

    public ArrayList<ProductImageVideo> getProductImages() {
        return this.productImages;
    }

    public ArrayList<ProductImageVideo> getProductVideos() {
        return this.productVideos;
    }

    public String getQrImage_url() {
        return qrImage_url;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getDiscount() {
        return discount;
    }
}
