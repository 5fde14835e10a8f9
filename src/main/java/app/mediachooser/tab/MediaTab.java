package app.mediachooser.tab;

/**
 * The source tabs of the media chooser. key names a tab in settings and in the pager; text is its
 * label on the tab button.
 */
public enum MediaTab {
    LOCAL_IMAGE("local_image", "Album"),
    CONTENT_IMAGE("content_image", "Content images"),
    MATERIAL_LIBRARY("material_library", "Material library"),
    LEGAL_GALLERY("legal_gallery", "Licensed gallery");

    private final String key;
    private final String text;

    MediaTab(String key, String text) {
        this.key = key;
        this.text = text;
    }

    public String getKey() {
        return key;
    }

    public String getText() {
        return text;
    }
}
