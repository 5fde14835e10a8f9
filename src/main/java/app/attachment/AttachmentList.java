/*
 * Holds an ordered mix of picture and video attachments in a CopyOnWriteArrayList, plus an
 * add-button flag, both carried through Java serialization and Gson under the given keys. Two
 * factories build it from a PicAttachmentList or from a single VideoAttachment.
 * getImageAttachmentList and getVideoAttachmentList split it back into typed lists by runtime
 * type. indexOf and remove match by substring against a picture's origin URI or a video's path,
 * while removeArticleAttachment matches a picture's resolved output path exactly.
 * getAllAttachments and getMediaAttachments both return the live list, so edits made by callers
 * change this object.
 */
package app.attachment;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.mediachooser.model.VideoAttachment;
import com.google.gson.annotations.SerializedName;

import app.media.attachment.AttachmentCollection;
import app.media.attachment.MediaAttachment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AttachmentList implements AttachmentCollection, Serializable {
    private static final long serialVersionUID = 4486071557432788466L;

    @SerializedName("attachments")
    private CopyOnWriteArrayList<MediaAttachment> attachments = new CopyOnWriteArrayList<>();

    @SerializedName("mShowAddBtn")
    private boolean mShowAddBtn = true;

    public static AttachmentList createFromPicAttachmentList(PicAttachmentList picAttachmentList) {

        AttachmentList attachmentList = new AttachmentList();

        if (picAttachmentList != null) {
            // Adds to the live list returned by getAllAttachments; a null source gives an empty
            // AttachmentList rather than null.
            attachmentList.getAllAttachments().addAll(picAttachmentList.getImageAttachments());
        }

        return attachmentList;
    }

    public static AttachmentList createFromVideoAttachment(VideoAttachment videoAttachment) {
        AttachmentList attachmentList = new AttachmentList();

        if (videoAttachment != null) {
            // The single video becomes the only entry; a null video leaves the list empty.
            attachmentList.getAllAttachments().add(videoAttachment);
        }

        return attachmentList;
    }

    @Override
    public void clear() {
        if (this.attachments != null) {
            this.attachments.clear();
        }

    }

    public void clearImage() {
        if (this.attachments != null) {
            // Walks a copy and removes each picture from the real list by object. remove(Object)
            // drops the first element equal to it, so with duplicate entries each pass removes one
            // of them.
            ArrayList arrayList = new ArrayList(this.attachments);
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                MediaAttachment mediaAttachment = (MediaAttachment) it.next();
                if (mediaAttachment instanceof PicAttachment) {
                    this.attachments.remove(mediaAttachment);
                }
            }
        }
    }

    public void clearVideo() {
        if (this.attachments != null) {
            ArrayList arrayList = new ArrayList(this.attachments);
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                MediaAttachment mediaAttachment = (MediaAttachment) it.next();
                if (mediaAttachment instanceof VideoAttachment) {
                    this.attachments.remove(mediaAttachment);
                }
            }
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
        // An exact class match is required, so a subclass instance is never equal to this one.
        // Elements are then compared pairwise in order, so the same items in a different order are
        // unequal.
        if (obj.getClass() == getClass()) {
            List<MediaAttachment> allAttachments = ((AttachmentList) obj).getAllAttachments();
            List<MediaAttachment> ownAttachments = getAllAttachments();
            if (allAttachments.size() != ownAttachments.size()) {
                return false;
            }
            int size = ownAttachments.size();
            for (int i = 0; i < size; i++) {
                if (!ownAttachments.get(i).equals(allAttachments.get(i))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Returning only the size stays consistent with equals, since equal lists always have
        // equal sizes; lists of the same length share a hash.
        return size();
    }

    @Override
    public List<MediaAttachment> getAllAttachments() {
        // The live list, not a copy; the factories add to it directly.
        return this.attachments;
    }

    public PicAttachmentList getImageAttachmentList() {
        PicAttachmentList picAttachmentList = new PicAttachmentList();

        // Keeps list order and skips videos and other types. The returned list is new but holds
        // the same PicAttachment objects.
        for (MediaAttachment mediaAttachment : this.attachments) {
            if (mediaAttachment instanceof PicAttachment) {
                picAttachmentList.getImageAttachments().add((PicAttachment) mediaAttachment);
            }
        }
        return picAttachmentList;
    }

    public List<MediaAttachment> getMediaAttachments() {
        return attachments;
    }

    public VideoAttachmentList getVideoAttachmentList() {
        VideoAttachmentList videoAttachmentList = new VideoAttachmentList();

        for (MediaAttachment mediaAttachment : this.attachments) {
            if (mediaAttachment instanceof VideoAttachment) {
                videoAttachmentList.add((VideoAttachment) mediaAttachment);
            }
        }
        return videoAttachmentList;
    }

    /**
     * Images match on their origin URI and videos on their video path, both by substring. Other
     * attachment types are skipped, and a null or empty filepath gives -1.
     */
    @Override
    public int indexOf(String filepath) {
        if (this.attachments != null) {
            // The first match in list order wins. For example, a filepath of "a.mp4" matches both
            // "/x/a.mp4" and "/x/ba.mp4", so whichever comes first is returned.
            for (int i = 0; i < this.attachments.size(); i++) {
                MediaAttachment mediaAttachment = this.attachments.get(i);
                if (mediaAttachment instanceof PicAttachment) {
                    PicAttachment picAttachment = (PicAttachment) mediaAttachment;
                    if (picAttachment.getOriginImageUri() != null && !TextUtils.isEmpty(filepath) && picAttachment.getOriginImageUri().contains(filepath)) {
                        return i;
                    }
                } else if (mediaAttachment instanceof VideoAttachment) {
                    VideoAttachment videoAttachment = (VideoAttachment) mediaAttachment;
                    if (videoAttachment.getVideoPath() != null && !TextUtils.isEmpty(filepath) && videoAttachment.getVideoPath().contains(filepath)) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    public boolean isNullOrEmpty() {
        CopyOnWriteArrayList<MediaAttachment> copyOnWriteArrayList = this.attachments;
        return copyOnWriteArrayList == null || copyOnWriteArrayList.size() == 0;
    }

    public boolean isShowAddBtn() {
        return this.mShowAddBtn;
    }

    @Override
    public MediaAttachment remove(String filepath) {
        // Only the first match from indexOf is removed; returns null when nothing matches or when
        // filepath is null or empty.
        int index = indexOf(filepath);
        if (index > -1) {
            return this.attachments.remove(index);
        }
        return null;
    }

    /**
     * Unlike remove, compares each picture's output path, resolved through the context, for exact
     * equality; videos never match. Returns the removed attachment or null.
     */
    public MediaAttachment removeArticleAttachment(String filepath, Context context) {

        int index = -1;
        if (this.attachments != null) {
            int i = 0;
            while (true) {
                if (i >= this.attachments.size()) {
                    break;
                }
                MediaAttachment mediaAttachment = this.attachments.get(i);
                if (mediaAttachment instanceof PicAttachment) {
                    String outPutPicPath = ((PicAttachment) mediaAttachment).getOutPutPicPath(context);
                    if (outPutPicPath != null && !TextUtils.isEmpty(filepath) && outPutPicPath.equals(filepath)) {
                        index = i;
                        break;
                    }
                }
                i++;
            }
        }
        // An index of -1 means no picture matched, so nothing is removed.
        if (index <= -1 || this.attachments == null || this.attachments.size() <= index) {
            return null;
        }
        return this.attachments.remove(index);
    }

    public void removeLastPicAttachment() {
        // Scans from the end and removes just one entry, the last PicAttachment.
        for (int size = this.attachments.size() - 1; size >= 0; size--) {
            MediaAttachment mediaAttachment = this.attachments.get(size);
            if (mediaAttachment != null && (mediaAttachment instanceof PicAttachment)) {
                this.attachments.remove(size);
                return;
            }
        }
    }

    public void removeLastVideoAttachment() {

        for (int size = this.attachments.size() - 1; size >= 0; size--) {
            MediaAttachment mediaAttachment = this.attachments.get(size);
            // Matches by type code 2 rather than by class, and removes only the last such entry;
            // PicAttachment reports 1, so pictures never match here.
            if (mediaAttachment != null && mediaAttachment.getAttachmentType() == 2) {
                this.attachments.remove(size);
                return;
            }
        }
    }

    public void setMediaAttachments(CopyOnWriteArrayList<MediaAttachment> copyOnWriteArrayList) {
        this.attachments = copyOnWriteArrayList;
    }

    public void setShowAddBtn(boolean z) {
        this.mShowAddBtn = z;
    }

    @Override
    public int size() {
        CopyOnWriteArrayList<MediaAttachment> copyOnWriteArrayList = this.attachments;
        if (copyOnWriteArrayList != null) {
            return copyOnWriteArrayList.size();
        }
        return 0;
    }
}
