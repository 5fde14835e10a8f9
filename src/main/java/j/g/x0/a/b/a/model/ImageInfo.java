package j.g.x0.a.b.a.model;

import com.google.gson.annotations.SerializedName;

/**
 * One picture of a recognized share token: its url and size in pixels.
 */
public class ImageInfo {
    @SerializedName("url")
    private String url;
    @SerializedName("width")
    private int width;
    @SerializedName("height")
    private int height;

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
