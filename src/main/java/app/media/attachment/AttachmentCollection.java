/*
 * Serializable collection of media attachments, looked up and removed by file path, with size,
 * clearing and a full listing.
 */
package app.media.attachment;

import java.io.Serializable;
import java.util.List;

public interface AttachmentCollection extends Serializable {

    /**
     * 获取附件索引
     */
    int indexOf(String filepath);

    int size();

    void clear();

    /**
     * 移除附件
     */
    MediaAttachment remove(String filepath);

    List<MediaAttachment> getAllAttachments();

}
