/*
 * Process-wide holder of the attachments chosen so far, created on the first getInstance call.
 * Image info is converted into an attachment object before it is appended, video attachments are
 * appended as given, and removal goes by file path. The add and remove methods go through
 * getAttachments, which recreates the list when it is null, so they never act on null.
 */
package app.media.manager;

import com.bytedance.mediachooser.model.VideoAttachment;

import app.attachment.AttachmentList;
import app.attachment.PicAttachment;
import app.media.album.MediaContentUris;
import app.media.attachment.MediaAttachment;

/**
 * 记录当前所有的附件
 */
public class AttachmentManager {
    public static AttachmentManager instance = null;
    public AttachmentList attachments = new AttachmentList();

    public synchronized static AttachmentManager getInstance() {
        if (instance == null) {
            instance = new AttachmentManager();
        }
        return instance;
    }

    /**
     * 添加图片附件
     */
    public void addImageAttachment(MediaContentUris.ImageInfo imageInfo){
        // The attachment is built before the list is fetched and is appended even when it is null.
        MediaAttachment ma = PicAttachment.createImageAttachment(imageInfo);
        getAttachments().getMediaAttachments().add(ma);
    }

    public void addVideoAttachment(VideoAttachment localVideoAttachment) {
        if (localVideoAttachment != null) {
            getAttachments().getMediaAttachments().add(localVideoAttachment);
        }
    }


    /**
     * 清理所有附件
     */
    public void clearAttachments() {
        // Clearing works in place, so anyone holding the list from getAttachments sees it empty.
        if (attachments != null) {
            attachments.clear();
        }
    }


    /**
     * 移除附件
     */
    public MediaAttachment removeAttachment(String imagePath) {
        return getAttachments().remove(imagePath);
    }


    /**
     * 返回附件列表，为空时重新创建
     */
    public AttachmentList getAttachments() {
        if (attachments == null) {
            attachments = new AttachmentList();

        }
        return attachments;
    }
}
