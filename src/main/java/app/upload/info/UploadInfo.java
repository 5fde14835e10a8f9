/*
 * Carries the state shared by upload tasks in public mutable fields: timing, the uploading flag, a
 * command ID, response code, error text and task parameters; toString renders them all as one line
 * of text.
 */
package app.upload.info;

import java.util.HashMap;

/**
 * 上传任务信息
 */
public class UploadInfo {
    /**
     * 最近上传时间
     */
    public long lastUploadTime;
    /**
     * 是否处在上传中
     */
    public boolean uploading;
    /**
     * 命令 ID
     */
    public String commandId;
    /**
     * 上传响应码
     */
    public int responseCode = 2;
    /**
     * 错误信息
     */
    public String errorMsg = "no error";
    /**
     * 操作时间
     */
    public long operateTime;
    /**
     * 任务参数
     */
    public HashMap<String, String> specificParams;


    public UploadInfo(long lastUploadTime, boolean isUploading, String commandId, HashMap<String, String> specificParams) {
        this.lastUploadTime = lastUploadTime;
        this.uploading = isUploading;
        this.commandId = commandId;
        // Operate time is stamped when this object is built, not taken from the caller;
        // specificParams is kept by reference, so later changes to that map show here.
        this.operateTime = System.currentTimeMillis();
        this.specificParams = specificParams;
    }

    @Override
    public String toString() {
        // The labels isUploading and cloudMsgResponseCode differ from the field names uploading
        // and responseCode, so anything searching this output must match the labels.
        return "UploadInfo{" +
                "lastUploadTime=" + lastUploadTime +
                ", isUploading=" + uploading +
                ", commandId='" + commandId + '\'' +
                ", cloudMsgResponseCode=" + responseCode +
                ", errorMsg='" + errorMsg + '\'' +
                ", operateTime=" + operateTime +
                ", specificParams=" + specificParams +
                '}';
    }
}
