package tsco.app.tv.shop.data.api.model.product;

/**
 * Gson-mapped entry of a product's images or videos list.
 */
public class ProductImageVideo {

    private String url;

    public ProductImageVideo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
