package j.g.x0.a.b.a.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * What the server recognized in a share token found on the clipboard: the shared item's title,
 * pictures and the page to open, the user who shared it, and where the token was read from.
 */
public class RecognizeTokenModel {

    /** Media type of the shared item; 10 means the item is opened directly by openUrl. */
    @SerializedName("media_type")
    private int mediaType;
    @SerializedName("title")
    private String title;
    @SerializedName("pics")
    private List<ImageInfo> pics;
    @SerializedName("open_url")
    private String openUrl;
    @SerializedName("button_text")
    private String buttonText;
    @SerializedName("share_user_info")
    private ShareUserInfo shareUserInfo;
    /** Where the token was read from; set by the client, not by the server. */
    private transient String from;

    public int getMediaType() {
        return mediaType;
    }

    public String getTitle() {
        return title;
    }

    public List<ImageInfo> getPics() {
        return pics;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public String getButtonText() {
        return buttonText;
    }

    public ShareUserInfo getShareUserInfo() {
        return shareUserInfo;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * The user who shared the item.
     */
    public static class ShareUserInfo {
        @SerializedName("name")
        private String name;
        @SerializedName("avatar_url")
        private String avatarUrl;
        /** The sharer's own page, opened by a click on the sharer row. */
        @SerializedName("source_open_url")
        private String sourceOpenUrl;

        public String getName() {
            return name;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public String getSourceOpenUrl() {
            return sourceOpenUrl;
        }
    }
}
