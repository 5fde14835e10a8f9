/*
 * Describes one file upload task by adding a path, a list source, per-task switches and progress
 * flags to the shared upload fields, all public and set directly by callers.
 */
package app.upload.info;

import app.upload.model.StringListSource;

import java.util.HashMap;
import java.util.List;

/**
 * 文件上传任务信息
 */
public class FileUploadInfo extends UploadInfo {
    /**
     * 文件路径
     */
    public String path;
    /**
     * 列表数据来源
     */
    public StringListSource source;
    /**
     * 是否允许重试
     */
    public boolean retryEnabled = true;
    /**
     * 是否允许自动压缩
     */
    public boolean compressEnabled = true;
    /**
     * 是否允许自动加密
     */
    public boolean encryptEnabled = true;

    /**
     * 是否完成（默认false）
     */
    public boolean finished;

    /**
     * 需要上传的文件列表
     */
    public List<String> fileList;

    /**
     * 是否已被取消
     */
    public boolean cancelled;

    /**
     * Only path and source are set here; the three switches start true, finished and cancelled
     * start false, and fileList stays null until a caller fills it.
     */
    public FileUploadInfo(String path, long lastUploadTime, boolean isUploading, String commandId,
                          StringListSource source, HashMap<String, String> specificParams) {
        super(lastUploadTime, isUploading, commandId, specificParams);
        this.path = path;
        this.source = source;
    }
}
