/*
 * Holds a description and a standard string that the list models inherit, fixed at construction.
 */
package tsco.app.tv.shop.data.api.model;

public class BaseModel {
    private String description;
    private String standard;

    public BaseModel(String description, String standard) {
        this.description = description;
        this.standard = standard;
    }

    public String getDescription() {
        return description;
    }

    public String getStandard() {
        return standard;
    }
}
