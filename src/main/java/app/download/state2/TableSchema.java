package app.download.state2;

/**
 * Columns of the engine's database tables, in the order the records bind them
 * (DownloadInfo.bindValues, DownloadChunk.bindValues), and the key columns their updates and
 * deletes match on.
 */
public final class TableSchema {

    /** Table "downloader": one row per task; the names DownloadInfo(Cursor) reads back. */
    public static final String[] infoColumns = {
            "_id", "url", "savePath", "tempPath", "name", "chunkCount", "status", "curBytes",
            "totalBytes", "eTag", "onlyWifi", "force", "retryCount", "extra", "mimeType", "title",
            "notificationEnable", "notificationVisibility", "isFirstDownload", "isFirstSuccess",
            "needHttpsToHttpRetry", "downloadTime", "packageName", "md5", "retryDelay",
            "curRetryTime", "retryDelayStatus", "defaultHttpServiceBackUp", "chunkRunnableReuse",
            "retryDelayTimeArray", "chunkDowngradeRetry", "backUpUrlsStr", "backUpUrlRetryCount",
            "realDownloadTime", "retryScheduleMinutes", "independentProcess",
            "auxiliaryJsonobjectString", "iconUrl", "appVersionCode", "taskId"
    };

    public static final String[] infoKeys = {"_id"};

    /** Table "downloadChunk": one row per chunk of a task (_id is the task's id). */
    public static final String[] chunkColumns = {
            "_id", "chunkIndex", "startOffset", "curOffset", "endOffset", "chunkContentLen",
            "hostChunkIndex"
    };

    public static final String[] chunkKeys = {"_id", "chunkIndex"};

    /** Table "segments": the segment map of a task as JSON. */
    public static final String[] segmentColumns = {"_id", "info"};

    public static final String[] segmentKeys = {"_id"};

    private TableSchema() {
    }
}
