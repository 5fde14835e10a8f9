/*
 * Serializable description of one attached media item: its id, type code, pixel size, creation
 * type and a path resolved through a Context.
 */
package app.media.attachment;

import android.content.Context;

import java.io.Serializable;

/**
 * 附件对象
 */
public interface MediaAttachment extends Serializable{

    long serialVersionUID = -6884343021017173501L;

    /**
     * 获取附件id
     */
    int getId();

    int getAttachmentType();

    int getWidth();

    int getHeight();

    String getAttachmentPath(Context context);

    /**
     * 获取文件类型
     */
    String getCreateType();
}
