/*
 * Video attachment model holding the original, compressed, cover and separate audio/video paths,
 * plus duration, dimensions and edit/upload metadata, with Gson key names. Instances are built
 * from a gallery VideoItem by createVideoAttachment, filled through setters, or restored from a
 * Parcel. The Parcel form also includes the inherited createType, id, mimeType, size and extra.
 * effectID -1 marks an unedited video, and needToSaveAlbum is kept as an int flag.
 */
package com.bytedance.mediachooser.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import app.media.album.MediaContentUris;
import app.attachment.BaseAttachment;

public class VideoAttachment extends BaseAttachment implements Parcelable {

    /**
     * Assigned in the static block at the end of the class.
     */
    public static final Parcelable.Creator<VideoAttachment> CREATOR;

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @SerializedName("draftId")
    private String draftId;
    /**
     * -1 is the unedited sentinel that isEdited tests; the no-arg constructor keeps it, and the
     * Parcel restores whatever value was written.
     */
    @SerializedName("effectID")
    private int effectID = -1;
    @SerializedName("uploadFid")
    private String uploadFid;
    @SerializedName("videoPath")
    private String videoPath;
    @SerializedName("compressedVideoPath")
    private String compressedVideoPath;
    @SerializedName("coverPath")
    private String coverPath;
    @SerializedName("duration")
    private long duration;
    @SerializedName("width")
    private int width;
    @SerializedName("height")
    private int height;
    @SerializedName("byPass")
    private String byPass;
    /**
     * Stored as an int: the setter writes 1 or 0, and needToSaveAlbum() treats only 1 as true, so
     * any other value read from JSON (for example 2) counts as false.
     */
    @SerializedName("needToSaveAlbum")
    private int needToSaveAlbum;
    @SerializedName("separateAudioPath")
    private String separateAudioPath;
    @SerializedName("separateVideoPath")
    private String separateVideoPath;
    @SerializedName("coverTimeStamp")
    private int coverTimeStamp;

    private static final long serialVersionUID = -6114580037336615720L;

    public VideoAttachment() {
    }

    @Override
    public int getAttachmentType() {
        // Type 2, where the image attachment reports 1.
        return 2;
    }

    public String getDraftId() {
        return this.draftId;
    }

    public void setDraftId(final String draftId) {
        this.draftId = draftId;
    }

    public int getEffectID() {
        return this.effectID;
    }

    public void setEffectID(final int effectID) {
        this.effectID = effectID;
    }

    public String getUploadFid() {
        return this.uploadFid;
    }

    public void setUploadFid(final String uploadFid) {
        this.uploadFid = uploadFid;
    }

    public String getByPass() {
        return this.byPass;
    }

    public void setByPass(final String byPass) {
        this.byPass = byPass;
    }

    /**
     * Any effectID other than -1 counts as edited, including 0.
     */
    public boolean isEdited() {
        return this.effectID != -1;
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    public void setWidth(final int width) {
        this.width = width;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    public void setHeight(final int height) {
        this.height = height;
    }

    public String getCoverPath() {
        return this.coverPath;
    }

    public void setCoverPath(final String coverPath) {
        this.coverPath = coverPath;
    }

    public String getVideoPath() {
        return this.videoPath;
    }

    public void setVideoPath(final String videoPath) {
        this.videoPath = videoPath;
    }

    public String getCompressedVideoPath() {
        return this.compressedVideoPath;
    }

    public void setCompressedVideoPath(final String compressedVideoPath) {
        this.compressedVideoPath = compressedVideoPath;
    }

    public long getDuration() {
        return this.duration;
    }

    public void setDuration(final long duration) {
        this.duration = duration;
    }

    @Override
    public String getCreateType() {
        // Only the value "other" is reported as "localfile"; every other value comes unchanged
        // from the superclass.
        if ("other".equals(this.createType)) {
            return "localfile";
        }
        return super.getCreateType();
    }

    @Override
    public String getAttachmentPath(final Context context) {
        // Returns the original path, not compressedVideoPath.
        return this.getVideoPath();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Writes 19 values in a fixed order, mixing inherited fields (createType, id, mimeType,
        // size, extra) with this class's own; the Parcel constructor must read the same types in
        // the same order, or every later field shifts.
        dest.writeString(this.createType);
        dest.writeString(this.draftId);
        dest.writeInt(this.id);
        dest.writeInt(this.effectID);
        dest.writeString(this.videoPath);
        dest.writeString(this.compressedVideoPath);
        dest.writeString(this.coverPath);
        dest.writeLong(this.duration);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.byPass);
        dest.writeString(this.uploadFid);
        dest.writeInt(this.coverTimeStamp);
        dest.writeInt(this.needToSaveAlbum);
        dest.writeString(this.separateAudioPath);
        dest.writeString(this.separateVideoPath);
        dest.writeString(this.mimeType);
        dest.writeLong(this.size);
        dest.writeString(this.extra);
    }

    public VideoAttachment(final Parcel in) {
        // Mirrors writeToParcel field by field.
        this.createType = in.readString();
        this.draftId = in.readString();
        this.id = in.readInt();
        this.effectID = in.readInt();
        this.videoPath = in.readString();
        this.compressedVideoPath = in.readString();
        this.coverPath = in.readString();
        this.duration = in.readLong();
        this.width = in.readInt();
        this.height = in.readInt();
        this.byPass = in.readString();
        this.uploadFid = in.readString();
        this.coverTimeStamp = in.readInt();
        this.needToSaveAlbum = in.readInt();
        this.separateAudioPath = in.readString();
        this.separateVideoPath = in.readString();
        this.mimeType = in.readString();
        this.size = in.readLong();
        this.extra = in.readString();
    }

    @Override
    public void clearCache() {

    }

    public int getCoverTimeStamp() {
        return this.coverTimeStamp;
    }

    public void setCoverTimeStamp(final int coverTimeStamp) {
        this.coverTimeStamp = coverTimeStamp;
    }

    public boolean needToSaveAlbum() {
        return this.needToSaveAlbum == 1;
    }

    /**
     * Maps true to 1 and false to 0 so the int stays within what needToSaveAlbum() reads.
     */
    public void setNeedToSaveAlbum(final boolean needToSaveAlbum) {
        if (needToSaveAlbum) {
            this.needToSaveAlbum = 1;
        } else {
            this.needToSaveAlbum = 0;
        }
    }

    public String getSeparateAudioPath() {
        return this.separateAudioPath;
    }

    public void setSeparateAudioPath(final String separateAudioPath) {
        this.separateAudioPath = separateAudioPath;
    }

    public String getSeparateVideoPath() {
        return this.separateVideoPath;
    }

    public void setSeparateVideoPath(final String separateVideoPath) {
        this.separateVideoPath = separateVideoPath;
    }

    /**
     * Copies id, paths, duration, dimensions, MIME type and size from the gallery item; the cover
     * comes from the item's thumbnail path. Other fields keep the no-arg defaults, so the result
     * has effectID -1 (isEdited is false) and needToSaveAlbum 0.
     */
    public static VideoAttachment createVideoAttachment(final MediaContentUris.VideoItem videoItem) {
        final VideoAttachment videoAttachment = new VideoAttachment();
        videoAttachment.setId(videoItem.getId());
        videoAttachment.setVideoPath(videoItem.getVideoPath());
        videoAttachment.setCoverPath(videoItem.getThumbImagePath());
        videoAttachment.setDuration(videoItem.getDuration());
        videoAttachment.setHeight(videoItem.getImageHeight());
        videoAttachment.setWidth(videoItem.getImageWidth());
        videoAttachment.setCoverPath(videoItem.getThumbImagePath());
        videoAttachment.mimeType = videoItem.mimeType;
        videoAttachment.size = videoItem.size;
        return videoAttachment;
    }

    static {
        // Each Parcel is turned into a VideoAttachment through the Parcel constructor.
        CREATOR = new Parcelable.Creator<VideoAttachment>() {
            public VideoAttachment createFromParcel(final Parcel source) {
                return new VideoAttachment(source);
            }

            public VideoAttachment[] newArray(final int size) {
                return new VideoAttachment[size];
            }
        };
    }
}
