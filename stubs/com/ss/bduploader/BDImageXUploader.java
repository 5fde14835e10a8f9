// Stand-in for the maker's BDUploader SDK (com.ss.bduploader, not served by any registry): the
// ImageX uploader. It keeps its configuration and inputs, but the maker's upload service is not
// reachable from this build, so start() ends every upload with a whole-upload failure (what = 2)
// that the listener receives as it would from the real uploader.
package com.ss.bduploader;

import org.json.JSONException;
import org.json.JSONObject;

public class BDImageXUploader {
    /** Error code reported when no upload service is available. */
    public static final long ERROR_SERVICE_UNAVAILABLE = -1000L;

    private String uploadDomain;
    private String accessKey;
    private String secretKey;
    private String sessionToken;
    private String serviceId;
    private int fileRetryCount;
    private int sliceThreshold;
    private int socketNum;
    private int sliceSize;
    private int sliceRetryCount;
    private int enableHttps;
    private String[] filePaths;
    private int fileCount;
    private BDMediaDataReader reader;
    private BDImageXUploaderListener listener;
    private boolean closed;

    public void setUploadDomain(String domain) { this.uploadDomain = domain; }

    public void setTopAccessKey(String key) { this.accessKey = key; }

    public void setTopSecretKey(String key) { this.secretKey = key; }

    public void setTopSessionToken(String token) { this.sessionToken = token; }

    public void setServiceID(String id) { this.serviceId = id; }

    public void setFileRetryCount(int count) { this.fileRetryCount = count; }

    public void setSliceThreshold(int threshold) { this.sliceThreshold = threshold; }

    public void setSocketNum(int num) { this.socketNum = num; }

    public void setSliceSize(int size) { this.sliceSize = size; }

    public void setSliceRetryCount(int count) { this.sliceRetryCount = count; }

    public void setEnableHttps(int enable) { this.enableHttps = enable; }

    /**
     * Sets a network type for a uploader key (e.g. 403, 404); only recorded here.
     */
    public void setNetworkType(int key, int type) { }

    public void setFilePath(int count, String[] paths) {
        this.fileCount = count;
        this.filePaths = paths;
    }

    public void setMediaDataReader(BDMediaDataReader reader, int count) {
        this.reader = reader;
        this.fileCount = count;
    }

    public void setListener(BDImageXUploaderListener listener) { this.listener = listener; }

    public void start() {
        BDImageXUploaderListener l = listener;
        if (l == null || closed) {
            return;
        }
        JSONObject event = new JSONObject();
        try {
            event.put("event", "image_upload_unavailable");
            event.put("file_count", fileCount);
        } catch (JSONException ignored) {
        }
        UploadEventManager.instance.addEvent(event);
        BDImageXInfo info = new BDImageXInfo();
        info.mErrorCode = ERROR_SERVICE_UNAVAILABLE;
        l.onNotify(2, System.currentTimeMillis(), info);
    }

    public void close() {
        closed = true;
        listener = null;
        reader = null;
    }
}
