/*
 * An ordered, serializable list of VideoAttachment entries with an add-button flag, filled by
 * AttachmentList.getVideoAttachmentList. It has the same shape as PicAttachmentList but no path
 * lookup or EXIF handling. Entries are added as objects or as bare video paths, and equality
 * compares entries pairwise in order.
 */
package app.attachment;

import com.bytedance.mediachooser.model.VideoAttachment;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoAttachmentList implements Serializable {
    private static final long serialVersionUID = 5610394724150394739L;

    @SerializedName("videoAttachments")
    private List<VideoAttachment> videoAttachments = new ArrayList();
    @SerializedName("mShowAddBtn")
    private boolean mShowAddBtn = true;

    /**
     * Builds a VideoAttachment that holds only the given video path and appends it.
     */
    public void add(String str) {
        VideoAttachment videoAttachment = new VideoAttachment();
        videoAttachment.setVideoPath(str);
        this.videoAttachments.add(videoAttachment);
    }

    public void clear() {
        List<VideoAttachment> list = this.videoAttachments;
        if (list != null) {
            list.clear();
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        // Requires an exact class match, then the same size, then each pair equal in list order,
        // so reordered lists are unequal.
        if (obj.getClass() == getClass()) {
            List<VideoAttachment> videoAttachments = ((VideoAttachmentList) obj).getVideoAttachments();
            List<VideoAttachment> videoAttachments2 = getVideoAttachments();
            if (videoAttachments.size() != videoAttachments2.size()) {
                return false;
            }
            int size = videoAttachments2.size();
            for (int i = 0; i < size; i++) {
                if (!videoAttachments2.get(i).equals(videoAttachments.get(i))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Only the size, which equal lists always share, so it agrees with equals.
        return size();
    }

    public List<VideoAttachment> getVideoAttachments() {
        // The live list, not a copy.
        return this.videoAttachments;
    }

    public boolean isNullOrEmpty() {
        List<VideoAttachment> list = this.videoAttachments;
        return list == null || list.size() == 0;
    }

    public boolean isShowAddBtn() {
        return this.mShowAddBtn;
    }

    public void setShowAddBtn(boolean z) {
        this.mShowAddBtn = z;
    }

    public void setVideoAttachments(List<VideoAttachment> list) {
        this.videoAttachments = list;
    }

    public int size() {
        List<VideoAttachment> list = this.videoAttachments;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    public void add(VideoAttachment videoAttachment) {
        this.videoAttachments.add(videoAttachment);
    }
}
