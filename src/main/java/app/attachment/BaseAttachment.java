/*
 * Abstract base for media attachments that holds the shared id, MIME type, creation type, size and
 * extra fields under their Gson keys, and leaves path, type code, dimensions and cache clearing to
 * subclasses.
 */
package app.attachment;

import android.content.Context;
import android.text.TextUtils;

import app.media.attachment.MediaAttachment;

import com.google.gson.annotations.SerializedName;

public abstract class BaseAttachment implements MediaAttachment {
    private static final long serialVersionUID = -3176407103699678872L;

    @SerializedName("id")
    public int id;

    @SerializedName("mimeType")
    public String mimeType;

    @SerializedName("createType")
    public String createType = "other";

    @SerializedName("size")
    public long size;

    @SerializedName("extra")
    public String extra;

    @Override
    public String getCreateType() {
        // setCreateType accepts null or empty values; this getter writes "other" back on the first
        // such read, so later reads see "other" as well.
        if (TextUtils.isEmpty(createType)) {
            createType = "other";
        }
        return createType;
    }

    @Override
    public int getId() {
        return id;
    }

    public abstract void clearCache();

    @Override
    public abstract String getAttachmentPath(Context context);

    @Override
    public abstract int getAttachmentType();

    @Override
    public abstract int getHeight();

    @Override
    public abstract int getWidth();

    public void setCreateType(String createType) {
        this.createType = createType;
    }

}
