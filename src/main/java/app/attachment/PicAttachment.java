/*
 * A picture attachment holding an origin image URI, fallback source strings, dimensions, a
 * send-original flag, a web URI and a latitude and longitude. createImageAttachment fills it from
 * a gallery ImageInfo, and the path methods turn the origin URI into a file path through UriUtils.
 */
package app.attachment;

import android.content.Context;
import android.text.TextUtils;

import app.media.album.MediaContentUris;
import app.ui.util.UriUtils;

import com.google.gson.annotations.SerializedName;

public class PicAttachment extends BaseAttachment {

    private static final long serialVersionUID = 4604990034950616407L;
    @SerializedName("picLat")
    private double picLat;
    @SerializedName("picLon")
    private double picLon;
    /**
     * fromImage and originImage have no SerializedName, so Gson uses the field names themselves as
     * keys.
     */
    private String fromImage;

    @SerializedName("originImageUri")
    private String originImageUri;

    private String originImage;

    @SerializedName("isSendOriginal")
    private boolean isSendOriginal;
    @SerializedName("webUri")
    private String webUri = "";
    @SerializedName("height")
    private int height;
    @SerializedName("width")
    private int width;

    /**
     * Copies every field from the ImageInfo. Width and height go through setters that drop values
     * of zero or less, so such a value leaves them at 0.
     */
    public static PicAttachment createImageAttachment(MediaContentUris.ImageInfo image) {
        PicAttachment picAttachment = new PicAttachment();
        picAttachment.setOriginImageUri(image.getShowImagePath());
        picAttachment.setWidth(image.getImageWidth());
        picAttachment.setHeight(image.getImageHeight());
        picAttachment.extra = image.extra;
        picAttachment.setFromImage(image.getFromImage());
        picAttachment.setOriginImage(image.getOriginImage());
        picAttachment.id = image.getId();
        picAttachment.mimeType = image.mimeType;
        picAttachment.size = image.size;

        return picAttachment;
    }

    @Override
    public String getAttachmentPath(Context context) {
        // getOutPutPicPath calls getApplicationContext on its argument, so a null context returns
        // an empty string here instead.
        if (context == null) {
            return "";
        }

        return getOutPutPicPath(context);
    }

    @Override
    public int getAttachmentType() {
        // Type code 1; AttachmentList.removeLastVideoAttachment tests for 2, so pictures never
        // match there.
        return 1;
    }

    public String getFromImage() {
        return fromImage;
    }

    @Override
    public int getHeight() {
        return height;
    }

    public String getOriginImage() {
        // Falls back in order: originImage, then fromImage, then originImageUri. For example, with
        // originImage empty and fromImage "a.jpg", the result is "a.jpg".
        if (TextUtils.isEmpty(originImage)) {
            if (!TextUtils.isEmpty(getFromImage())) {
                return getFromImage();
            } else {
                return getOriginImageUri();
            }
        } else {
            return originImage;
        }
    }

    public String getOriginImageUri() {
        return originImageUri;
    }

    public String getOutPutPicPath(Context context) {
        // Resolved with the application context. AttachmentList.removeArticleAttachment compares
        // this result for exact equality.
        String path = UriUtils.getPathFromUri(getOriginImageUri(), context.getApplicationContext());
        return path;
    }

    public double getPicLat() {
        return picLat;
    }

    public double getPicLong() {
        return picLon;
    }

    public String getWebUri() {
        return webUri;
    }

    @Override
    public int getWidth() {
        return width;
    }

    public boolean isSendOriginal() {
        return isSendOriginal;
    }

    public void setFromImage(String str) {
        this.fromImage = str;
    }

    public void setHeight(int i) {
        // A value of zero or less is ignored and the previous height stays.
        if (i > 0) {
            this.height = i;
        }
    }

    public void setOriginImage(String str) {
        this.originImage = str;
    }

    public void setOriginImageUri(String str) {
        this.originImageUri = str;
    }

    public void setPicLat(double d) {
        this.picLat = d;
    }

    public void setPicLong(double d) {
        this.picLon = d;
    }

    public void setSendOriginal(boolean z) {
        this.isSendOriginal = z;
    }

    public void setWebUri(String str) {
        this.webUri = str;
    }

    public void setWidth(int i) {
        if (i > 0) {
            this.width = i;
        }
    }

    @Override
    public void clearCache() {

    }
}
