package tsco.app.tv.vod.models;

import android.content.Context;

/**
 * Item of the genre row: a title, a description and an image given by URL or by local drawable
 * name.
 */
public class Card {

    private int id;
    private String title;
    private String description;
    private String imageUrl;
    /**
     * Null unless a local drawable should be shown instead of the URL.
     */
    private String localImageResourceName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLocalImageResourceName() {
        return localImageResourceName;
    }

    /**
     * 0 when no drawable has that name.
     */
    public int getLocalImageResourceId(Context context) {
        return context.getResources().getIdentifier(localImageResourceName, "drawable",
                context.getPackageName());
    }
}
